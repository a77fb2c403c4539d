/*
 * Builds the cancel-order screen: the user picks one of four reason rows or types a reason, and
 * the screen fetches and shows explanatory lines from the server. Submitting goes through two
 * signed network calls in sequence. The login token is verified first, and only its success
 * callback sends the cancel request with the chosen type and typed text. Presenters report back
 * through the BaseView, CancelOrderExplainView and VerifyLoginTokenView callbacks on this
 * activity. The shared state includes reasonType, reason, the loading dialog and global values in
 * Constant.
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
import cn.dordanor.ZLStore.bean.CancelOrderExplainBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.CancelOrderExplainPresenter;
import cn.dordanor.ZLStore.presenter.OrderCancelPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.CancelOrderExplainView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消订单
 */
public class CancelOrderActivity extends AppCompatActivity implements BaseView<BaseBean>,CancelOrderExplainView,VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private CheckBox cb_reasontype1;
    private CheckBox cb_reasontype2;
    private CheckBox cb_reasontype3;
    private CheckBox cb_reasontype4;
    private EditText et_reason;
    private Button btn_submit;
    /**
     * Non-null only while a loading dialog is open; showLoading creates it and hideLoading clears
     * it.
     */
    private Dialog mDialog;
    /**
     * Holds "1" to "4" from whichever reason row was tapped last, starting at "1". It is sent
     * unchanged as the cancel request's reasonType.
     */
    private String reasonType = "1";
    /**
     * Filled from et_reason only when submit is tapped, so later edits are not seen until the next
     * submit.
     */
    private String reason = "";
    /**
     * The field has the same name as its class, so OrderCancelPresenter.getOrderCancel below calls
     * this instance, not a static method.
     */
    private OrderCancelPresenter OrderCancelPresenter;
    private LinearLayout ll_reasontype1;
    private LinearLayout ll_reasontype2;
    private LinearLayout ll_reasontype3;
    private LinearLayout ll_reasontype4;
    private TextView tv_instructions;
    private CancelOrderExplainPresenter cancelOrderExplainPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        // Registering here lets AppManager's finishAllActivity close this screen along with the
        // others after a successful cancel.
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("取消订单");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cb_reasontype1=(CheckBox)findViewById(R.id.cb_reasontype1);
        cb_reasontype2=(CheckBox)findViewById(R.id.cb_reasontype2);
        cb_reasontype3=(CheckBox)findViewById(R.id.cb_reasontype3);
        cb_reasontype4=(CheckBox)findViewById(R.id.cb_reasontype4);
        et_reason=(EditText)findViewById(R.id.et_reason);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        OrderCancelPresenter =new OrderCancelPresenter(this);
        ll_reasontype1=(LinearLayout)findViewById(R.id.ll_reasontype1);
        ll_reasontype2=(LinearLayout)findViewById(R.id.ll_reasontype2);
        ll_reasontype3=(LinearLayout)findViewById(R.id.ll_reasontype3);
        ll_reasontype4=(LinearLayout)findViewById(R.id.ll_reasontype4);
        tv_instructions=(TextView) findViewById(R.id.tv_instructions);
        // The presenter gets this activity as its view, so results come back to
        // getCancelOrderExplainSuccess or getCancelOrderExplainFailed.
        cancelOrderExplainPresenter = new CancelOrderExplainPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The signature is the lowercase hex MD5 of the timestamp with REQUESTKEY appended, sent
        // together with that same timestamp.
        cancelOrderExplainPresenter.getCancelOrderExplain(timeStamp, EncryptUtils.encryptMD5ToString(timeStamp + Constant.REQUESTKEY).toLowerCase());
        // Must run after every findViewById above, because the listeners it installs use those
        // view fields.
        onClick();
    }

    /**
     * Makes the four boxes act like a radio group. A row click stores its type, checks only its
     * own box and swaps the drawables so exactly one box shows checkon.
     */
    public void onClick(){
        ll_reasontype1.setOnClickListener(new View.OnClickListener() {
            // The annotation is there because View.setBackground needs API 16.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                reasonType = "1";
                cb_reasontype1.setChecked(true);
                cb_reasontype1.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_reasontype2.setChecked(false);
                cb_reasontype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype3.setChecked(false);
                cb_reasontype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype4.setChecked(false);
                cb_reasontype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_reasontype2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                reasonType = "2";
                cb_reasontype1.setChecked(false);
                cb_reasontype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype2.setChecked(true);
                cb_reasontype2.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_reasontype3.setChecked(false);
                cb_reasontype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype4.setChecked(false);
                cb_reasontype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_reasontype3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                reasonType = "3";
                cb_reasontype1.setChecked(false);
                cb_reasontype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype2.setChecked(false);
                cb_reasontype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype3.setChecked(true);
                cb_reasontype3.setBackground(getResources().getDrawable(R.drawable.checkon));
                cb_reasontype4.setChecked(false);
                cb_reasontype4.setBackground(getResources().getDrawable(R.drawable.checkoff));
            }
        });
        ll_reasontype4.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                reasonType = "4";
                cb_reasontype1.setChecked(false);
                cb_reasontype1.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype2.setChecked(false);
                cb_reasontype2.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype3.setChecked(false);
                cb_reasontype3.setBackground(getResources().getDrawable(R.drawable.checkoff));
                cb_reasontype4.setChecked(true);
                cb_reasontype4.setBackground(getResources().getDrawable(R.drawable.checkon));
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is read now so the check below and the later signed request use the same
                // value.
                reason = et_reason.getText().toString();
                if(reasonType.equals("") && reason.equals("")){
                    ToastUtil.show(CancelOrderActivity.this,"请选择取消订单的原因");
                    return;
                }
                // Type "4" only goes ahead once the user has typed a reason; the other types may
                // go with empty text.
                if(reasonType.equals("4") && reason.equals("")){
                    ToastUtil.show(CancelOrderActivity.this,"请填写取消订单的原因");
                    return;
                }
                // No cancel request is sent here; it waits for the token check in
                // getVerifyLoginTokenSuccess.
                verifyLoginTokenPresenter();
            }
        });
    }

    @Override
    public void getDataSuccess(BaseBean result) {
        // Only code "200" counts as success; any other code just shows the server message and
        // leaves the screen open.
        if(result.getCode().equals("200")){
            // Both global values are set to 9 before the activities close, for whatever screen
            // reads them afterwards.
            Constant.OrderBack = 9;
            Constant.OrderType =  9;
            ToastUtil.show(this,result.getMessage());
            AppManager.getInstance().finishAllActivity();
        }else{
            ToastUtil.show(this,result.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }
    public void verifyLoginTokenPresenter(){
        // A new presenter is made on each submit, so repeated taps start separate verification
        // requests.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.Uid);
        params.put("loginToken", Constant.LoginToken);
        // The sign is the MD5 of the key-value string StringUtil.getKeyValues builds from uid and
        // loginToken, salted with timestamp plus REQUESTKEY, then lowercased.
        verifyLoginTokenPresenter.getVerifyLoginToken(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params),timeStamp + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean result) {
        // A "200" response means the token is valid and the cancel request may go out. Any other
        // code opens VerifyLoginTokenDialog and sends nothing.
        if(result.getCode().equals("200")){
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // The signed params must hold exactly the values passed as separate arguments below,
            // or the signature won't match what is sent.
            Map<String, String> params = new HashMap<>();
            params.put("uid", Constant.Uid);
            params.put("orderID", Constant.OrderID);
            params.put("reasonType", reasonType);
            params.put("reason", reason);
            OrderCancelPresenter.getOrderCancel(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.OrderID, reasonType, reason);
        }else{
            new VerifyLoginTokenDialog(this,R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // The null check stops a second dialog from stacking when showLoading is called while one
        // is already open.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
        // Clearing the field lets the next showLoading make a fresh dialog, not reuse a closed
        // one.
        mDialog = null;

    }

    @Override
    public void getCancelOrderExplainSuccess(CancelOrderExplainBean result) {
        if(result.getCode().equals("200")){
            // An empty list leaves tv_instructions as it is. Otherwise each entry gets a trailing
            // newline, so ["a","b"] becomes "a\nb\n".
            if(result.getData().size() != 0){
                String explain = "";
                for (int i = 0; i < result.getData().size(); i++) {
                    explain = explain + result.getData().get(i) + "\n" ;
                }
                tv_instructions.setText(explain);
            }
        }else{
            ToastUtil.show(this,result.getMessage());
        }
    }

    @Override
    public void getCancelOrderExplainFailed(String msg) {

    }
}
