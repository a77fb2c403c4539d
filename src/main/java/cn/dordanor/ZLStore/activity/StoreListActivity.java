/*
 * Store picker that is started for a result. On creation it requests the store list for
 * Constant.CID with a timestamped MD5 signature and shows the reply in a vertical RecyclerView.
 * Choosing a store returns its ID, Name and Address as extras and puts its coordinates in
 * Constant; leaving by the title-bar arrow or the back key returns ID "-1" instead. Every exit
 * uses result code 1003, so the caller tells a choice from a cancel by the ID extra.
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
import cn.dordanor.ZLStore.adapter.StoreListAdapter;
import cn.dordanor.ZLStore.bean.StoreListBean;
import cn.dordanor.ZLStore.presenter.StoreListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class StoreListActivity extends AppCompatActivity implements BaseView<StoreListBean> {

    private TextView titlebar_title;  //标题
    private ImageView titlebar_left_img;  //后退
    private RecyclerView rv_storelist;
    private StoreListPresenter storeListPresenter;
    private StoreListAdapter storeListAdapter;
    private Dialog mDialog;
    /**
     * Passed to setResult as the result code, not as a request code, and the same on the chosen
     * and cancelled paths.
     */
    private static final int RequestCode2 = 1003;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        //标题
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);


        titlebar_title.setText("选择门店");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The component on this intent starts nothing; setResult only delivers its extras
                // to the activity that launched this one.
                Intent intent = new Intent(StoreListActivity.this,FillInformationActivity.class)
                        .putExtra("ID","-1");
                setResult(RequestCode2,intent);
                finish();
            }
        });

        rv_storelist = (RecyclerView) findViewById(R.id.rv_storelist);
        storeListPresenter = new StoreListPresenter(this);
        // Signed the same way as the requests in SetUpActivity: only cid is in the key-value map,
        // and the timestamp plus Constant.REQUESTKEY is the MD5 salt.
        String t = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("cid", Constant.CID);
        String keyValues = StringUtil.getKeyValues(map);
        String sign = EncryptUtils.encryptMD5ToString(keyValues, t + Constant.REQUESTKEY);
        storeListPresenter.getStoreList(t, sign.toLowerCase(), Constant.CID);
    }
    //返回键：回传未选择门店
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is intercepted and reported as handled; other keys return
        // false from here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent(StoreListActivity.this,FillInformationActivity.class)
                    .putExtra("ID","-1");
            setResult(RequestCode2,intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void getDataSuccess(final StoreListBean data) {
        // The adapter and listener are set only on a "200" reply; otherwise the server message is
        // shown and the RecyclerView gets no adapter.
        if(data.getCode().equals("200")) {
            storeListAdapter = new StoreListAdapter(data.getData(), StoreListActivity.this);
            storeListAdapter.setOnItemClickListener(new StoreListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // pos indexes the same list given to the adapter, captured through the final
                    // data parameter. Latitude and longitude go through global Constant fields
                    // rather than the intent, so the caller must read them there.
                    Intent intent = new Intent(StoreListActivity.this,FillInformationActivity.class)
                            .putExtra("ID",data.getData().get(pos).ID)
                            .putExtra("Name",data.getData().get(pos).Name)
                            .putExtra("Address",data.getData().get(pos).Address);
                            Constant.StoreLatitude = data.getData().get(pos).Latitude;
                            Constant.StoreLongitude = data.getData().get(pos).Longitude;
                    setResult(RequestCode2,intent);
                    finish();
                }
            });
            rv_storelist.setLayoutManager(new LinearLayoutManager(StoreListActivity.this, LinearLayoutManager.VERTICAL,false));
            rv_storelist.setItemAnimator(new DefaultItemAnimator());
            rv_storelist.setAdapter(storeListAdapter);
        }else {
            ToastUtil.show(StoreListActivity.this,data.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // Built once per instance; hideLoading passes this same dialog to DialogUtils.closeDialog.
        if(mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
