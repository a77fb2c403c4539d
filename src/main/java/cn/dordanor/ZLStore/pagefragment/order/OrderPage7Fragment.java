/*
 * Shows one tab of the order list for the order state held in type ("6" here), loaded from the
 * server one page at a time. Every load starts in verifyLoginTokenPresenter, which checks the
 * stored login token. Only a "200" reply to that check leads on to request(), which asks for one
 * page of orders; the reply arrives in getDataSuccess or getDataFailed. Becoming visible and
 * pull-to-refresh load page 1 with loadingstate 0, which rebuilds the adapters, while scrolling to
 * the end asks for the next page with loadingstate 2, which appends. pageindex, page and
 * loadingstate are shared by all these paths and decide how each reply is applied.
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

/**
 * Instances pass themselves as this to OrderListPresenter and VerifyLoginTokenPresenter, and the
 * results come back through the BaseView and VerifyLoginTokenView methods below.
 */
public class OrderPage7Fragment extends Fragment implements BaseView<OrderListBean>,VerifyLoginTokenView<BaseBean>{
    private static final String KEY = "EXTRA";
    private static final String Type = "Type";

    private String title;

    private View mView;
    private TextView mTextView;

    private RecyclerView rv_orderlist;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OrderListAdapter orderListAdapter;
    private EmptyAdapter mEmptyAdapter;
    private CustomDialog customDialog;
    private Dialog mDialog;
    private OrderListPresenter orderListPresenter;
    /**
     * Number of the last page asked for, starting at 1. page holds the same value as the string
     * that is signed and sent, so the two are always changed together.
     */
    private int pageindex = 1;
    /**
     * Tells getDataSuccess how to apply a reply: 0 replaces the list and rebuilds the adapters,
     * and 2 appends to it. getDataFailed steps back a page only in state 2.
     */
    private int loadingstate = 0;

    private LoadMoreWrapper loadMoreWrapper;
    private List<OrderListBean.Data> data = new ArrayList<>();
    private String page = "1";
    /**
     * Static, so every instance of this class shares it. It is sent as the state parameter, and
     * clicks after a fresh load copy it to Constant.OrderState.
     */
    private static String type = "6";

