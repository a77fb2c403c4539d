/*
 * Shows one tab of a project list, filled from the service-list presenter and filtered by a static
 * type code that starts as "7". onCreateView wires the views and sends the first request.
 * Pull-to-refresh and scrolling to the end call request() again. loadingstate tells
 * getServiceListSuccess and getServiceListFailed whether a reply answers a refresh (0) or a
 * load-more (1). A refresh reply rebuilds the adapters around the shared data list, while a
 * load-more reply only touches the adapters built by an earlier successful refresh.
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

public class ProjectPage7Fragment extends Fragment implements ServiceListView {

    private static final String KEY = "EXTRA";
    private static final String Type = "type";
    /**
     * Static, so setType changes the type sent by every instance of this fragment, including ones
     * already on screen.
     */
    private static String type = "7";
    private String title;
    private View mView;
    private RecyclerView rv_projectlist;
    private ServiceListPresenter serviceListPresenter;
    private SwipeRefreshLayout swipeRefreshLayout ;
    private ProjectListAdapter projectListAdapter;
    private EmptyAdapter mEmptyAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    private int loadingstate = 0; //0刷新 1加载
    private TextView mTextView;
    private Dialog mDialog;
    /**
     * Backing list passed to ProjectListAdapter; a refresh clears it and refills it in place
     * rather than replacing it.
     */
    private List<ServiceListBean.Data> data = new ArrayList<>();

    /**
     * Keeps the title under KEY in the arguments Bundle, so it survives fragment re-creation;
     * onCreateView reads it back.
     */
    public static ProjectPage7Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY, title);
        ProjectPage7Fragment fragment = new ProjectPage7Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void setType(String type) {
        ProjectPage7Fragment.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY);
        }

        // The root view is inflated once and reused if onCreateView runs again for this instance,
        // so the lookups below find the same child views.
        if (mView == null) {
            mView = inflater.inflate(R.layout.project_page_fragment, container, false);
        }

        rv_projectlist = (RecyclerView) mView.findViewById(R.id.rv_projectlist);

        serviceListPresenter = new ServiceListPresenter(this);

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        // The first load runs while loadingstate is still 0, so its reply builds the adapters.
        request();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingstate = 0;
                request();
                // The spinner stops after a fixed 1000 ms, not when the reply arrives; the null
                // check guards a cleared reference.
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

        // Clearing first keeps a reused view from gaining one more scroll listener every time the
        // view is created.
        rv_projectlist.clearOnScrollListeners();
        rv_projectlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                request();
                loadingstate = 1;
                // Uses loadMoreWrapper, which exists only after a refresh reply carrying code
                // "200".
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });

        return mView;
    }

    public void request() {

        Map<String, String> parmes = new HashMap<>();
        parmes.put(Type, type);
        // The signature is the lowercase MD5 hex of the key-value string built from the
        // parameters, salted with this timestamp followed by Constant.REQUESTKEY, so the same
        // timestamp is sent with it.
        String timestamp = String.valueOf(System.currentTimeMillis());
        serviceListPresenter.getServiceList(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(parmes), timestamp + Constant.REQUESTKEY).toLowerCase(), type);
    }

    @Override
    public void getServiceListSuccess(final ServiceListBean model) {
        // Only code "200" counts as success; any other code shows the server's message and leaves
        // the current list untouched.
        if (model.getCode().equals("200")) {
            if (loadingstate == 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(model.getData());
                // Adapters are rebuilt on every refresh; the click listener below indexes this
                // reply's data, which lines up with the list because data was just refilled from
                // it.
                projectListAdapter = new ProjectListAdapter(data, getActivity());
                loadMoreWrapper = new LoadMoreWrapper(projectListAdapter);
                projectListAdapter.setItemClickListener(new TechnicianListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Leaves the chosen ID in the static Constant.SID before opening
                        // ProjectDetailActivity.
                        Constant.SID = model.getData().get(position).ID;
                        startActivity(new Intent(getActivity(), ProjectDetailActivity.class));
                    }
                });
                mEmptyAdapter = new EmptyAdapter(projectListAdapter, getActivity());

                rv_projectlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_projectlist.setItemAnimator(new DefaultItemAnimator());
                // For example, a reply with zero items leaves data empty and shows EmptyAdapter,
                // while one with three items shows the load-more wrapper.
                if (data.size() != 0) {
                    rv_projectlist.setAdapter(loadMoreWrapper);
                } else {
                    rv_projectlist.setAdapter(mEmptyAdapter);
                }

            }
            // A load-more reply only notifies the empty-state adapter and sets the footer to
            // LOADING_END.
            if (loadingstate == 1) {
                mEmptyAdapter.notifyDataSetChanged();
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
            }
        } else {
            ToastUtil.show(getActivity(), model.getMessage());
        }

    }

    @Override
    public void getServiceListFailed(String failedString) {
        ToastUtil.show(getActivity(), failedString);
        // A failed load-more hides the footer again, so the next scroll retries.
        if (loadingstate == 1) {
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built on the first call only and that one instance is reused; hideLoading
        // closes it.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
