/*
 * Shows the user's collected technicians as a paged list, and sends a collection request with type
 * "0" when an item is tapped. Every server call is preceded by a login-token check: resume,
 * pull-to-refresh, scroll-to-end and item taps each set the page and mode fields and then call
 * verifyLoginTokenPresenter. The token callback then either sends the collection request (when
 * onclickstate is 1) or requests the current list page. List replies reach
 * getCollectTechnicianListSuccess, which rebuilds the adapter chain for page 1 or appends later
 * pages. Each request is signed with an MD5 of its parameters, salted with the timestamp plus
 * Constant.REQUESTKEY.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.ScheduleListAdapter;
import cn.dordanor.ZLStore.adapter.TechnicianCollectListAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.CollectionTechnicianPresenter;
import cn.dordanor.ZLStore.presenter.UserCollectTechnicianListPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.CollectTechnicianListView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnicianCollectActivity extends AppCompatActivity implements BaseView<BaseBean>, CollectTechnicianListView, VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private Dialog mDialog;
    private RecyclerView rv_techniciancollect;
    /**
     * pageindex is the page being requested, and page is the same number as a string. Every change
     * to pageindex is followed by resetting page, because request() sends only page.
     */
    private int pageindex = 1;
    private int loadingstate = 0;//0表示首次进入或下拉刷新,2表示上拉加载更多
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * The one list shared with TechnicianCollectListAdapter. Item taps read IDs from it, so it is
     * changed in place with clear and addAll rather than replaced.
     */
    private List<TechnicianListBean.Data> data = new ArrayList<>();
    private TechnicianCollectListAdapter technicianCollectListAdapter;
    private String page = String.valueOf(pageindex);
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * ID of the last tapped technician, held between the tap and the token callback that sends it
     * as tid.
     */
    private String tid;
    private UserCollectTechnicianListPresenter userCollectTechnicianListPresenter;
    private CollectionTechnicianPresenter collectionTechnicianPresenter;
    private int onclickstate = 0;//1表示点击了列表项,验证token后提交收藏操作
    private EmptyAdapter mEmptyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_collect);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);

        AppManager.getInstance().addActivity(this);

        titlebar_title.setText("技师收藏");

        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_techniciancollect = (RecyclerView) findViewById(R.id.rv_techniciancollect);
        userCollectTechnicianListPresenter = new UserCollectTechnicianListPresenter(this);
        collectionTechnicianPresenter = new CollectionTechnicianPresenter(this);

        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1. The list request itself is issued only by
                // getVerifyLoginTokenSuccess, once the token passes.
                pageindex = 1;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 0;
                // The spinner is hidden after a fixed 1000 ms, without waiting for any reply.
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

        rv_techniciancollect.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 shown, pageindex becomes 3 and page becomes "3". If
                // that request fails, getCollectTechnicianListFailed drops both back to 2.
                pageindex = pageindex + 1;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 2;
                // Puts the footer into its loading state until the reply sets LOADING_COMPLETE or
                // LOADING_END.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a logged-in state of 1 verifies the token, and the list is then reloaded from
        // page 1 so a page already appended is not appended again. Any other value closes every
        // activity registered with AppManager.
        if (Constant.LonginState == 1) {
            loadingstate = 0;
            pageindex = 1;
            page = String.valueOf(pageindex);
            /**
             * 验证token
             */
            verifyLoginTokenPresenter();
        } else {
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * The signature covers uid and page. StringUtil.getKeyValues turns the map into a string,
     * which is hashed with MD5 using t plus REQUESTKEY and lowercased. The same uid and page are
     * also passed as plain arguments.
     */
    public void request(){
        String t = String.valueOf(System.currentTimeMillis());
        Map<String, String> mapKeyValues = new HashMap<>();
        mapKeyValues.put("uid", Constant.Uid);
        mapKeyValues.put("page", page);
        userCollectTechnicianListPresenter.getUserCollectTechnicianList(t, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapKeyValues), t + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, page);
    }

    @Override
    public void getDataSuccess(BaseBean bean) {
        // On code 200 the message is shown and the list is reloaded from page 1 in rebuild mode,
        // so the change appears. Any other code goes through getDataFailed.
        if (bean.getCode().equals("200")) {
            ToastUtil.show(TechnicianCollectActivity.this, bean.getMessage());
            pageindex = 1;
            page = String.valueOf(pageindex);
            loadingstate = 0;
            request();
        } else {
            getDataFailed(bean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String message) {
        ToastUtil.show(TechnicianCollectActivity.this, message);
        // The technician is still collected: rebinding puts back the icon the tap switched off.
        technicianCollectListAdapter.notifyDataSetChanged();
    }

    /**
     * 验证Token
     */
    public void verifyLoginTokenPresenter() {
        // A new presenter is made for each check. t is the current time in milliseconds and also
        // salts the MD5, so each call is signed differently.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);

        String t = String.valueOf(System.currentTimeMillis());
        Map<String, String> mapKeyValues = new HashMap<String, String>();
        mapKeyValues.put("uid", Constant.Uid);
        mapKeyValues.put("loginToken", Constant.LoginToken);

        verifyLoginTokenPresenter.getVerifyLoginToken(t, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapKeyValues), t + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean verifyLoginTokenBean) {
        if (verifyLoginTokenBean.getCode().equals("200")) {
            // onclickstate 1 means this check was started by an item tap. The signature covers
            // uid, tid and type "0". Resetting onclickstate to 0 makes the next successful check
            // load the list instead.
            if (onclickstate == 1) {
                String t = String.valueOf(System.currentTimeMillis());
                Map<String, String> mapKeyValues = new HashMap<String, String>();
                mapKeyValues.put("uid", Constant.Uid);
                mapKeyValues.put("tid", tid);
                mapKeyValues.put("type", "0");
                collectionTechnicianPresenter.getCollectionTechnician(t, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(mapKeyValues), t + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, tid, "0");
                onclickstate = 0;
            }else{
                request();
            }
        } else {
            // Any code other than 200 shows a VerifyLoginTokenDialog, and neither the list request
            // nor the collection request is sent.
            VerifyLoginTokenDialog verifyLoginTokenDialog = new VerifyLoginTokenDialog(TechnicianCollectActivity.this, R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String message) {
        // A failed check for an uncollect tap is not taken up again by the next check.
        if (onclickstate == 1) {
            onclickstate = 0;
            getDataFailed(message);
        } else {
            getCollectTechnicianListFailed(message);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built only on the first call. Later calls keep the existing one.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(TechnicianCollectActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getCollectTechnicianListSuccess(TechnicianListBean collectTechnicianListBean) {
        if (collectTechnicianListBean.getCode().equals("200")) {
            // Mode 0 covers first load, resume, refresh and reload after a collection change. The
            // contents are replaced and the adapter chain is rebuilt: TechnicianCollectListAdapter
            // inside EmptyAdapter inside LoadMoreWrapper. The item listener records the tapped ID
            // and starts a token check.
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(collectTechnicianListBean.getData());
                technicianCollectListAdapter = new TechnicianCollectListAdapter(data, TechnicianCollectActivity.this);
                technicianCollectListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onclickstate = 1;
                        tid = data.get(position).ID;
                        verifyLoginTokenPresenter();
                    }
                });
                mEmptyAdapter = new EmptyAdapter(technicianCollectListAdapter,TechnicianCollectActivity.this);
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_techniciancollect.setLayoutManager(new LinearLayoutManager(TechnicianCollectActivity.this, LinearLayoutManager.VERTICAL, false));
                rv_techniciancollect.setItemAnimator(new DefaultItemAnimator());
                // An empty page-1 result sets EmptyAdapter directly, leaving LoadMoreWrapper out
                // of the RecyclerView.
                if(data.size()!=0) {
                    rv_techniciancollect.setAdapter(loadMoreWrapper);
                }else{
                    rv_techniciancollect.setAdapter(mEmptyAdapter);
                }
            }
            if (loadingstate == 1) {
                if (collectTechnicianListBean.getData().size() != 0) {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    data.addAll(collectTechnicianListBean.getData());
                    technicianCollectListAdapter.notifyDataSetChanged();
                } else {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    technicianCollectListAdapter.notifyDataSetChanged();
                }
            }
            // Mode 2 appends the next page to data. A non-empty page sets LOADING_COMPLETE so
            // scrolling can load again, while an empty page sets LOADING_END.
            if (loadingstate == 2) {
                if (collectTechnicianListBean.getData().size() != 0) {
                    data.addAll(collectTechnicianListBean.getData());
                    technicianCollectListAdapter.notifyDataSetChanged();
                    // The replacement listener behaves the same as the one set in mode 0, reading
                    // IDs from the grown data list.
                    technicianCollectListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick( int position) {
                            onclickstate = 1;
                            tid = data.get(position).ID;
                            verifyLoginTokenPresenter();
                        }
                    });
                    // Marks this page as done so the footer can request the next one.
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    technicianCollectListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        }
    }

    @Override
    public void getCollectTechnicianListFailed(String message) {
        // The message is shown for every mode; only a failed load-more also rolls back the page
        // counter.
        ToastUtil.show(TechnicianCollectActivity.this, message);
        // A failed page is asked for again on the next scroll to the end.
        if (loadingstate == 2) {
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }
}
