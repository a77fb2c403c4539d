/*
 * Shows a pull-to-refresh, paged list of the user's coupons, requested with useState "1". In this
 * class a load starts only when the page becomes visible, is swiped, or scrolls to the end of the
 * list. Each load first sends a signed login-token check, and only a "200" reply calls request(),
 * whose result arrives in getDataSuccess or getDataFailed. The fields pageindex and page hold the
 * page to ask for, and loadingstate tells the reply handlers whether to rebuild the list (0) or
 * append to it (2).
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

public class MyCouponPage2Fragment extends Fragment implements BaseView<UserCouponListBean>, VerifyLoginTokenView<BaseBean> {

    private TextView mTextView;
    /**
     * Bundle key under which newInstance stores the title; onCreateView reads it back into title.
     */
    private static final String KEY = "EXTRA";
    private View mView;
    /**
     * Page number sent to the server as a string, kept in step with pageindex; for example,
     * pageindex 2 gives "2".
     */
    private String page = "1";
    /**
     * useState value sent with every list request; it is static, so all instances of this class
     * share it.
     */
    private static String type = "1";
    private String title;
    private UserCouponListPresenter userCouponListPresenter;
    private Dialog mDialog;
    private RecyclerView rv_mycouponlist;
    /**
     * Rows passed to MyCouponAdapter; a reload clears and refills this list, and a load-more
     * appends to it.
     */
    private List<UserCouponListBean.Data> data = new ArrayList<>();
    private MyCouponAdapter myCouponAdapter;
    private EmptyAdapter mEmptyAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based number of the last page asked for; load-more raises it by one, and a failed
     * load-more lowers it again.
     */
    private int pageindex = 1;
    /**
     * Mode read by the reply handlers: 0 rebuilds the adapters from a fresh first page, 2 appends
     * a further page, and 1 refills the list in place.
     */
    private int loadingstate = 0;

    private LoadMoreWrapper loadMoreWrapper;

    public MyCouponPage2Fragment() {

    }

    /**
     * Puts the title in the arguments Bundle, so it is still there when the framework recreates
     * the fragment.
     */
    public static MyCouponPage2Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY, title);
        MyCouponPage2Fragment fragment = new MyCouponPage2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            title = args.getString(KEY);
        }
        // The view is inflated only once and reused if onCreateView runs again, so the lookups
        // below hit the same layout.
        if (null == mView) {
            mView = inflater.inflate(R.layout.mycoupon_page_fragment, container, false);
        }

        rv_mycouponlist = mView.findViewById(R.id.rv_mycouponlist);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        // The presenter gets this fragment as its view, so list results come back to the callbacks
        // below.
        userCouponListPresenter = new UserCouponListPresenter(MyCouponPage2Fragment.this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe starts again from page 1 in mode 0, so the reply replaces the list and
                // its adapters.
                pageindex = 1;
                page = String.valueOf(pageindex);
                loadingstate = 0;
                verifyLoginTokenPresenter();
                // The spinner is stopped after a fixed 1000 ms whether or not a reply has come;
                // the null check covers a view that is gone.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, 1000);


            }
        });

        // Clearing old listeners first stops a re-run of onCreateView on the reused view from
        // adding a second load-more listener.
        rv_mycouponlist.clearOnScrollListeners();
        rv_mycouponlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With pageindex 1 this asks for page "2"; getDataFailed undoes the step if the
                // call fails.
                pageindex = pageindex + 1;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                // Mode 2 makes the reply append. loadMoreWrapper is assigned only by a mode-0
                // reply, so a first page must have loaded before this runs.
                loadingstate = 2;
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);

            }
        });

        return mView;
    }

    //发起请求获取数据
    public void request() {
        String timestampmy = String.valueOf(System.currentTimeMillis());//发送请求的时间戳
        Map<String, String> mmap = new HashMap();
        mmap.put("uid", Constant.Uid);
        mmap.put("useState", type);
        mmap.put("page", page);

        // StringUtil.getKeyValues turns the parameters into one string, which is hashed with MD5
        // using the timestamp followed by Constant.REQUESTKEY as salt; the lowercased hex digest
        // is the signature.
        String sign = StringUtil.getKeyValues(mmap);
        String pstsign = EncryptUtils.encryptMD5ToString(sign, timestampmy + Constant.REQUESTKEY).toLowerCase();

        userCouponListPresenter.getUserCouponList(timestampmy, pstsign, Constant.Uid, type, page);

    }

    @Override
    public void getDataSuccess(UserCouponListBean userCouponListBean) {
        // Any code other than "200" only shows the server's message and leaves the list and the
        // page number as they are.
        if (userCouponListBean.getCode().equals("200")) {
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(userCouponListBean.getData());
                myCouponAdapter = new MyCouponAdapter(data, getActivity());
                mEmptyAdapter = new EmptyAdapter(myCouponAdapter, getActivity());
                // The adapters nest: LoadMoreWrapper wraps EmptyAdapter, which wraps
                // MyCouponAdapter.
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_mycouponlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_mycouponlist.setItemAnimator(new DefaultItemAnimator());
                // A non-empty first page is shown with the load-more footer; an empty one is shown
                // through EmptyAdapter alone.
                if (data.size() != 0) {
                    rv_mycouponlist.setAdapter(loadMoreWrapper);
                } else {
                    rv_mycouponlist.setAdapter(mEmptyAdapter);
                }
            }

            // Mode 1 refills the existing list in place, and an empty reply leaves it empty.
            if (loadingstate == 1) {
                if (userCouponListBean.getData().size() != 0) {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    data.addAll(userCouponListBean.getData());
                    myCouponAdapter.notifyDataSetChanged();
                } else {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    myCouponAdapter.notifyDataSetChanged();
                }
            }

            if (loadingstate == 2) {
                // A non-empty page is appended and the footer goes back to complete; an empty page
                // sets the footer to its end state and shows a toast saying there is no more.
                if (userCouponListBean.getData().size() != 0) {
                    data.addAll(userCouponListBean.getData());
                    myCouponAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    myCouponAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                    ToastUtil.show(getActivity(), "没有更多了");
                }
            }
        } else {
            ToastUtil.show(getActivity(), userCouponListBean.getMessage());

        }
    }


    /**
     * Failures show the error, and the list keeps its current contents.
     */
    @Override
    public void getDataFailed(String msg) {
        ToastUtil.show(getActivity(), msg);
        // A failed load-more steps the page back and hides the footer, so the next scroll asks
        // for the same page again.
        if (loadingstate == 2) {
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    /**
     * 验证Token 的MVP
     */
    public void verifyLoginTokenPresenter() {
        // A new presenter is made on each call, with this fragment receiving the verify result.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);

        String timestampmy = String.valueOf(System.currentTimeMillis());//发送请求的时间戳
        Map<String, String> mmap = new HashMap();
        mmap.put("uid", Constant.Uid);
        mmap.put("loginToken", Constant.LoginToken);
        // Signed the same way as request(), but over uid and loginToken.
        String sign = StringUtil.getKeyValues(mmap);
        String pstsign = EncryptUtils.encryptMD5ToString(sign, timestampmy + Constant.REQUESTKEY).toLowerCase();

        verifyLoginTokenPresenter.getVerifyLoginToken(timestampmy, pstsign, Constant.Uid, Constant.LoginToken);
    }


    @Override
    public void getVerifyLoginTokenSuccess(BaseBean verifyLoginToken) {
        // Only a "200" reply goes on to the coupon request; any other code shows
        // VerifyLoginTokenDialog and loads nothing.
        if (verifyLoginToken.getCode().equals("200")) {
            request();
        } else {
            new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog).show();
        }
    }


    @Override
    public void getVerifyLoginTokenFailed(String msg) {
        // A failed check is treated like a failed list load, so a pending load-more also steps its
        // page back.
        getDataFailed(msg);
    }

    @Override
    public void showLoading() {
        // The loading dialog is created once and reused; hideLoading closes that same instance.
        if (null == mDialog) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Verifies without checking LonginState, and reloads from page 1 so the reply replaces the
        // list.
        if (getUserVisibleHint()) {
            loadingstate = 0;
            pageindex = 1;
            page = String.valueOf(pageindex);
            verifyLoginTokenPresenter();
        }
    }
}
