/*
 * Shows a paged list of comments for the fixed Constant.TID, loaded through EvaluateListPresenter,
 * with this activity as the view that receives its callbacks. A pull-to-refresh goes back to page
 * 1 and rebuilds the adapters. Scrolling to the end asks for the next page and appends it. The
 * loadingstate field is shared between the code that starts a request and getDataSuccess, which
 * uses it to decide between replacing and appending. The adapters are layered as
 * CommentListAdapter inside EmptyAdapter inside LoadMoreWrapper.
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
import cn.dordanor.ZLStore.adapter.CommentListAdapter;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.bean.EvaluateListBean;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.EvaluateListPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 */
public class CommentListActivity extends AppCompatActivity implements BaseView<EvaluateListBean> {

    private RecyclerView rv_commentlist;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private Dialog mDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EvaluateListPresenter evaluateListPresenter;
    /**
     * Page number as it is sent in the request, kept in step with pageindex; both start at page 1.
     */
    private String page = "1";
    private int pageindex = 1;
    private int loadingstate = 0;//加载方式 0:刷新 2:加载更多
    private CommentListAdapter commentListAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Handed to each new CommentListAdapter and cleared and refilled in place, not replaced, so
     * appended pages land in the list the adapter was built with.
     */
    private List<EvaluateListBean.Data> data = new ArrayList<>();
    private EmptyAdapter mEmptyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        AppManager.getInstance().addActivity(this);
        rv_commentlist = (RecyclerView) findViewById(R.id.rv_commentlist);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("评论列表");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        // The first load runs with loadingstate still 0, so its callback builds the adapter chain
        // that later load-more calls depend on.
        request();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, whatever page scrolling had reached.
                pageindex = 1;
                page = String.valueOf(pageindex);
                request();
                // State 0 makes getDataSuccess throw away the old rows instead of appending to
                // them.
                loadingstate = 0;
                // The spinner is hidden after 1000 ms whether or not the response has arrived by
                // then.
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

        rv_commentlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page, e.g. from 2 to 3; getDataFailed steps it back if that
                // page fails.
                pageindex++;
                page = String.valueOf(pageindex);
                request();
                loadingstate = 2;
                // Shows the loading footer while the next page is being fetched.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });
    }

    /**
     * Sends a signed request for the current page; a new presenter is built on each call.
     */
    public void request() {
        evaluateListPresenter = new EvaluateListPresenter(this);
        String timesamp = String.valueOf(System.currentTimeMillis());
        Map params = new HashMap();
        params.put("tid", Constant.TID);
        params.put("page", page);
        // The signature is the MD5 of the key/value string built from tid and page, salted with
        // the timestamp followed by Constant.REQUESTKEY, then lower-cased; the same timestamp is
        // sent along with it.
        evaluateListPresenter.getEvaluateList(timesamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), (timesamp + Constant.REQUESTKEY)).toLowerCase(), Constant.TID, page);
    }

    @Override
    public void getDataSuccess(EvaluateListBean bean) {
        // Only code "200" changes the list; any other code leaves the screen as it was.
        if (bean.getCode().equals("200")) {
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                // Replaces the rows with page 1 of the response.
                data.addAll(bean.getData());
                // Each refresh builds a fresh CommentListAdapter, EmptyAdapter and LoadMoreWrapper
                // around the same data list.
                commentListAdapter = new CommentListAdapter(data, CommentListActivity.this);
                mEmptyAdapter = new EmptyAdapter(commentListAdapter, CommentListActivity.this);
                loadMoreWrapper = new LoadMoreWrapper(mEmptyAdapter);
                rv_commentlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                rv_commentlist.setItemAnimator(new DefaultItemAnimator());
                // With no comments, the EmptyAdapter is attached directly, so no load-more footer
                // is shown.
                if (data.size() != 0) {
                    rv_commentlist.setAdapter(loadMoreWrapper);
                } else {
                    rv_commentlist.setAdapter(mEmptyAdapter);
                }
            }
            if (loadingstate == 2) {
                // A non-empty page is appended and the footer is reset for the next scroll; an
                // empty page means the end was reached and the footer switches to LOADING_END.
                if (bean.getData().size() != 0) {
                    data.addAll(bean.getData());
                    commentListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
                } else {
                    commentListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
                }
            }
        }
    }


    @Override
    public void getDataFailed(String error) {
        ToastUtil.show(this, error);
        // A failed page is asked for again on the next scroll to the end.
        if (loadingstate == 2) {
            // For example, if page 3 fails, pageindex goes back to 2, and the next onLoadMore asks
            // for 3 again.
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created only on the first call and reused after that.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