    /**
     * The title is stored in the arguments under KEY and read back in onCreateView, so it is there
     * whenever the fragment is created from those arguments.
     */
    public static OrderPage7Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY, title);
        OrderPage7Fragment fragment = new OrderPage7Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY);
        }
        // The inflated view is kept in mView and reused when the view is created again, so the
        // lookups and listeners below are set on that same view each time.
        if (mView==null){
            mView= inflater.inflate(R.layout.order_page_fragment,container,false);
        }

        rv_orderlist=(RecyclerView)mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        //设置下拉进度的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        //设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               // A refresh starts again from page 1 in state 0, so its reply replaces the list
               // instead of being appended to it.
               pageindex = 1;
                page = String.valueOf(pageindex);
                loadingstate =0;
                verifyLoginTokenPresenter();
                // 1秒后结束刷新动画
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops on this one-second timer, not on the reply, so it can
                        // stop before or after the list changes.
                        if (swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                },1000);

            }
        });
        //滑到底部时加载下一页
        rv_orderlist.clearOnScrollListeners();
        // Clearing the old listeners just above matters because mView can be reused. Without it,
        // each onCreateView would add one more listener, and one scroll would load several pages.
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // For example, pageindex 1 becomes 2 and page becomes "2"; if that request fails,
                // getDataFailed takes both back to 1.
                pageindex++;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 2;
                // The footer shows loading until getDataSuccess sets LOADING_COMPLETE or
                // LOADING_END, or getDataFailed sets LOADING_COMPLETE.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible the list reloads from page 1, dropping any pages
        // already loaded by scrolling.
        if (getUserVisibleHint()) {
            pageindex = 1;
            page = String.valueOf(pageindex);
            loadingstate = 0;
            verifyLoginTokenPresenter();

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //不保存实例状态
    }

    public void request(){
        orderListPresenter = new OrderListPresenter(this);
        // The same timestamp salts the signature and is passed to getOrderList along with it.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> params = new HashMap<String,String>();
        params.put("uid", Constant.Uid);
        params.put("state",type);
        params.put("page", page);//分页
        // The text to sign is built from uid, state and page by StringUtil.getKeyValues. It is
        // MD5-hashed with timestamp plus Constant.REQUESTKEY as salt, lowercased, and sent as the
        // sign next to the plain values.
        String signs = StringUtil.getKeyValues(params);
        String signs2 = EncryptUtils.encryptMD5ToString(signs, timestamp+ Constant.REQUESTKEY).toLowerCase();
        orderListPresenter.getOrderList(timestamp,signs2, Constant.Uid,type,page);

    }

    public void verifyLoginTokenPresenter(){
        // A new presenter is made on every call, and it signs uid and loginToken the same way
        // request() signs its fields.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> params = new HashMap<String,String>();
        params.put("uid", Constant.Uid);
        params.put("loginToken",Constant.LoginToken);
        String signs = StringUtil.getKeyValues(params);
        String signs2 = EncryptUtils.encryptMD5ToString(signs, timestamp+ Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp,signs2, Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        // Only code "200" goes on to load orders. Any other code shows the re-login dialog and
        // leaves the list and page counters as they are.
        if(bean.getCode().equals("200")){
            request();
        }else{
            //验证不通过，弹出对话框提示用户需要重新登录
            new VerifyLoginTokenDialog(getActivity(),R.style.CustomDialog).show();
        }
    }

    /**
     * A failed check sends no request; it is handled as a failed list request.
     */
    @Override
    public void getVerifyLoginTokenFailed(String msg) {
        getDataFailed(msg);
    }
    @Override
    public void getDataSuccess(OrderListBean orderListBean) {

        // A reply with any other code only shows its message, and the list is not touched.
        if(orderListBean.getCode().equals("200")){
                if (loadingstate==0){//第一次进入或者下拉刷新
                    if (data.size()!=0){
                        data.clear();//清空刷新数据，避免显示有重复数据
                    }
                    data.addAll(orderListBean.getData());
                    // A fresh load builds a new OrderListAdapter, wraps it in EmptyAdapter and
                    // then in LoadMoreWrapper. State 2 reuses these objects, so a state-0 load
                    // must have run first.
                    orderListAdapter = new OrderListAdapter(data,getActivity());
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Clicks after a fresh load pass the order's ID, with this tab's type
                            // as its state, to the detail screen through static fields in
                            // Constant.
                            Constant.OrderID=data.get(position).OrderID;
                            Constant.OrderState=type;
                            startActivity(new Intent(getActivity(),OrderDetailActivity.class));
                        }
                    });
                    mEmptyAdapter = new EmptyAdapter(orderListAdapter,getActivity());
                    loadMoreWrapper=new LoadMoreWrapper(mEmptyAdapter);
                    rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rv_orderlist.setItemAnimator(new DefaultItemAnimator());
                    // With no rows the list gets EmptyAdapter without the LoadMoreWrapper around
                    // it, so no load-more footer is attached.
                    if (data.size()!=0){
                        rv_orderlist.setAdapter(loadMoreWrapper);
                    }else{
                        rv_orderlist.setAdapter(mEmptyAdapter);
                    }

                }
                if (loadingstate==1) {
                    if(orderListBean.getData().size()!=0){
                        if (data.size()!=0){
                            data.clear();//清空刷新数据，避免显示有重复数据
                        }
                        data.addAll(orderListBean.getData());
                        orderListAdapter.notifyDataSetChanged();
                    }else{
                        if (data.size()!=0){
                            data.clear();//没有显示（没有数据的显示），所以要把原来的数据删掉
                        }
                        orderListAdapter.notifyDataSetChanged();
                    }

                }
                if (loadingstate == 2) {//上拉加载更多
                    if(orderListBean.getData().size()!=0){
                        // Appending keeps the rows of earlier pages: for example, 10 rows plus a
                        // page of 10 gives 20, and click positions index into all 20.
                        data.addAll(orderListBean.getData());
                        orderListAdapter.notifyDataSetChanged();
                        // After an append the click listener is replaced. From then on, the state
                        // passed to the detail screen is each order's own State instead of type.
                        orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Constant.OrderID=data.get(position).OrderID;
                                Constant.OrderState=data.get(position).State;
                                startActivity(new Intent(getActivity(),OrderDetailActivity.class));
                            }
                        });
                        loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);//加载更多完成
                    }else{//底部没有更多
                        orderListAdapter.notifyDataSetChanged();
                        // An empty page marks the end. pageindex stays at that page's number and
                        // is not stepped back.
                        loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                    }

                }

        }else{
            ToastUtil.show(getActivity(),orderListBean.getMessage());
        }
    }
    @Override
    public void getDataFailed(String msg) {
        // This message is shown for token-check failures as well as list failures, since
        // getVerifyLoginTokenFailed forwards here.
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
        // Only the first call creates the dialog and stores it in mDialog; later calls do nothing.
        // hideLoading closes the stored dialog.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
