/*
 * Lists technicians for a chosen work time as a paged, pull-to-refresh list and returns the one
 * tapped to the caller. request signs the current cid, sid, workTime, latlong and page values and
 * hands them to SelectTechnicianListPresenter, whose answers come back through the BaseView
 * callbacks. pageindex, page and loadingstate are shared by the refresh listener, the
 * scroll-to-end listener and getDataSuccess. In loadingstate, 0 marks the first load, 1 a refresh
 * that replaces the list and 2 a load-more that appends to it. A tap stores the technician's
 * coordinates and sex in Constant and finishes with "id" and "name" extras; backing out sends "id"
 * as "-1".
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.SelectTechnicianListAdapter;
import cn.dordanor.ZLStore.bean.TechnicianListBean;
import cn.dordanor.ZLStore.loadmore.EndlessRecyclerOnScrollListener;
import cn.dordanor.ZLStore.loadmore.LoadMoreWrapper;
import cn.dordanor.ZLStore.presenter.SelectTechnicianListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTechnicianListActivity extends AppCompatActivity implements BaseView<TechnicianListBean>{
    private TextView titlebar_title;
    private ImageView titlebar_left_img;
    private Dialog mDialog;
    private RecyclerView rv_selecttechnicianlist;
    private SelectTechnicianListPresenter selectTechnicianListPresenter;
    private SelectTechnicianListAdapter selectTechnicianListAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyAdapter mEmptyAdapter;
    /**
     * workTime comes from the caller's "time" extra and is sent unchanged with every page request.
     */
    private String sid,workTime;
    /**
     * pageindex is the page number and page its string form, which is what request sends; every
     * change sets both together.
     */
    private int pageindex = 1;
    private int loadingstate = 0;
    /**
     * The single list the adapter reads: refresh and load-more change it in place and notify the
     * adapter rather than replacing it.
     */
    private List<TechnicianListBean.Data> data = new ArrayList<>();
    private String page = "1";
    /**
     * Built once, when the activity object is created, from the Constant coordinates at that
     * moment; for example 30.5 and 114.3 give "30.5,114.3".
     */
    private String latlong = Constant.Latitude+","+Constant.Longitude;

    private SwipeRefreshLayout swipeRefreshLayout;

    private final static int RequestCode1 = 1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_technician_list);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title.setText("选技师");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * setResult():数据返回,放置在finish()之前
                 *
                 * 参数1:
                 Activity_OnResult 返回数据标示
                 * 参数2:
                 Itent 带有数据的意图对象
                 */
                Intent intent = new Intent(SelectTechnicianListActivity.this,FillInformationActivity.class);
                intent.putExtra("id", "-1");
                SelectTechnicianListActivity.this.setResult(RequestCode1, intent);
                finish();
            }
        });

        rv_selecttechnicianlist = (RecyclerView) findViewById(R.id.rv_selecttechnicianlist);
        selectTechnicianListPresenter = new SelectTechnicianListPresenter(this);
        // Read before the first request so that call already carries the chosen time.
        workTime = getIntent().getStringExtra("time");
        request();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so later load-more calls count up from there
                // again.
                pageindex = 1;
                page = String.valueOf(pageindex);
                request();
                loadingstate = 1;
                // The spinner is cleared after 1000 ms whether or not the response has arrived.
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

        /**
         * 添加滚动到底部自动加载更多
         */
        rv_selecttechnicianlist.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {
                // The number is raised before the call, so the first scroll to the end after the
                // initial load asks for page 2.
                pageindex ++;
                page = String.valueOf(pageindex);
                request();
                loadingstate = 2;

                loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING);//正在加载数据
            }

        });
    }
    public void request(){
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> list=new HashMap<>();
        list.put("cid", Constant.CID);
        list.put("sid",Constant.SID);
        list.put("workTime",workTime);
        list.put("latlong", latlong);
        list.put("page",page);
        // Same signing as elsewhere: the five request values are keyed in the map, turned into a
        // string, and MD5-hashed with timestamp plus Constant.REQUESTKEY as salt, then lowercased.
        String sign =EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(list), timestamp+Constant.REQUESTKEY).toLowerCase();
        selectTechnicianListPresenter.getSelectTechnicianList(timestamp,sign,Constant.CID,Constant.SID,workTime,latlong,page);

    }
    @Override
    public void getDataSuccess(final TechnicianListBean technicianListBean) {
        if (technicianListBean.getCode().equals("200")){

            // The first load creates the adapters, or a refresh after a first load that failed.
            // Refresh and load-more otherwise reuse them.
            if (loadingstate == 0 || selectTechnicianListAdapter == null){
                // After a failed first load followed by a refresh, this fills data, and the
                // refresh branch below clears it and adds the same page again, leaving exactly one
                // copy.
                data.addAll(technicianListBean.getData());
                selectTechnicianListAdapter = new SelectTechnicianListAdapter(data,this);
                loadMoreWrapper = new LoadMoreWrapper(selectTechnicianListAdapter);
                selectTechnicianListAdapter.setItemClickListener(new SelectTechnicianListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(SelectTechnicianListActivity.this,FillInformationActivity.class);
                        String id = data.get(position).ID;
                        String name = data.get(position).UserName;
                        Constant.DestLongitude = data.get(position).Longitude;
                        Constant.DestLatitude = data.get(position).Latitude;
                        Constant.TSEX = data.get(position).Sex;
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        SelectTechnicianListActivity.this.setResult(RequestCode1, intent);
                        finish();
                    }
                });

                // The RecyclerView is given the EmptyAdapter wrapping the list adapter, not
                // loadMoreWrapper.
                mEmptyAdapter = new EmptyAdapter(selectTechnicianListAdapter, this);

                rv_selecttechnicianlist.setNestedScrollingEnabled(false);
                rv_selecttechnicianlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                rv_selecttechnicianlist.setItemAnimator(new DefaultItemAnimator());
                rv_selecttechnicianlist.setAdapter(mEmptyAdapter);
            }
            if (loadingstate == 1){
                // A refresh replaces the list with the new page; an empty page empties the list,
                // and both paths notify the adapter.
                if (technicianListBean.getData().size()!=0){
                    if (data.size()!=0){
                        data.clear();
                    }

                    data.addAll(technicianListBean.getData());
                    selectTechnicianListAdapter.notifyDataSetChanged();
                }else {
                    if (data.size()!=0){
                        data.clear();
                    }
                    selectTechnicianListAdapter.notifyDataSetChanged();
                }
            }else if (loadingstate == 2){
                // A non-empty load-more page is appended and the wrapper state returns to
                // complete. An empty page sets the end state and shows the "没有更多了" toast.
                if (technicianListBean.getData().size()!=0){
                    data.addAll(technicianListBean.getData());
                    selectTechnicianListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);//完成
                }else {
                    selectTechnicianListAdapter.notifyDataSetChanged();
                    loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_END);//没有更多
                    ToastUtil.show(this,"没有更多了");
                }
            }
        }
    }

    @Override
    public void getDataFailed(String description) {
        ToastUtil.show(this, description);
        // A failed page is asked for again on the next scroll to the end.
        if (loadingstate == 2) {
            // For example, a failed request for page 3 sets pageindex back to 2, so the next
            // onLoadMore raises it to 3 again.
            pageindex--;
            page = String.valueOf(pageindex);
            loadMoreWrapper.setLoadState(loadMoreWrapper.LOADING_COMPLETE);
        }
    }

    @Override
    public void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key event, down or up, returns "id" as "-1", finishes and returns false;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,FillInformationActivity.class);
            intent.putExtra("id", "-1");
            this.setResult(RequestCode1, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
