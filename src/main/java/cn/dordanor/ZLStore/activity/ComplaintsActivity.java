/*
 * Lets the user choose one of four complaint types and enter text, then files the complaint for
 * Constant.OrderID. Submitting takes two steps. First, the login token is checked through
 * VerifyLoginTokenPresenter. If that callback returns code "200", the complaint is sent through
 * OrderComplainPresenter; any other code shows a VerifyLoginTokenDialog instead. The complainType
 * and remark fields carry the user's input from the submit click to that callback. A successful
 * complaint sets two Constant order fields to 8 and asks AppManager to finish all activities.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.OrderComplainPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class ComplaintsActivity extends AppCompatActivity implements BaseView<BaseBean>,VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    /**
     * Each row is the tap target for one complaint type; its check box only shows the choice
     * through its background.
     */
    private LinearLayout ll_complaintype1,ll_complaintype2,ll_complaintype3,ll_complaintype4;
    private CheckBox cb_complaintype1, cb_complaintype2, cb_complaintype3, cb_complaintype4;
    private EditText et_complaintcontent;
    private Dialog mDialog;
    private Button btn_submit;
    /**
     * complainType starts at "1", so type 1 counts as chosen even if no row is tapped; the values
     * "1" to "4" are sent as they are. remark is filled in only when submit is pressed.
     */
    private String complainType = "1", remark = "";
    private OrderComplainPresenter orderComplainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("投诉");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cb_complaintype1 = (CheckBox) findViewById(R.id.cb_complaintype1);
        cb_complaintype2 = (CheckBox) findViewById(R.id.cb_complaintype2);
        cb_complaintype3 = (CheckBox) findViewById(R.id.cb_complaintype3);
        cb_complaintype4 = (CheckBox) findViewById(R.id.cb_complaintype4);
        et_complaintcontent = (EditText) findViewById(R.id.et_complaintcontent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Created once and reused by every submit that passes the token check.
        orderComplainPresenter = new OrderComplainPresenter(this);
        ll_complaintype1 = (LinearLayout) findViewById(R.id.ll_complaintype1);
        ll_complaintype2 = (LinearLayout) findViewById(R.id.ll_complaintype2);
        ll_complaintype3 = (LinearLayout) findViewById(R.id.ll_complaintype3);
        ll_complaintype4 = (LinearLayout) findViewById(R.id.ll_complaintype4);
        // Wires up the row and submit listeners; this onClick() is a plain method here, not a View
        // callback.
        onClick();
    }

    public void onClick() {
        ll_complaintype1.setOnClickListener(new View.OnClickListener() {
            // View.setBackground needs API 16, which is why each row handler carries this
            // annotation.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // The rows act like a radio group: each one sets its own type, turns its box on
                // and turns the other three off.
                complainType = "1";
                cb_complaintype1.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_complaintype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_complaintype2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                complainType = "2";
                cb_complaintype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype2.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_complaintype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_complaintype3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                complainType = "3";
                cb_complaintype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype3.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_complaintype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_complaintype4.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                complainType = "4";
                cb_complaintype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_complaintype4.setBackground(getResources().getDrawable(R.drawable.checkon));
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so the token callback sends what the field holds
                // when submit is pressed.
                remark = et_complaintcontent.getText().toString();
                if (complainType.equals("")) {
                    ToastUtil.show(ComplaintsActivity.this, "请选择投诉原因");
                } else {
                    // Type "4" requires text; the other types may be sent with an empty remark.
                    if (complainType.equals("4") && remark.equals("")) {
                        ToastUtil.show(ComplaintsActivity.this, "请填写投诉原因");
                    } else {
                        // The complaint is not sent from here; it is sent only after the token
                        // check succeeds.
                        verifyLoginTokenPresenter();
                    }
                }
            }
        });
    }

    @Override
    public void getDataSuccess(BaseBean bean) {
        if (bean.getCode().equals("200")) {
            // Both values are written to shared static fields in Constant before the activities
            // are closed.
            Constant.OrderBack = 8;
            Constant.OrderType = 8;
            ToastUtil.show(this, bean.getMessage());
            // On success the toast shows the server's message, and then AppManager is asked to
            // finish its activities, which this screen joined in onCreate.
            AppManager.getInstance().finishAllActivity();
        } else {
            ToastUtil.show(this, bean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String error) {

    }

    @Override
    public void showLoading() {
        if (mDialog == null) {
            // As in the other screens, the dialog is built only once and reused on later calls.
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Signs uid and loginToken in the same way as the complaint request: an MD5 of the key/value
     * string salted with the timestamp and Constant.REQUESTKEY, then lower-cased.
     */
    public void verifyLoginTokenPresenter() { //验证token是否过期
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(ComplaintsActivity.this);
        String timesamp = String.valueOf(System.currentTimeMillis());
        Map params = new HashMap();
        params.put("uid", Constant.Uid);
        params.put("loginToken", Constant.LoginToken);
        verifyLoginTokenPresenter.getVerifyLoginToken(timesamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), (timesamp + Constant.REQUESTKEY)).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        // Only a valid token, with code "200", leads to the complaint being sent.
        if (bean.getCode().equals("200")) {
            String timesamp = String.valueOf(System.currentTimeMillis());
            Map params = new HashMap();
            params.put("uid", Constant.Uid);
            params.put("orderID", Constant.OrderID);
            // Uses the type and text saved by the submit click, not a fresh read of the views.
            params.put("complainType", complainType);
            params.put("remark", remark);
            orderComplainPresenter.getOrderComplain(timesamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), (timesamp + Constant.REQUESTKEY)).toLowerCase(), Constant.Uid, Constant.OrderID, complainType, remark);
        } else {
            // Any other code shows the token dialog, and no complaint is sent.
            VerifyLoginTokenDialog verifyLoginTokenDialog=new VerifyLoginTokenDialog(ComplaintsActivity.this, R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String error) {

    }


}
