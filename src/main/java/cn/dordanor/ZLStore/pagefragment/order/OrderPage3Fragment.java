/*
 * Shows a paged list of orders for one fixed order state ("2") and opens the order detail screen
 * when a row is tapped. Every load starts with verifyLoginTokenPresenter. A load can come from
 * becoming visible, from pull-to-refresh or from scrolling to the end. Only a token check
 * answering "200" goes on to request(), whose response comes back through getDataSuccess or
 * getDataFailed. The shared fields pageindex, page and loadingstate must be set before that chain
 * starts. The callbacks read them to know which page was asked for and whether to rebuild, replace
 * or append the list.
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

public class OrderPage3Fragment extends Fragment implements BaseView<OrderListBean>, VerifyLoginTokenView<BaseBean> {

    private View mView;
    private RecyclerView rv_orderlist;
    private TextView mTextView;
    private OrderListAdapter orderListAdapter;
    private String title;
    private Dialog mDialog;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyAdapter mEmptyAdapter;
    private CustomDialog customDialog;
    private OrderListPresenter orderListPresenter;
    /**
     * One-based page number; page holds the same value as a string for the request and its
     * signature, so every change assigns both.
     */
    private int pageindex=1;
    /**
     * Tells getDataSuccess how to apply the next response: 0 rebuilds the list and adapters, 1
     * replaces the rows in place, 2 appends a page.
     */
    private int loadingstate=0;
    /**
     * Backing list given to OrderListAdapter; it is cleared and refilled but never reassigned, so
     * an existing adapter keeps reading the current rows.
     */
    private List<OrderListBean.Data> data=new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private String page="1";
    /**
     * Taken once when the fragment object is created; request() signs with this value, so every
     * list request from one instance carries the same timestamp.
     */
    String timeStamp = String.valueOf(System.currentTimeMillis());
    private static final String KEY = "EXTRA";
    private static final String Type = "Type";
    /**
     * Order state sent with every list request; being static, it is shared by all instances of
     * this class.
     */
    private static String type="2";
    public static OrderPage3Fragment newInstance(String str){
        Bundle bundle = new Bundle();
        bundle.putString(KEY, str);
        OrderPage3Fragment bottomFragment = new OrderPage3Fragment();
        bottomFragment.setArguments(bundle);
        return bottomFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY);
        }
        // The inflated view is kept in mView and reused if onCreateView runs again, while the
        // child lookups below repeat each time.
        if (mView == null){
            mView = inflater.inflate(R.layout.order_page_fragment,container,false);
        }
        rv_orderlist=(RecyclerView)mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts over at page 1 with loadingstate 0, so the response
                // rebuilds the list and adapters from scratch.
                pageindex = 1;
                page = String.valueOf(pageindex);
                loadingstate=0;
                verifyLoginTokenPresenter();
                // The spinner is stopped after 1000 ms without waiting for the response.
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

        // Removing earlier listeners first keeps a reused mView from collecting several load-more
        // listeners, each of which would advance pageindex.
        rv_orderlist.clearOnScrollListeners();
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {

                // Moves to the next page before the request is built: after page 1 is shown,
                // pageindex becomes 2 and page "2".
                pageindex++;
                page=String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                // Set after the verify call is issued; the append branch of getDataSuccess depends
                // on it being 2 when the response arrives. loadMoreWrapper exists only once a
                // state-0 load has built the adapters.
                loadingstate=2;
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
        return mView;


    }
    /**
     * 实现懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it reloads page 1 in rebuild mode, so any pages
        // appended earlier are dropped.
        if (this.getUserVisibleHint()) {//这里表示该fragment可见
            pageindex=1;
            page=String.valueOf(pageindex);
            loadingstate=0;
            verifyLoginTokenPresenter();
        }
    }
    @Override
    public void showLoading() {
        // The loading dialog is created only on the first call; later calls keep that instance,
        // which hideLoading closes.
        if(mDialog==null){
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Left empty, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void getDataSuccess(OrderListBean bean) {
        // The code is compared as the string "200"; any other code only shows the server message,
        // leaving the list as it was.
        if (bean.getCode().equals("200")) {
            if (loadingstate == 0) {
                //判断集合是否为0
                if (data.size() != 0) {
                    //清空集合
                    data.clear();
                }
                //把新的数据放在集合中
                data.addAll(bean.getData());
                // Each rebuild makes a new chain: OrderListAdapter inside EmptyAdapter inside
                // LoadMoreWrapper.
                orderListAdapter = new OrderListAdapter(data, getActivity());
                orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Rows tapped after a rebuild pass this fragment's fixed type as the order
                        // state, not the row's own State field.
                        Constant.OrderID = data.get(position).OrderID;
                        Constant.OrderState=type;
                        //跳转到订单详情页面
                        startActivity(new Intent(getActivity(), OrderDetailActivity.class));
                    }
                });
                mEmptyAdapter = new EmptyAdapter(orderListAdapter,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_orderlist.setItemAnimator(new DefaultItemAnimator());
                // With no rows the RecyclerView gets the EmptyAdapter directly and the load-more
                // wrapper is not attached.
                if (data.size() != 0) {
                    rv_orderlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_orderlist.setAdapter(mEmptyAdapter);
                }
            }
            if (loadingstate == 1) {

                // Replaces the rows with the response through the existing adapter; an empty
                // response leaves the list empty.
                if (bean.getData().size() != 0) {
                    //判断集合是否为0
                    if (data.size() != 0) {
                        //清空集合
                        data.clear();
                    }
                    //把新的数据放在集合中
                    data.addAll(bean.getData());
                    orderListAdapter.notifyDataSetChanged();
                } else {
                    if (data.size() != 0) {
                        //清空集合
                        data.clear();
                    }
                    orderListAdapter.notifyDataSetChanged();
                }
            }
            if (loadingstate == 2) {
                // A non-empty page is appended: 10 rows shown plus a 10-row page gives 20 rows,
                // with the first 10 kept in place.
                if (bean.getData().size() != 0) {
                    data.addAll(bean.getData());
                    orderListAdapter.notifyDataSetChanged();
                    // From the first append on, this listener replaces the earlier one and passes
                    // each tapped row's own State, for old and new rows alike.
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Constant.OrderID = data.get(position).OrderID;
                            Constant.OrderState=data.get(position).State;
                            //跳转到订单详情页面
                            startActivity(new Intent(getActivity(), OrderDetailActivity.class));
                        }
                    });
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    orderListAdapter.notifyDataSetChanged();
                    // An empty page is the only signal used here that no further orders exist.
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        } else {
            ToastUtil.show(getActivity(), bean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String str) {
        // Also reached when the token check fails, through getVerifyLoginTokenFailed, so that case
        // shows the message and rolls back a pending page too.
        ToastUtil.show(getActivity(), str);
        // A failed next page steps back, so the next scroll to the end asks for it again.
        if (loadingstate==2){
            pageindex--;
            page=String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    public void request() {
        // A new presenter is made for each request, with this fragment as the view that receives
        // getDataSuccess or getDataFailed.
        orderListPresenter = new OrderListPresenter(this);
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("state", type);
        map.put("page", page);
        // The sign argument is the lowercase MD5 hex of the key-value string built from uid, state
        // and page, salted with the timestamp followed by Constant.REQUESTKEY. The same three
        // values are then sent as plain parameters, so they must match the map.
        orderListPresenter.getOrderList(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timeStamp + Constant.REQUESTKEY).toLowerCase(),
                Constant.Uid, type, page);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        // Only a "200" answer proceeds to the list request; any other code opens
        // VerifyLoginTokenDialog and no list is loaded.
        if(bean.getCode().equals("200")){
            request();
        }else{
            new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String str) {
        getDataFailed(str);
    }
    public void verifyLoginTokenPresenter(){
        // Signs uid and login token the same way request() does, but with a fresh timestamp taken
        // on every call.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter =new VerifyLoginTokenPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        verifyLoginTokenPresenter.getVerifyLoginToken(timeStamp,EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timeStamp + Constant.REQUESTKEY).toLowerCase(),
                Constant.Uid,Constant.LoginToken);
    }
}
