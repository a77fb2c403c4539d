/*
 * Shows the project list tab for service type "2", with the same structure as the other page
 * fragments. onCreateView attaches refresh and scroll listeners that both go through request(),
 * which builds a timestamped MD5 signature and calls ServiceListPresenter. The presenter reports
 * back through getServiceListSuccess, getServiceListFailed, showLoading and hideLoading.
 * loadingstate, set before each request, decides whether a success rebuilds the list (0) or only
 * finishes the footer (1).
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

public class ProjectPage2Fragment extends Fragment implements ServiceListView {
    private static final String KEY = "EXTRA";
    private View mView;
    private TextView mTextView;
    private String title;
    private LoadMoreWrapper loadMoreWrapper;
    private RecyclerView rv_projectlist;
    private EmptyAdapter mEmptyAdapter;
    private ServiceListPresenter serviceListPresenter;
    private Dialog mDialog;
    private ProjectListAdapter projectListAdapter;
    /**
     * Load mode read by the callbacks: 0 for the first load or a refresh, 1 for a load-more.
     */
    private int loadingstate = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared and refilled in place on every state-0 success.
     */
    private List<ServiceListBean.Data> data = new ArrayList<>();
    //请求参数
    private static final String Type = "type";
    /**
     * Shared by all instances of this class; every request sends type "2".
     */
    private static String type = "2";
    public static ProjectPage2Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(KEY, title);
        ProjectPage2Fragment fragment = new ProjectPage2Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(KEY);
        }
        // The view is kept across calls, so listeners are attached again to the same widgets.
        if (mView == null) {
            mView = inflater.inflate(R.layout.project_page_fragment, container, false);
        }
        rv_projectlist = (RecyclerView) mView.findViewById(R.id.rv_projectlist);
        serviceListPresenter = new ServiceListPresenter(this);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        // The initial load starts here, before the swipe and scroll listeners are attached.
        request();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh switches back to mode 0, so its response replaces the list.
                loadingstate = 0;

                request();
                // The refresh spinner hides itself after 1000 ms, whether or not the response has
                // arrived.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
        // Without this, every reuse of mView would add one more load-more listener.
        rv_projectlist.clearOnScrollListeners();
        rv_projectlist.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                request();
                loadingstate = 1;
                // loadMoreWrapper must already exist from a state-0 success for the footer to
                // change here.
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);
            }
        });

        return mView;
    }
    /**
     * The signature is the lower-case MD5 of the key/value string of params, salted with timestamp
     * + Constant.REQUESTKEY. The timestamp goes out with it, so each call carries a fresh
     * signature.
     */
    public void request(){
        Map<String, String> params = new HashMap<>();
        params.put(Type,type);
        String timestamp = String.valueOf(System.currentTimeMillis());
        serviceListPresenter.getServiceList(timestamp,EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params),timestamp + Constant.REQUESTKEY).toLowerCase(),type);
    }
    @Override
    public void getServiceListSuccess(final ServiceListBean model) {
        // A non-"200" code only raises a toast, which leaves the list and loadingstate unchanged.
        if (model.getCode().equals("200")){
            if (loadingstate == 0){
                // The list is cleared in place so that the new adapter holds the same object.
                if (data.size() != 0){
                    data.clear();
                }
                data.addAll(model.getData());
                projectListAdapter = new ProjectListAdapter(data,getActivity());
                loadMoreWrapper = new LoadMoreWrapper(projectListAdapter);
                projectListAdapter.setItemClickListener(new TechnicianListAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {

                        // Reads the ID from this response's items at the tapped position and
                        // stores it in the static Constant.SID before opening
                        // ProjectDetailActivity.
                        Constant.SID = model.getData().get(position).ID;
                        startActivity(new Intent(getActivity(),ProjectDetailActivity.class));
                    }
                });
                mEmptyAdapter =  new EmptyAdapter(projectListAdapter,getActivity());
                rv_projectlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
                rv_projectlist.setItemAnimator(new DefaultItemAnimator());
                // The wrapper is attached only when there are items. Otherwise the empty adapter
                // is attached, and it wraps the same list adapter.
                if (data.size() != 0){
                    rv_projectlist.setAdapter(loadMoreWrapper);
                }else {
                    rv_projectlist.setAdapter(mEmptyAdapter);
                }
            }
            if (loadingstate == 1){
                // A load-more success does not add to data; it notifies mEmptyAdapter and marks
                // the footer LOADING_END.
                mEmptyAdapter.notifyDataSetChanged();
                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);
            }
        }else {
            ToastUtil.show(getActivity(), model.getMessage());
        }
    }

    @Override
    public void getServiceListFailed(String msg) {
        ToastUtil.show(getActivity(), msg);
        // A failed load-more hides the footer again, so the next scroll retries.
        if (loadingstate == 1) {
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built once and then reused.
        if (mDialog == null) {

            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }

    }
    @Override
    public void hideLoading() {

        // Closes the dialog but keeps the reference, so showLoading will not create a new one.
        DialogUtils.closeDialog(mDialog);
    }
}
