/*
 * Shows one tab of the user's orders as a paged list, filtered by the static state value `type`,
 * with pull-to-refresh, scroll-to-load-more, tap-to-open-detail and delete-after-confirm. Every
 * server action first goes through `verifyLoginTokenPresenter`, and `getVerifyLoginTokenSuccess`
 * then either sends a pending delete (`onclickstate` 1, target in `orderID`) or loads the page
 * held in `page`. `loadingstate` tells `getDataSuccess` whether to rebuild the adapter chain from
 * page 1 (0) or append a later page (2). `pageindex` and `page` are kept in step and rolled back
 * when a later page fails. A successful delete resets to page 1 and reloads through the same token
 * check.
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
import cn.dordanor.ZLStore.presenter.OrderDeletePresenter;
import cn.dordanor.ZLStore.presenter.OrderListPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.OrderDeleteView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for three presenters, which call back into the list, delete and token-check
 * methods below.
 */
public class OrderPage9Fragment extends Fragment implements BaseView<OrderListBean>, OrderDeleteView<BaseBean>, VerifyLoginTokenView<BaseBean> {

    /**
     * Bundle key under which `newInstance` stores the title and `onCreateView` reads it back.
     */
    private static final String KEY="EXTRA";
    private String title;
    private View mView;

    private static final String Type="Type";
    /**
     * Static, so one value is shared by every instance; it is sent as the "state" parameter of
     * each list request.
     */
    private static String type = "8";

    private RecyclerView rv_orderlist;

    private OrderListAdapter orderListAdapter;
    private EmptyAdapter mEmptyAdapter;
    private LoadMoreWrapper loadMoreWrapper;

    private OrderListPresenter orderListPresenter;
    private OrderDeletePresenter orderDeletePresenter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private OrderListAdapter.OnItemClickListener mItemClickListener;
    private OrderListAdapter.OnItemBtnClickListener mIteBtnmClickListener;

    /**
     * `page` is always the string form of `pageindex`, and it is the value the request sends.
     */
    private int pageindex=1;
    private int loadingstate=0; //0:下拉刷新 2:滚动加载
    /**
     * The adapter is built over this same list, so clearing or appending here changes what the
     * rows show once the adapter is notified.
     */
    private List<OrderListBean.Data> data=new ArrayList<>();

    private Dialog mDialog;
    private CustomDialog customDialog;

    private int delposition=-1;

    private String page="1";

