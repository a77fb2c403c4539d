/*
 * Lists the signed-in user's orders with pull-to-refresh and a load-more footer. Tapping a row
 * opens the order's detail screen, and a row button deletes the order after confirmation. Every
 * list load and every delete first sends a login-token check; getVerifyLoginTokenSuccess then
 * sends the delete when onclickstate is 1, or the list request for the current page otherwise.
 * Page 1 responses rebuild the adapter chain, later pages are appended, and a passed delete
 * reloads page 1. Loading starts from onCreateView when Constant.Uid is set, from onResume
 * according to Constant.LonginState, and from the refresh and scroll listeners.
 */
package cn.dordanor.ZLStore.pagefragment.order;

import android.app.Dialog;
import android.content.Context;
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

public class OrderPage0Fragment extends Fragment implements BaseView<OrderListBean>, OrderDeleteView<BaseBean>,VerifyLoginTokenView<BaseBean> {
    private View mView;
    private static final String KEY = "EXTRA";
    private static final String Type = "Type";
    /**
     * Sent as the state filter of every list request; it is static and empty here.
     */
    private static String type = "";
    private TextView mTextView;
    private String title;
    /**
     * Host activity, cast in onAttach; onResume calls it to switch the order pages.
     */
    OrderPage1Fragment.OnOrderPageSelectedListener mCallback;

    private RecyclerView rv_orderlist;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadMoreWrapper loadMoreWrapper;
    private int pageindex=1;
    /**
     * 0 makes getDataSuccess replace the list and rebuild its adapters; 2 makes it append a page.
     */
    private int loadingstate = 0;

    private Dialog mDialog;

    /**
     * Rows are looked up here by position at click time, so the item and button listeners also see
     * pages appended after they were registered.
     */
    private List<OrderListBean.Data> data =new ArrayList<>();
    private String page="1";

    private OrderListPresenter orderListPresenter;
    private OrderDeletePresenter orderDeletePresenter;

    private OrderListAdapter orderListAdapter;
    private EmptyAdapter mEmptyAdapter;

    private CustomDialog customDialog;

    /**
     * Tells getVerifyLoginTokenSuccess what to do after a passed check: 1 sends the delete for
     * orderID, 0 loads the list. It goes back to 0 once the delete is sent or its check fails.
     */
    private  int onclickstate=0;//0默认，1删除
    /**
     * Id of the order confirmed for deletion, held until the token check passes.
     */
    private String orderID="";

