/*
 * Lets the user pick a city from the server's list of open cities and returns the choice to the
 * caller via setResult. The current city arrives as the NowCity extra; it is shown and also given
 * to the adapter. The list request is signed with the MD5 of the timestamp plus
 * Constant.REQUESTKEY. Picking a row returns id "1" with the city name and ID and stores the name
 * in Constant.CNAME. The title-bar back button and the back key return id "-1" instead.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import cn.dordanor.ZLStore.adapter.OpenCityListAdapter;
import cn.dordanor.ZLStore.bean.OpenCityListBean;
import cn.dordanor.ZLStore.fragment.HomeFragment;
import cn.dordanor.ZLStore.presenter.OpenCityListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.OpenCityListView;

import com.blankj.utilcode.util.EncryptUtils;

public class CityListActivity extends AppCompatActivity implements OpenCityListView {

    private RecyclerView rv_opencitylist;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private TextView tv_currentcity;
    private OpenCityListAdapter openCityListAdapter;
    private String NowCity;
    /**
     * Passed to setResult as the result code for every outcome, so the caller tells a choice from
     * a cancel by the id extra, not by this code.
     */
    private static final int RequestCode = 1001;

    /**
     * 空布局适配器
     */
    private EmptyAdapter mEmptyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        rv_opencitylist = (RecyclerView) findViewById(R.id.rv_opencitylist);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        tv_currentcity = (TextView) findViewById(R.id.tv_currentcity);

        NowCity = getIntent().getStringExtra("NowCity");
        tv_currentcity.setText(NowCity);

        titlebar_title.setText("城市筛选");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeFragment.class only fills the intent's component; setResult delivers the
                // intent as data to the caller and nothing is started from it.
                Intent intent = new Intent(CityListActivity.this, HomeFragment.class);
                intent.putExtra("id", "-1");
                setResult(RequestCode, intent);
                finish();
            }
        });
        openCityListPresenter=new OpenCityListPresenter(this);

        String timeStamp=String.valueOf(System.currentTimeMillis());
        openCityListPresenter.getOpenCityList(timeStamp, EncryptUtils.encryptMD5ToString(timeStamp+Constant.REQUESTKEY).toLowerCase());
    }
    private OpenCityListPresenter openCityListPresenter;

    @Override
    public void getOpenCityListSuccess(final OpenCityListBean model) {
        if (model.getCode().equals("200")){
            openCityListAdapter=new OpenCityListAdapter(model.getData(), this, NowCity);
            // model is final so the item listener can look up the tapped city by position in the
            // same list the adapter was built from.
            openCityListAdapter.setOnItemClickListener(new OpenCityListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(CityListActivity.this, HomeFragment.class);
                    intent.putExtra("NowCity",model.getData().get(position).Name);
                    intent.putExtra("NowCityID",model.getData().get(position).ID);
                    intent.putExtra("id", "1");
                    Constant.CNAME = model.getData().get(position).Name;
                    setResult(RequestCode, intent);
                    finish();
                }
            });

            // The RecyclerView gets this EmptyAdapter wrapper around the city adapter, not
            // openCityListAdapter itself.
            mEmptyAdapter = new EmptyAdapter(openCityListAdapter, this);

            rv_opencitylist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_opencitylist.setItemAnimator(new DefaultItemAnimator());
            rv_opencitylist.setAdapter(mEmptyAdapter);

        }else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed and turned into a "-1" result. Every other
        // key returns false without calling super, so it is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(CityListActivity.this, HomeFragment.class);
            intent.putExtra("id", "-1");
            setResult(RequestCode, intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void getOpenCityListFailed(String errorMessage) {
        ToastUtil.show(this, errorMessage);
    }
    private Dialog mDialog;
    @Override
    public void showLoading() {
        // The loading dialog is built on the first call only and kept in mDialog for later calls.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
