/*
 * Shows the user's order list for state "1" and fetches it one page at a time, each load preceded
 * by a signed login-token check. Three events set pageindex/page and loadingstate and then call
 * verifyLoginTokenPresenter: the page becoming visible, pull-to-refresh and scrolling to the end.
 * A "200" answer leads on to request(), and its result reaches getDataSuccess or getDataFailed.
 * When the page is visible and the uid is empty, onCreateView also opens LoginActivity.
 */
package cn.dordanor.ZLStore.pagefragment.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.LoginActivity;
import cn.dordanor.ZLStore.activity.OrderDetailActivity;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.OrderListAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.OrderListBean;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.OrderListPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPage2Fragment extends Fragment implements BaseView<OrderListBean>,VerifyLoginTokenView<BaseBean> {
    private static final String KEY = "EXTRA";
    private static final String Type = "Type";
    /**
     * Sent as "state" in every list request and stored as the order state when a first-page row is
     * clicked; being static, it is shared by all instances of this class.
     */
    private static String type = "1";
    private String title;
    private View mView;
    private TextView mTextView;
    private Dialog mDialog;
    private CustomDialog customDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_orderlist;
    /**
     * Next page number to fetch; page mirrors it as a string, and the two are always updated
     * together.
     */
    private int pageindex = 1;
    /**
     * Set to 0 before a fresh first page and to 2 before a further page; getDataSuccess picks its
     * branch by this value.
     */
    private int loadingstate = 0;//加载状态
    private LoadMoreWrapper loadMoreWrapper;
    private OrderListAdapter orderListAdapter;
    private OrderListPresenter orderListPresenter;
    /**
     * Rows on screen; the adapter holds this same list, so it is cleared and appended to in place,
     * never replaced.
     */
    private List<OrderListBean.Data> data = new ArrayList<>();
    private String page = "1";
    private EmptyAdapter mEmptyAdapter;


    /**
     * The title goes into the arguments bundle, which the framework keeps across recreation;
     * onCreateView reads it back.
     */
    public static OrderPage2Fragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY, title);
        OrderPage2Fragment fragment = new OrderPage2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY);
        }
        // The inflated view is kept and reused if onCreateView runs again, so the lookups and
        // listeners below are set up again on the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.order_page_fragment, container, false);
        }
        rv_orderlist = (RecyclerView) mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        // If the page is visible while the uid is empty, LoginActivity is started, but the setup
        // below still runs.
        if(getUserVisibleHint() && Constant.Uid.equals("")){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        // 刷新动作
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with loadingstate 0, so a success replaces the rows
                // rather than appending.
                pageindex = 1;
                page = String.valueOf(pageindex);
                loadingstate = 0;
                verifyLoginTokenPresenter();
                // The spinner is hidden after 1000 ms whether or not the response has arrived.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
        // 滚动动作
        rv_orderlist.clearOnScrollListeners();
        // Clearing first keeps the reused view from collecting one scroll listener per
        // onCreateView call, each of which would bump pageindex on the same scroll.
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 2 shown, reaching the end requests page 3, and a failure
                // steps back to 2. loadMoreWrapper is assigned only in getDataSuccess, after a
                // first-page success.
                pageindex++;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 2;
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);//正在加载
            }
        });
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // There is no login-state check here; every time the page becomes visible, page 1 is
        // reloaded through the token check.
        if (getUserVisibleHint()) {
            pageindex = 1;
            page = String.valueOf(pageindex);
            loadingstate = 0;
            verifyLoginTokenPresenter();
        }
    }
    //获取我的订单列表数据
    public void request() {
        // A new presenter is made for each request. The signature is the lower-case MD5 of the
        // key-value string of uid, state and page, salted with the timestamp plus
        // Constant.REQUESTKEY, and the timestamp is sent with it.
        orderListPresenter=new OrderListPresenter(this);
        Map<String,String> orderMap=new HashMap<>();
        orderMap.put("uid",Constant.Uid);
        orderMap.put("state",type);
        orderMap.put("page",page);
        String orderTimeStamp=String.valueOf(System.currentTimeMillis());
        String orderSign= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(orderMap), orderTimeStamp+ Constant.REQUESTKEY).toLowerCase();
        orderListPresenter.getOrderList(orderTimeStamp,orderSign,Constant.Uid,type,page);
    }
    //用户身份合法性验证
    public void verifyLoginTokenPresenter(){
        // Signs uid and loginToken the same way as request(); the answer comes back in
        // getVerifyLoginTokenSuccess or getVerifyLoginTokenFailed.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        //时间戳
        String timeStamp = String.valueOf(System.currentTimeMillis());
        //签名数据
        Map<String ,String > map= new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken",Constant.LoginToken);
        String signMD5= EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timeStamp+Constant.REQUESTKEY).toLowerCase();
        //调用请求
        verifyLoginTokenPresenter.getVerifyLoginToken(timeStamp,signMD5, Constant.Uid, Constant.LoginToken);
    }
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean mBaseBean) {
        // Only code "200" fetches the list with the page and loadingstate already set; any other
        // code shows the login dialog and fetches nothing.
        if(mBaseBean.getCode().equals("200")){
            request();
        }else{

            new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog).show();
        }
    }

    /**
     * On failure no list request is made; the error is shown and a pending next page is stepped
     * back, as for a failed list request.
     */
    @Override
    public void getVerifyLoginTokenFailed(String error) {
        getDataFailed(error);
    }

    @Override
    public void getDataSuccess(final OrderListBean mOrderListBean) {
        // A code other than "200" only shows the server message; the rows, page number and load
        // state are left as they were.
        if(mOrderListBean.getCode().equals("200")){
            if(loadingstate==0) {//默认和刷新状态
                // First page or refresh: the list is refilled in place, and OrderListAdapter,
                // EmptyAdapter and LoadMoreWrapper are built anew, each wrapping the one before.
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(mOrderListBean.getData());
                orderListAdapter = new OrderListAdapter(data, getActivity());
                orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {//设置点击事件
                    @Override
                    public void onItemClick(int Position) {
                        // Passes the clicked row's id and this fragment's type to
                        // OrderDetailActivity through Constant fields, then opens it.
                        Constant.OrderID=data.get(Position).OrderID;
                        Constant.OrderState=type;
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        startActivity(intent);
                    }
                });
                mEmptyAdapter = new EmptyAdapter(orderListAdapter, getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_orderlist.setItemAnimator(new DefaultItemAnimator());//用默认的item动画效果
                // With no rows, EmptyAdapter itself becomes the adapter and loadMoreWrapper is not
                // attached to the list.
                if (data.size() != 0) {
                    rv_orderlist.setAdapter(loadMoreWrapper);
                } else {
                    rv_orderlist.setAdapter(mEmptyAdapter);
                }
            }
            if(loadingstate==1){//刷新状态
                if(mOrderListBean.getData().size()!=0){
                    if (data.size() != 0) {
                        data.clear();
                    }
                    data.addAll(mOrderListBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                }else {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    orderListAdapter.notifyDataSetChanged();
                }
            }
            if(loadingstate==2){//加载更多状态
                // A non-empty page is appended and the click listener is swapped for one that
                // reads each row's own State. An empty page sets LOADING_END and keeps the rows
                // unchanged.
                if (mOrderListBean.getData().size() != 0) {
                    data.addAll(mOrderListBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {//设置点击事件
                        @Override
                        public void onItemClick(int Position) {
                            Constant.OrderID=data.get(Position).OrderID;
                            Constant.OrderState=data.get(Position).State;
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);//加载完成
                } else {//显示到底了
                    orderListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }

            }
        }else{
            ToastUtil.show(getActivity(),mOrderListBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String error) {
        ToastUtil.show(getActivity(), error);
        // A failed next page steps back, so the next scroll to the end asks for it again.
        if (loadingstate == 2){
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created only on the first call; later calls keep the existing mDialog.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


}