    /**
     * Stores the given string in the arguments Bundle under KEY, which the framework keeps when it
     * re-creates the fragment.
     */
    public static OrderPage0Fragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY,s);
        OrderPage0Fragment fragment = new OrderPage0Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle != null){
            title = bundle.getString(KEY);
        }

        // Inflated only once and kept in mView, so a repeated onCreateView reuses the same view
        // and only rebinds widgets and listeners.
        if (mView == null){
            mView = inflater.inflate(R.layout.order_page_fragment , container,
                    false);
        }

        rv_orderlist=mView.findViewById(R.id.rv_orderlist);
        swipeRefreshLayout=mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        orderDeletePresenter=new OrderDeletePresenter(this);
        // Without a uid, the login screen is opened and no request is made; otherwise page 1 is
        // loaded through the token check.
        if (Constant.Uid.equals("")){
            if (Constant.Uid.equals("")){
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }else {
            pageindex=1;
            page=String.valueOf(pageindex);
            loadingstate=0;
            verifyLoginTokenPresenter();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from page 1 in replace mode, through the token check.
                pageindex=1;
                page=String.valueOf(pageindex);
                loadingstate=0;
                verifyLoginTokenPresenter();

                // The spinner is cleared after 1000 ms whether or not the response has arrived.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout!=null&&swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

        // Earlier listeners are removed first because the view is reused, so load-more listeners
        // do not stack up.
        rv_orderlist.clearOnScrollListeners();
        rv_orderlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 1 shown, reaching the end sets page to "2", marks the next
                // response as an append and shows the footer's loading state.
                pageindex++;
                page=String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate=2;
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only while this page is visible. LonginState -1 asks the host to select page 0,
        // then resets to 0 so this happens once. LonginState 1 reloads page 1 and is not changed
        // here, so each later resume while visible reloads again.
        if (getUserVisibleHint()) {
            if (Constant.LonginState==-1){
                mCallback.onOnOrderPageSelected(0);
                Constant.LonginState=0;
            }else if(Constant.LonginState==1){
                pageindex=1;
                page=String.valueOf(pageindex);
                loadingstate=0;
                verifyLoginTokenPresenter();
            }
        }
    }

    public void request() {
        // A new presenter is made for each list request; its response comes back through
        // getDataSuccess or getDataFailed.
        orderListPresenter=new OrderListPresenter(this);
        String time=String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("state", type);
        map.put("page", page);
        // The sign is the lowercase MD5 hex digest, from EncryptUtils, of the string
        // StringUtil.getKeyValues builds from uid, state and page, salted with time followed by
        // Constant.REQUESTKEY.
        orderListPresenter.getOrderList(time, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, type, page);
    }

    @Override
    public void getDataSuccess(OrderListBean orderListBean) {
        // Any code other than "200" only shows the server message; the list, page and footer stay
        // as they were.
        if(orderListBean.getCode().equals("200")){
            if (loadingstate==0){
                if (data.size()!=0){
                    data.clear();
                }
                data.addAll(orderListBean.getData());
               orderListAdapter = new OrderListAdapter(data,getActivity());

                orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        // The detail screen receives the order through the shared Constant.OrderID
                        // and Constant.OrderState, so both are set before it starts.
                        Constant.OrderID=data.get(position).OrderID;
                        Constant.OrderState=data.get(position).State;
                        startActivity(new Intent(getActivity(), OrderDetailActivity.class));
                    }
                });

                orderListAdapter.setItemBtnClickListener(new OrderListAdapter.OnItemBtnClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        // Deletion is only asked for here: cancel does nothing, while confirm
                        // records the order and starts a token check that leads on to the delete
                        // request.
                        CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
                        customDialog.setContent("确认删除订单吗？");
                        customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                            @Override
                            public void onCancel(View view) {

                            }
                        });
                        customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                // onclickstate is set before the check so that its success
                                // callback sends the delete instead of reloading the list.
                                onclickstate=1;
                                orderID=data.get(position).OrderID;
                                verifyLoginTokenPresenter();
                            }
                        });
                        customDialog.show();
                    }
                });
                mEmptyAdapter =new EmptyAdapter(orderListAdapter,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_orderlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_orderlist.setItemAnimator(new DefaultItemAnimator());
                // With no orders, EmptyAdapter is attached directly and no load-more footer is
                // shown.
                if(data.size()!=0){
                    rv_orderlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_orderlist.setAdapter(mEmptyAdapter);
                }
            }
            if(loadingstate==2) {
                if (orderListBean.getData().size() != 0) {
                    data.addAll(orderListBean.getData());
                    orderListAdapter.notifyDataSetChanged();
                    // After each appended page, both listeners are registered again with the same
                    // behaviour as on page 1.
                    orderListAdapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Constant.OrderID=data.get(position).OrderID;
                            Constant.OrderState=data.get(position).State;
                            startActivity(new Intent(getActivity(), OrderDetailActivity.class));
                        }
                    });
                    orderListAdapter.setItemBtnClickListener(new OrderListAdapter.OnItemBtnClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
                            customDialog.setContent("确认删除订单吗？");
                            customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                                @Override
                                public void onCancel(View view) {

                                }
                            });
                            customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    onclickstate=1;
                                    orderID=data.get(position).OrderID;
                                    verifyLoginTokenPresenter();
                                }
                            });
                            customDialog.show();
                        }
                    });
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    // An empty next page sets LOADING_END with no toast; pageindex keeps the empty
                    // page's number.
                    orderListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        }else {
            ToastUtil.show(getActivity(), orderListBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String error) {
        ToastUtil.show(getActivity(), error);
        // A failed next page steps back, so the next scroll to the end asks for it again.
        if (loadingstate==2){
            pageindex--;
            page=String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /*
    调用token校验
    */
    public void verifyLoginTokenPresenter() {
        // A fresh presenter is made for each check; the result is routed by onclickstate in
        // getVerifyLoginTokenSuccess.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter=new VerifyLoginTokenPresenter(this);
        String time=String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        // Signed the same way as the list request, but over uid and loginToken.
        verifyLoginTokenPresenter.getVerifyLoginToken(time, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    /*
    判断登陆状态，回调结果
     */
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean userBean) {
        if(userBean.getCode().equals("200")){
            if (onclickstate==1){
                String time=String.valueOf(System.currentTimeMillis());
                Map<String,String> map = new HashMap<>();
                map.put("uid", Constant.Uid);
                map.put("orderID", orderID);
                // The delete is signed over uid and orderID. onclickstate returns to 0 right after
                // it is sent, so the next passed check loads the list.
                orderDeletePresenter.getOrderDelete(time, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, orderID);
                onclickstate=0;
            }else {
                request();
            }
        }else {
            // On any other code, neither the delete nor the list request is sent, and onclickstate
            // is left as it was.
            VerifyLoginTokenDialog verifyLoginTokenDialog=new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String error) {
        // A failed check for a delete only shows the error and drops the delete, so the next
        // passed check loads the list again.
        if (onclickstate==1){
            onclickstate=0;
            ToastUtil.show(getActivity(), error);
        }else {
            getDataFailed(error);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        //不保存状态
    }

    @Override
    public void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getOrderDeleteSuccess(BaseBean postAddressBean) {
        // A passed delete reloads page 1 in replace mode through a new token check, so the deleted
        // order leaves the list; the server message is shown in either case.
        if(postAddressBean.getCode().equals("200")){
            pageindex=1;
            page=String.valueOf(pageindex);
            loadingstate=0;
            verifyLoginTokenPresenter();

            ToastUtil.show(getActivity(), postAddressBean.getMessage());
        }else {
            ToastUtil.show(getActivity(), postAddressBean.getMessage());
        }
    }

    @Override
    public void getOrderDeleteFailed(String error) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener; otherwise attaching throws a
            // ClassCastException whose message starts with the context's string form.
            mCallback=(OrderPage1Fragment.OnOrderPageSelectedListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only calls super, so this page does not load on visibility changes; loading comes from
        // onCreateView, onResume and the listeners.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
