/*
 * Shows the service list for type "5" in a pull-to-refresh RecyclerView and opens a detail screen
 * for a tapped row. onCreateView wires the views and fires the first request. Pull-to-refresh and
 * scroll-to-end both call request(), and the presenter reports back through getServiceListSuccess
 * or getServiceListFailed. The shared field loadingstate picks the branch: 0 rebuilds data and the
 * adapters from the reply, and 1 only settles the load-more footer. Scroll-to-end depends on
 * loadMoreWrapper, which is created only by a first successful reply handled with loadingstate 0.
 */
package cn.dordanor.ZLStore.pagefragment.project;

import android.app.Dialog;
import android.content.Intent;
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
import cn.dordanor.ZLStore.activity.ProjectDetailActivity;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.ProjectListAdapter;
import cn.dordanor.ZLStore.adapter.TechnicianListAdapter;
import cn.dordanor.ZLStore.bean.ServiceListBean;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.ServiceListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.ServiceListView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectPage5Fragment extends Fragment implements ServiceListView {
    /**
     * Category value placed both in the signed parameter map and in the presenter call. It is
     * static, so all instances of this class share it.
     */
    private static String type = "5";
    /**
     * Reused when the view is re-created, so inflation happens only once per fragment instance.
     */
    private View mView;
    /**
     * Bundle key linking newInstance, which writes the title, to onCreateView, which reads it.
     */
    private static final String KEY = "EXTRA";
    private String title;
    private TextView mTextView;
    private Dialog mDialog;
    private ServiceListPresenter serviceListPresenter;
    private ProjectListAdapter projectListAdapter;
    private RecyclerView rv_projectlist;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 means the awaited reply is from the first load or a pull-to-refresh, and 1 means it is
     * from a scroll-to-end. The success and failure callbacks branch on it.
     */
    private int loadingstate = 0;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyAdapter mEmptyAdapter;

    /**
     * Stores the title in the arguments Bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ProjectPage5Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY, title);

        ProjectPage5Fragment fragment = new ProjectPage5Fragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Rows given to ProjectListAdapter. They are replaced completely on each successful reply with
     * loadingstate 0.
     */
    private List<ServiceListBean.Data> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY);
        }

        if (mView == null) {
            mView = inflater.inflate(R.layout.project_page_fragment, container, false);
        }

        rv_projectlist = (RecyclerView) mView.findViewById(R.id.rv_projectlist);
        serviceListPresenter = new ServiceListPresenter(this);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        // Sent while loadingstate is 0, so this first reply builds the adapters.
        request();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingstate = 0;
                request();
                // Ends the spinner after 1000 ms even if no reply came. The checks leave it alone
                // when the view is gone or refreshing already stopped.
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

        // Without clearing, a reused view would gain another load-more listener on each
        // onCreateView.
        rv_projectlist.clearOnScrollListeners();
        rv_projectlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                request();
                loadingstate = 1;
                // Puts the footer into LOADING until a callback changes it.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });

        return mView;
    }

    public void request() {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // Millisecond timestamp. It goes to the presenter and, with Constant.REQUESTKEY appended,
        // salts the MD5 of the key-value string from map, sent lowercased as the signature.
        String timestamp = String.valueOf(System.currentTimeMillis());

        serviceListPresenter.getServiceList(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map),
                timestamp + Constant.REQUESTKEY).toLowerCase(), type);
    }

    @Override
    public void getServiceListSuccess(final ServiceListBean model) {
        // Only code "200" counts as success. Other codes show the server message in a toast.
        if (model.getCode().equals("200")) {
            if (loadingstate == 0) {
                if (data.size() != 0){
                    data.clear();
                }
                data.addAll(model.getData());
                projectListAdapter = new ProjectListAdapter(data, getActivity());
                loadMoreWrapper = new LoadMoreWrapper(projectListAdapter);
                // On tap, the row's ID from this reply is saved in the static Constant.SID,
                // because the detail Intent carries no extras.
                projectListAdapter.setItemClickListener(new TechnicianListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Constant.SID = model.getData().get(position).ID;
                        startActivity(new Intent(getActivity(), ProjectDetailActivity.class));
                    }
                });
                // Empty-state adapter wrapping the same row adapter.
                mEmptyAdapter = new EmptyAdapter(projectListAdapter, getActivity());
                rv_projectlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_projectlist.setItemAnimator(new DefaultItemAnimator());
                // The empty adapter is set first. The check below then replaces it with
                // loadMoreWrapper when rows exist, so 2 rows end on the wrapper and 0 rows stay on
                // mEmptyAdapter.
                rv_projectlist.setAdapter(mEmptyAdapter);
                if (data.size() != 0){
                    rv_projectlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_projectlist.setAdapter(mEmptyAdapter);
                }
            }
            // A load-more reply appends nothing. It only notifies the empty-state adapter and
            // moves the footer to LOADING_END.
            if (loadingstate == 1) {
                mEmptyAdapter.notifyDataSetChanged();
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
            }
        } else {
            ToastUtil.show(getActivity(), model.getMessage());
        }
    }

    @Override
    public void getServiceListFailed(String error) {
        ToastUtil.show(getActivity(), error);
        // A failed load-more hides the footer again, so the next scroll retries.
        if (loadingstate == 1) {
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created on the first call only, and later calls reuse it.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
