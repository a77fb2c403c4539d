/*
 * Lists orders of one state in pages, with pull-to-refresh and loading at the end of the list. A
 * visible page, a pull-down or a scroll to the end sets the page and mode fields, then starts a
 * login token check. Only a "200" reply from that check calls request(), which fetches the page
 * held in page from OrderListPresenter. The reply reaches getDataSuccess, where loadingstate
 * decides whether to rebuild, replace or append the rows. page has to be set before the check
 * begins, because request() reads it only after the check succeeds.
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

public class OrderPage6Fragment extends Fragment implements BaseView<OrderListBean>,VerifyLoginTokenView<BaseBean>{
    private OrderListPresenter orderListPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_orderlist;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyAdapter mEmptyAdapter;
    private OrderListAdapter orderListAdapter;
    /**
     * Page to fetch, starting at 1; page mirrors it as the text sent in the request.
     */
    private int pageindex = 1;
    private static final String KEY = "EXTRA";
    private static final String Type = "Type";
    private String title;
    private View mView;
    private CustomDialog customDialog;
    private TextView mTextView;
    /**
     * Mode for getDataSuccess: 0 rebuilds the adapters, 1 replaces the rows in place, and 2
     * appends the next page.
     */
    private int loadingstate = 0;
    private Dialog mDialog;
    /**
     * Rows on screen: cleared on a reload, extended by each appended page, and indexed by position
     * on a click.
     */
    private List<OrderListBean.Data> data= new ArrayList<>();
    /**
     * Sent as "state" in every list request.
     */
    private static String type = "5";
    private String page = "1";
    public static OrderPage6Fragment newInstance(String str){
        //Bundle类用于存储调用者传过来的数据，数据是的键值对的形式
        Bundle bundle = new Bundle();
        bundle.putString(KEY, str);
        //创建OrderPage6Fragment实例
        OrderPage6Fragment fragment = new OrderPage6Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString(KEY);
        }
        // Inflated only once; a recreated view returns the same layout and RecyclerView, while the
        // listeners below are attached again on each call.
        if(mView == null){
            //得到当前的LayoView对象
            mView = inflater.inflate(R.layout.order_page_fragment, container, false);
        }
        rv_orderlist = (RecyclerView) mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageindex = 1;
                page = String.valueOf(pageindex);
                loadingstate = 0;
                verifyLoginTokenPresenter();
                // Hides the spinner after 1000 ms, whether or not the reply has come back.
                swipeRefreshLayout.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 1000);
            }
        });
        // Clears the listeners left on the reused view, so one scroll to the end starts only one
        // page load.
        rv_orderlist.clearOnScrollListeners();
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before the check, e.g. from 3 to 4 with page "4";
                // getDataFailed undoes this if the load fails.
                pageindex++;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 2;
                // loadMoreWrapper exists only after getDataSuccess has handled a first load or
                // reload.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
        return mView;
    }
    //fragment显示
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible always restarts at page 1, so any pages that were appended are dropped.
        if(getUserVisibleHint()){
            pageindex = 1;
            page = String.valueOf(pageindex);
            loadingstate = 0;
            verifyLoginTokenPresenter();
        }
    }
    //获取数据
    public void request(){
        orderListPresenter = new OrderListPresenter(this);
        String sign;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("state", type);
        map.put("page", page);
        // MD5 over the key-value string of uid, state and page, salted with the timestamp and
        // Constant.REQUESTKEY, then lower-cased; the timestamp is sent along with it.
        sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timestamp+ Constant.REQUESTKEY).toLowerCase();
        orderListPresenter.getOrderList(timestamp,sign,Constant.Uid,type,page);
    }
    /**
     * Signed like request(), but over uid and loginToken; its reply decides in
     * getVerifyLoginTokenSuccess whether the list is fetched.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String sign;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timestamp+Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp,sign,Constant.Uid,Constant.LoginToken);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void getDataSuccess(OrderListBean dataBean) {
        // Any other code only shows the server's message and leaves the rows and the page number
        // alone.
        if (dataBean.getCode().equals("200")){
            if (loadingstate == 0){
                if(data.size() != 0){
                    data.clear();
                }
                data.addAll(dataBean.getData());
                // Builds fresh adapters, with OrderListAdapter wrapped by EmptyAdapter and then
                // LoadMoreWrapper; the later branches refresh this adapter with
                // notifyDataSetChanged.
                orderListAdapter = new OrderListAdapter(data,getActivity());
                orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Rows clicked through this listener record the fragment's type as the
                        // order state.
                        Constant.OrderID = data.get(position).OrderID;
                        Constant.OrderState = type;
                        Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
                        startActivity(intent);
                    }
                });
                mEmptyAdapter = new EmptyAdapter(orderListAdapter,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                rv_orderlist.setItemAnimator(new DefaultItemAnimator());
                // An empty first page gets the EmptyAdapter alone, without the load-more footer,
                // though the wrapper is still built.
                if(data.size() != 0){
                    rv_orderlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_orderlist.setAdapter(mEmptyAdapter);
                }
            }
            if (loadingstate == 1 ){
                if (dataBean.getData().size() != 0){
                    if(data.size() != 0){
                        data.clear();
                    }
                    data.addAll(dataBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                }else {
                    if(data.size() != 0){
                        data.clear();
                    }
                    orderListAdapter.notifyDataSetChanged();
                }
            }
            // Appending keeps the earlier rows; e.g. 10 rows plus 10 more gives 20.
            if (loadingstate == 2){
                if (dataBean.getData().size() != 0){
                    data.addAll(dataBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                    // The new listener makes every row, old or new, record its own State field
                    // instead.
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Constant.OrderID = data.get(position).OrderID;
                            Constant.OrderState = data.get(position).State;
                            Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                }else {
                    orderListAdapter.notifyDataSetChanged();
                    // An empty page puts the footer in its end state, and pageindex keeps that
                    // empty page's number.
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        }else{
            ToastUtil.show(getActivity(),dataBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String toastMsg) {
        ToastUtil.show(getActivity(), toastMsg);
        // A failed next page steps back, so the next scroll to the end asks for it again.
        if (loadingstate == 2){
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // Created on the first call only and kept in mDialog, which hideLoading closes.
        if(mDialog == null){
            mDialog = DialogUtils.createLoadingDialog(getActivity(),"加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean dataBean) {
        // Any code other than "200" shows VerifyLoginTokenDialog, and no list request is made.
        if(dataBean.getCode().equals("200")){
            request();
        }else{
            VerifyLoginTokenDialog dialog=new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog);
            dialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String toastMsg) {
        // Treated as a failed list load, so a pending next page is stepped back too.
        getDataFailed(toastMsg);
    }
}
