/*
 * Shows the signed-in user's balance change records in a paged list that can be filtered by change
 * type from a drop-down menu. onCreate asks the type presenter for the record types, whose reply
 * builds the menu, and it wires pull-to-refresh and scroll-to-end paging. Every list load first
 * checks the login token, and only a 200 reply leads to request(), which fetches the page held in
 * page for the chosen type. The fields pageindex, page and loadingstate are shared between the
 * triggers (resume, refresh, menu, scroll) and getDataSuccess, which uses loadingstate to decide
 * whether to rebuild the list or append to it.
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
import cn.dordanor.ZLStore.adapter.BalanceRecordListAdapter;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.bean.BalanceRecordTypeBean;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.UserBalanceRecordBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.dropdownmenu.DropDownMenu;
import cn.dordanor.ZLStore.dropdownmenu.OnMenuSelectedListener;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.BalanceRecordTypePresenter;
import cn.dordanor.ZLStore.presenter.UserBalanceRecordPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BalanceRecordTypeView;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额记录
 */
public class BalanceRecordActivity extends AppCompatActivity implements BaseView<UserBalanceRecordBean>,BalanceRecordTypeView,VerifyLoginTokenView<BaseBean> {

    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private DropDownMenu dm_filterlist;
    private BalanceRecordTypePresenter balanceRecordTypePresenter;
    private UserBalanceRecordPresenter userBalanceRecordPresenter;
    private List<String[]> filterlist;
    private RecyclerView rv_balancerecord;
    private BalanceRecordListAdapter balanceRecordListAdapter;
    /**
     * Backing list owned by this activity and handed to BalanceRecordListAdapter; it is cleared
     * and refilled on a reload and extended on a page append, each time followed by
     * notifyDataSetChanged.
     */
    private List<UserBalanceRecordBean.Data> data = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreWrapper loadMoreWrapper;
    private Dialog mDialog;
    private EmptyAdapter mEmptyAdapter;
    /**
     * Record type sent with each list request; it is set to empty when the first menu row, 全部, is
     * picked, and otherwise to the Type of the chosen server entry.
     */
    private String type = "";
    /**
     * String form of pageindex sent as the page parameter; every place that changes pageindex
     * rewrites this right after, so the two stay in step.
     */
    private String page = "1";
    /**
     * 页数
     */
    private int pageindex = 1;
    /**
     * 列表状态
     */
    private int loadingstate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_record);

        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("余额记录");

        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceRecordActivity.this.finish();
            }
        });
        dm_filterlist = (DropDownMenu) findViewById(R.id.dm_filter);
        rv_balancerecord = (RecyclerView) findViewById(R.id.rv_balancerecord);
        balanceRecordTypePresenter = new BalanceRecordTypePresenter(this);
        // Requests the record types once. The request is signed like the other calls: the MD5 of
        // the parameter key-value string, salted with this timestamp plus Constant.REQUESTKEY, is
        // lowercased. The idType passed here matches the one in the signed map.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("idType", "1");
        String md5items = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(paramsMap), timestamp + Constant.REQUESTKEY).toLowerCase();
        balanceRecordTypePresenter.getBalanceRecordType(timestamp, md5items, "1");

        /**
         * 初始化userBalanceRecordPresenter
         */
        userBalanceRecordPresenter = new UserBalanceRecordPresenter(this);
        /**
         * 初始化SwipeRefreshLayout并设置监听
         */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to page 1 and marks the load as a full reload, so
                // getDataSuccess replaces the list instead of appending to it.
                pageindex = 1;
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter();
                loadingstate = 0;
                //一秒后停止刷新动画
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped after one second whether or not the data has
                        // arrived; the null check guards the delayed run.
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

        /**
         * 加载更多数据监听
         */
        rv_balancerecord.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                //加载更多操作
                pageindex++;
                // The page number is advanced before the token check, so request() sends, for
                // example, page 3 after pages 1 and 2 are shown; state 2 tells getDataSuccess to
                // append.
                page = String.valueOf(pageindex);
                verifyLoginTokenPresenter(); //正在加载更多数据
                loadingstate = 2;
                //设置底部的状态：正在加载
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-checks the token and reloads the list from page 1, so a page already
        // appended is not appended again. If the login state is not 1, every activity is closed.
        if (Constant.LonginState == 1) {
            loadingstate = 0;
            pageindex = 1;
            page = String.valueOf(pageindex);
            verifyLoginTokenPresenter();
        } else {
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 验证loginToken的值
     */
    public void verifyLoginTokenPresenter() {
        //验证loginToken的值
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        // Signs uid and loginToken with the same timestamp-salted MD5 scheme. The reply arrives in
        // getVerifyLoginTokenSuccess, which only then issues the list request, so every list load
        // goes through this check.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", Constant.Uid);
        paramsMap.put("loginToken", Constant.LoginToken);
        String md5items = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(paramsMap), timestamp + Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, md5items, Constant.Uid, Constant.LoginToken);
    }

    /**
     * Fetches one page of records for the current type and page fields; the three values in the
     * signed map are the same ones passed to the presenter. The result comes back in
     * getDataSuccess or getDataFailed.
     */
    public void request() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", Constant.Uid);
        paramsMap.put("type", type);
        paramsMap.put("page", page);
        String md5items = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(paramsMap), timestamp + Constant.REQUESTKEY).toLowerCase();
        userBalanceRecordPresenter.getUserBalanceRecord(timestamp, md5items, Constant.Uid, type, page);
    }

    @Override
    public void getDataSuccess(UserBalanceRecordBean userBalanceRecordBean) {
        if (userBalanceRecordBean.getCode().equals("200")) {
            // State 0 is a full reload: the list is refilled from the reply, and a new adapter
            // chain is built and attached, with the record adapter inside EmptyAdapter inside
            // LoadMoreWrapper. When the reply is empty, only EmptyAdapter is attached and the
            // load-more wrapper is left out.
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(userBalanceRecordBean.getData());
                balanceRecordListAdapter = new BalanceRecordListAdapter(data,BalanceRecordActivity.this);
                mEmptyAdapter = new EmptyAdapter(balanceRecordListAdapter,BalanceRecordActivity.this);
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(BalanceRecordActivity.this, LinearLayoutManager.VERTICAL, false);
                rv_balancerecord.setLayoutManager(layoutManager);
                rv_balancerecord.setItemAnimator(new DefaultItemAnimator());
                if (data.size() == 0){
                    rv_balancerecord.setAdapter(mEmptyAdapter);
                }else{
                    rv_balancerecord.setAdapter(loadMoreWrapper);
                }
            }
            if (loadingstate == 1) {
                if (userBalanceRecordBean.getData().size() != 0) {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    data.addAll(userBalanceRecordBean.getData());
                    balanceRecordListAdapter.notifyDataSetChanged();
                } else {
                    if (data.size() != 0) {
                        data.clear();
                    }
                    balanceRecordListAdapter.notifyDataSetChanged();
                }
            }
            // State 2 appends a page. A non-empty page sets the footer to LOADING_COMPLETE, so
            // scrolling can ask for the next page, and an empty page sets it to LOADING_END.
            if (loadingstate == 2) {
                if (userBalanceRecordBean.getData().size() != 0) {
                    data.addAll(userBalanceRecordBean.getData());
                    balanceRecordListAdapter.notifyDataSetChanged();
                    //加载完成
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    balanceRecordListAdapter.notifyDataSetChanged();
                    //没有更多数据
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        } else {
            // A non-200 code shows the server's message and leaves the list unchanged.
            ToastUtil.show(BalanceRecordActivity.this, userBalanceRecordBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {
        ToastUtil.show(BalanceRecordActivity.this, msg);
        // A failed page is asked for again on the next scroll to the end.
        if (loadingstate == 2) {
            // Example: if loading page 3 fails, pageindex goes back to 2, so the next scroll to
            // the end increments it to 3 again.
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // A 200 token reply sends the list request. Any other code opens VerifyLoginTokenDialog,
        // and no list request is sent.
        if (baseBean.getCode().equals("200")) {
            request();
        } else {
            VerifyLoginTokenDialog verifyLoginTokenDialog = new VerifyLoginTokenDialog(BalanceRecordActivity.this, R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {
        // A failed token check is reported like a failed list load, including the page rollback
        // when the load was a load-more.
        getDataFailed(msg);
    }

    @Override
    public void showLoading() {
        // The loading dialog is created only while mDialog is null.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(BalanceRecordActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getBalanceRecordTypeSuccess(BalanceRecordTypeBean balanceRecordTypeBean) {
        if (balanceRecordTypeBean.getCode().equals("200")) {
            if (balanceRecordTypeBean.getData().size() != 0) {
                List<String> menuitems= new ArrayList<>();
                final List<String> typelist= new ArrayList<>();
                // Builds one more menu row than there are types: row 0 is 全部 and row i holds the
                // Name of server entry i-1, while typelist keeps only the Types. Example: three
                // types give four rows and a typelist of three.
                for (int i=0;i<balanceRecordTypeBean.getData().size()+1;i++){
                    if (i==0){
                        menuitems.add("全部");
                    }else{
                        menuitems.add(balanceRecordTypeBean.getData().get(i-1).Name);
                        typelist.add(balanceRecordTypeBean.getData().get(i-1).Type);
                    }
                }
                String[] frists = menuitems.toArray(new String[menuitems.size()]);
                //下拉列表内容项
                filterlist = new ArrayList<>();
                // The menu has a single column, so filterlist holds one array of row titles.
                filterlist.add(frists);
                //下拉菜单栏初始标题
                String[] filtertitle = {"余额变更类型"};
                //菜单栏个数
                dm_filterlist.setmMenuCount(1);
                //菜单选项的个数
                dm_filterlist.setmShowCount(6);
                //下拉框是否显示图标
                dm_filterlist.setShowCheck(true);
                //标题字体大小
                dm_filterlist.setmMenuTitleTextSize(18);
                //设置标题字体颜色
                dm_filterlist.setmMenuTitleTextColor(BalanceRecordActivity.this.getResources().getColor(R.color.no_project_btn));
                //菜单字体颜色
                dm_filterlist.setmMenuListTextColor(BalanceRecordActivity.this.getResources().getColor(R.color.dark_gray));
                //菜单背景颜色
                dm_filterlist.setmMenuBackColor(BalanceRecordActivity.this.getResources().getColor(R.color.fill_background));
                //菜单选中时标题字体颜色
                dm_filterlist.setmMenuPressedTitleTextColor(BalanceRecordActivity.this.getResources().getColor(R.color.turquoise));
                //选择背景颜色
                dm_filterlist.setmMenuPressedBackColor(Color.WHITE);
                //显示图标
                dm_filterlist.setmCheckIcon(R.drawable.select);
                //向上的图片
                dm_filterlist.setmUpArrow(R.drawable.downarrow);
                //向下的图片
                dm_filterlist.setmDownArrow(R.drawable.downarrow);
                //默认标题
                dm_filterlist.setDefaultMenuTitle(filtertitle);
                //所有菜单的内容
                dm_filterlist.setmMenuItems(filterlist);
                //点击事件
                dm_filterlist.setMenuSelectedListener(new OnMenuSelectedListener() {
                    @Override
                    public void onSelected(View view, int RowIndex, int ColumnIndex) {
                        // Maps a row back to its type: row 0 clears the filter, and row 2 picks
                        // typelist.get(1), the second server type.
                        if (RowIndex==0){
                            type="";
                        }else{
                            type=typelist.get(RowIndex-1);
                        }
                        //切换类型后从第一页开始加载
                        pageindex = 1;
                        // Changing the type restarts paging at page 1 as a full reload, so the old
                        // type's records are replaced rather than appended to.
                        page = String.valueOf(pageindex);
                        loadingstate = 0;
                        verifyLoginTokenPresenter();
                    }
                });
                //列表调试开关
                dm_filterlist.setIsDebug(false);
            } else {
                // An empty type list leaves the drop-down menu unconfigured and only shows a
                // toast.
                ToastUtil.show(BalanceRecordActivity.this, "暂无数据");
            }
        } else {
            ToastUtil.show(BalanceRecordActivity.this, balanceRecordTypeBean.getMessage());
        }
    }

    @Override
    public void getBalanceRecordTypeFailed(String msg) {

    }
}
