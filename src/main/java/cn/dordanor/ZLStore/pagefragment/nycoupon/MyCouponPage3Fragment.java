/*
 * Shows the signed-in user's coupons for use state "2" in a pull-to-refresh list with a load-more
 * footer. Every load first sends a login-token check. Only when that check answers with code "200"
 * does request() fetch a page. getDataSuccess then either rebuilds the list from page 1 or appends
 * the next page, depending on loadingstate. Becoming visible and pulling to refresh both reset to
 * page 1, while scrolling to the end raises the page number; pageindex, its string copy page,
 * loadingstate and the data list are shared by all these paths.
 */
package cn.dordanor.ZLStore.pagefragment.nycoupon;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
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
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.MyCouponAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.UserCouponListBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.UserCouponListPresenter;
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

public class MyCouponPage3Fragment extends Fragment implements BaseView<UserCouponListBean> ,VerifyLoginTokenView<BaseBean>{
    private View mView;
    /**
     * Bundle key under which newInstance stores its argument; onCreateView reads it back into
     * title.
     */
    private static final String KEY = "EXTRA";
    private String title;
    private RecyclerView rv_mycouponlist;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Sent as useState in every list request; being static, it is shared by all instances of this
     * page.
     */
    private static String type="2";
    /**
     * String form of pageindex, sent as the page parameter; every path that changes pageindex
     * rewrites it right after.
     */
    private String page="1";
    private int pageindex=1;
    /**
     * Chooses how getDataSuccess uses a response: 0 replaces the list and rebuilds the adapters, 2
     * appends a load-more page.
     */
    private int loadingstate = 0;

    private Dialog mDialog;
    private TextView mTextView;

    private UserCouponListPresenter userCouponListPresenter;

    /**
     * Backing list handed to MyCouponAdapter; it is cleared and refilled in place, so the adapter
     * sees new rows once notifyDataSetChanged runs.
     */
    private List<UserCouponListBean.Data> data =new ArrayList<>();
    private MyCouponAdapter myCouponAdapter;
    private EmptyAdapter mEmptyAdapter;

    /**
     * Stores the given string in the arguments Bundle under KEY, which the framework keeps when it
     * re-creates the fragment.
     */
    public static MyCouponPage3Fragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY,s);
        MyCouponPage3Fragment fragment = new MyCouponPage3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null){
            title = bundle.getString(KEY);
        }

        // The view is inflated once and kept in mView, so a later onCreateView on the same
        // instance reuses it and only rebinds widgets and listeners.
        if (mView == null){
            mView = inflater.inflate(R.layout.mycoupon_page_fragment , container,
                    false);
        }

        rv_mycouponlist=mView.findViewById(R.id.rv_mycouponlist);
        swipeRefreshLayout=mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        userCouponListPresenter=new UserCouponListPresenter(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh starts again from page 1 in replace mode, going through the
                // token check first.
                pageindex=1;
                page=String.valueOf(pageindex);
                loadingstate=0;
                verifyLoginTokenPresenter();

                // The spinner is cleared after 1000 ms whether or not the response has arrived, so
                // a slow or failed request does not leave it spinning.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout!=null&&swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },1000);
            }
        });

        // Because mView is reused, earlier scroll listeners are removed first so repeated
        // onCreateView calls do not stack load-more listeners.
        rv_mycouponlist.clearOnScrollListeners();
        rv_mycouponlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 1 shown, reaching the end sets pageindex to 2 and page to "2"
                // and marks the next response as an append. The footer then shows loading until
                // the response sets COMPLETE or END.
                pageindex++;
                page=String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate=2;
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });

        return mView;
    }

    public void request() {
        String time=String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("useState", type);
        map.put("page", page);
        // The sign is the lowercase MD5 hex digest, from EncryptUtils, of the string
        // StringUtil.getKeyValues builds from uid, useState and page, salted with time followed by
        // Constant.REQUESTKEY; time is the current millisecond timestamp, sent along with the same
        // three values.
        userCouponListPresenter.getUserCouponList(time, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constant.REQUESTKEY).toLowerCase(),Constant.Uid, type, page);
    }

    /*
    调用token校验
     */
    public void verifyLoginTokenPresenter() {
        // A fresh presenter is made for each check; its result comes back through
        // getVerifyLoginTokenSuccess or getVerifyLoginTokenFailed on this fragment.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter=new VerifyLoginTokenPresenter(this);
        String time=String.valueOf(System.currentTimeMillis());
        Map<String,String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        // Signed the same way as request(), but over uid and loginToken.
        verifyLoginTokenPresenter.getVerifyLoginToken(time, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getDataSuccess(UserCouponListBean userCouponListBean) {
        // Any code other than "200" only shows the server message and leaves the list, page and
        // footer as they were.
        if(userCouponListBean.getCode().equals("200")){
            if (loadingstate==0){
                if (data.size()!=0){
                    data.clear();
                }
                data.addAll(userCouponListBean.getData());
                // Replace mode builds the chain MyCouponAdapter inside EmptyAdapter inside
                // LoadMoreWrapper anew, so loadMoreWrapper refers to the wrapper of the latest
                // page-1 load.
                myCouponAdapter = new MyCouponAdapter(data, getActivity());

                mEmptyAdapter =new EmptyAdapter(myCouponAdapter,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_mycouponlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_mycouponlist.setItemAnimator(new DefaultItemAnimator());
                // With no coupons, EmptyAdapter is attached directly and no load-more footer is
                // shown; for example, a page 1 with 0 items puts only EmptyAdapter on the list.
                if(data.size()!=0){
                    rv_mycouponlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_mycouponlist.setAdapter(mEmptyAdapter);
                }
            }
            if(loadingstate==1) {
                if (userCouponListBean.getData().size() != 0) {
                    if (data.size()!=0){
                        data.clear();
                    }
                    data.addAll(userCouponListBean.getData());
                    myCouponAdapter.notifyDataSetChanged();
                } else {
                    if (data.size()!=0){
                        data.clear();
                    }
                    myCouponAdapter.notifyDataSetChanged();
                    ToastUtil.show(getActivity(), "暂无数据");
                }
            }
            if(loadingstate==2) {
                if (userCouponListBean.getData().size() != 0) {
                    // Append mode adds to the existing list; setting the footer to COMPLETE lets
                    // the next scroll load again.
                    data.addAll(userCouponListBean.getData());
                    myCouponAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    // An empty next page marks the end with LOADING_END and a "no more" toast;
                    // pageindex keeps the empty page's number.
                    myCouponAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                    ToastUtil.show(getActivity(), "没有更多了");
                }
            }
        }else {
            ToastUtil.show(getActivity(), userCouponListBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String error) {
        // Also reached from getVerifyLoginTokenFailed, so a failed token check is handled like a
        // failed list request.
        ToastUtil.show(getActivity(), error);
        // A failed load-more steps the page back and hides the footer, so the next scroll asks
        // for the same page again.
        if (loadingstate==2){
            pageindex--;
            page=String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog is created once and reused; hideLoading closes that same instance.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /*
    判断登陆状态，回调结果
     */
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean userBean) {
        // Only code "200" leads on to the list request; any other code shows
        // VerifyLoginTokenDialog and sends no request.
        if(userBean.getCode().equals("200")){
            request();
        }else {
            VerifyLoginTokenDialog verifyLoginTokenDialog=new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String error) {
        getDataFailed(error);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, the token is checked. On success, page 1 is
        // requested again and replaces the list.
        if (getUserVisibleHint()) {
            loadingstate=0;
            pageindex=1;
            page=String.valueOf(pageindex);
            verifyLoginTokenPresenter();
        }
    }
}