    /**
     * The title set here is only read back into `title` in `onCreateView`.
     */
    public static OrderPage9Fragment newInstance(String title){
        Bundle bundle = new Bundle();
        bundle.putString(KEY,title);
        OrderPage9Fragment fragment=new OrderPage9Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changes the filter for all instances; it takes effect on the next list request.
     */
    public static void setType(String type1){
        type = type1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            title = bundle.getString(KEY);
        }
        // The inflated view is kept and reused when the fragment's view is created again, so the
        // lookups and listeners below are bound again each time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.order_page_fragment,container,false);
        }
        rv_orderlist = mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        orderDeletePresenter = new OrderDeletePresenter(this);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        // A pull starts again from page 1 and goes through the token check like every other load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageindex=1;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate=0;
                // The spinner is hidden after 1000 ms whether or not the response has arrived yet.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000L);
            }
        });
        // Clearing first matters because `mView` is reused: a second listener would call
        // `onLoadMore` twice and skip a page.
        rv_orderlist.clearOnScrollListeners();
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // For example, with page 2 shown, reaching the end makes `pageindex` 3 and `page`
                // "3".
                pageindex++;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate=2;
                // The footer stays in the loading state until `getDataSuccess` or `getDataFailed`
                // sets it to complete or end.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
        return mView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible, the list is reloaded from page 1.
        if(getUserVisibleHint()){
            pageindex=1;
            page = String.valueOf(pageindex);
            loadingstate=0;
            verifyLoginTokenPresenter();
        }
    }

    /**
     * A new presenter is made for each call; the signed fields are uid, state and page.
     */
    public void request() {
        orderListPresenter = new OrderListPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String ,String > mapParams = new HashMap<>();
        mapParams.put("uid", Constant.Uid);
        mapParams.put("state", type);
        mapParams.put("page", page);
        // The signature is the MD5 of the string `StringUtil.getKeyValues` builds from the map,
        // salted with the timestamp plus `Constant.REQUESTKEY`, in lower case; the same timestamp
        // is also sent.
        orderListPresenter.getOrderList(timestamp,EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapParams),timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid,type,page);
    }

    /**
     * `onclickstate` 1 means a confirmed delete is waiting for the token check; `orderID` holds
     * its order.
     */
    private int onclickstate=0;
    private String orderID="";

    /**
     * Signs uid and loginToken the same way `request` signs its fields.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String ,String > mapParams = new HashMap<>();
        mapParams.put("uid", Constant.Uid);
        mapParams.put("loginToken", Constant.LoginToken);
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp,EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapParams),timestamp+ Constant.REQUESTKEY).toLowerCase(),Constant.Uid,Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        // Only code "200" counts as a valid login; any other code shows the login-token dialog and
        // neither deletes nor loads.
        if(bean.getCode().equals("200")){
            if(onclickstate==1){
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String ,String > mapParams = new HashMap<>();
                mapParams.put("uid", Constant.Uid);
                mapParams.put("orderID", orderID);
                orderDeletePresenter.getOrderDelete(timestamp,EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapParams),timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid,orderID);
                // Reset after sending, so the next passed check loads the list again.
                onclickstate=0;
            }else{
                request();
            }
        }else{
            VerifyLoginTokenDialog mVerifyLoginTokenDialog = new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog);
            mVerifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {
        // A failed check for a delete only shows the error and drops the delete, so the next
        // passed check loads the list again.
        if(onclickstate==1){
            onclickstate=0;
            ToastUtil.show(getActivity(), msg);
        }else{
            getDataFailed(msg);
        }
    }

    @Override
    public void getDataSuccess(OrderListBean orderListBean) {
        if(orderListBean.getCode().equals("200")) {
            // Page 1 replaces the whole list and builds a fresh adapter chain: `OrderListAdapter`
            // wrapped by `EmptyAdapter` wrapped by `LoadMoreWrapper`.
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(orderListBean.getData());
                orderListAdapter = new OrderListAdapter(data,getActivity());
                orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The detail screen is started with no extras; the order is handed over
                        // through the static fields on `Constant`, with the state taken from the
                        // tab's `type` here.
                        Constant.OrderID = data.get(position).OrderID;
                        Constant.OrderState = type;
                        startActivity(new Intent(getActivity(),OrderDetailActivity.class));
                    }
                });
                orderListAdapter.setItemBtnClickListener(new OrderListAdapter.OnItemBtnClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
                        customDialog.setContent("确认删除订单吗？");
                        customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                            @Override
                            public void onCancel(View v) {

                            }
                        });

                        customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(View v) {
                                // Setting this before the token check is what makes
                                // `getVerifyLoginTokenSuccess` send the delete instead of loading
                                // the list.
                                onclickstate=1;
                                orderID = data.get(position).OrderID;
                                verifyLoginTokenPresenter();
                                delposition = position;
                            }
                        });
                        customDialog.show();
                    }

                });
                mEmptyAdapter = new EmptyAdapter(orderListAdapter,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_orderlist.setItemAnimator(new DefaultItemAnimator());
                // An empty first page uses the `EmptyAdapter` on its own, so no load-more footer
                // is shown.
                if(data.size()==0){
                    rv_orderlist.setAdapter(mEmptyAdapter);
                }else{
                    rv_orderlist.setAdapter(loadMoreWrapper);
                }
            }
            // Appended pages keep the existing adapter and only notify it; the listeners are
            // replaced so that a row tap takes its state from the row's own `State`.
            if (loadingstate == 2) {
                if (orderListBean.getData().size() != 0) {
                    data.addAll(orderListBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Constant.OrderID = data.get(position).OrderID;
                            Constant.OrderState = data.get(position).State;
                            startActivity(new Intent(getActivity(),OrderDetailActivity.class));
                        }
                    });
                    orderListAdapter.setItemBtnClickListener(new OrderListAdapter.OnItemBtnClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
                            customDialog.setContent("确认删除订单吗？");
                            customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                                @Override
                                public void onCancel(View v) {
                                }
                            });
                            customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    onclickstate = 1;
                                    orderID = data.get(position).OrderID;
                                    verifyLoginTokenPresenter();
                                    delposition = position;
                                }
                            });
                            customDialog.show();
                        }
                    });
                    // COMPLETE lets the next scroll to the end fetch another page; an empty page
                    // instead sets END.
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    orderListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        }else{
            // A non-200 list answer only shows the server message; the list, page counter and
            // footer are left as they are.
            ToastUtil.show(getActivity(), orderListBean.getMessage());
        }
    }

    /**
     * Also reached from `getVerifyLoginTokenFailed` when the failed check was for a list load.
     */
    @Override
    public void getDataFailed(String msg) {
        ToastUtil.show(getActivity(), msg);
        // A failed next page steps back, so the next scroll to the end asks for it again.
        if (loadingstate == 2){
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; `hideLoading` closes it.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getOrderDeleteSuccess(BaseBean bean) {
        // On success the list is loaded again from page 1, so the deleted row disappears; the
        // server message is shown in both branches.
        if(bean.getCode().equals("200")){
            pageindex=1;
            page = String.valueOf(pageindex);
            loadingstate=0;
            verifyLoginTokenPresenter();
            ToastUtil.show(getActivity(), bean.getMessage());
        }else{
            ToastUtil.show(getActivity(), bean.getMessage());
        }
    }

    @Override
    public void getOrderDeleteFailed(String msg) {

    }

}
