/*
 * Lets a logged-in user rebind their phone number in two stages. The get-code button checks the
 * typed number, starts a 60-second lockout and asks the server for a verification code with
 * purpose "4". The confirm button checks the number and code, then re-checks the stored login
 * token, and only when that check succeeds sends the uid, number and code to change the binding.
 * Each request is signed the same way, from its parameters, a millisecond timestamp and
 * Constant.REQUESTKEY. The fields usertel and verifycode carry the values read at confirm time
 * across these asynchronous callbacks, and every exit hands a "usertel" extra back to the caller:
 * the new number on success, "-1" on cancel.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UserModifyMobilePresenter;
import cn.dordanor.ZLStore.presenter.VerifyCodePresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.PhoneNumberValidationUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyCodeView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：修改绑定手机号页面
 */
public class ModifyPhoneActivity extends AppCompatActivity implements BaseView<BaseBean>,
        VerifyCodeView<BaseBean>,VerifyLoginTokenView<BaseBean>{

    private ImageView titlebar_left_img;
    private TextView titlebar_title;

    private EditText et_usertel;
    private EditText et_verifycode;
    private Button btn_getverifycode;
    private Button btn_confirm;

    private String usertel = "";
    private String verifycode = "";
    /**
     * Purpose code sent with the code request; it is also one of the signed map entries, so the
     * sign is always built from this same value.
     */
    private String purpose = "4";

    private Dialog mDialog;

    private VerifyCodePresenter verifyCodePresenter;
    private UserModifyMobilePresenter userModifyMobilePresenter;

    /**
     * Passed to setResult as the result code, so the caller receives 1001 on every exit path.
     */
    private static final int RequestCode=1001;

    /**
     * Runs for 60 s and ticks each second; it is started only after the number passes validation,
     * and the button stays disabled until onFinish re-enables it.
     */
    private CountDownTimer downTimer=new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, so 45300 ms left shows "45s".
            btn_getverifycode.setText(millisUntilFinished / 1000+"s");
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onFinish() {

            // Restores the active background, re-enables the button and relabels it for a resend.
            btn_getverifycode.setBackground(getResources().getDrawable(
                    R.drawable.schedule_btn_pressed));

            btn_getverifycode.setEnabled(true);

            btn_getverifycode.setText("重新发送");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);

        titlebar_left_img=(ImageView)findViewById(R.id.titlebar_left_img);
        titlebar_title=(TextView)findViewById(R.id.titlebar_title);
        titlebar_title.setText("修改绑定手机");

        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel result: "-1" tells the caller that no new number was bound.
                Intent intent=new Intent(ModifyPhoneActivity.this,PersonalActivity.class);
                intent.putExtra("usertel","-1");
                setResult(RequestCode,intent);
                finish();
            }
        });

        et_usertel=(EditText) findViewById(R.id.et_usertel);
        et_verifycode=(EditText) findViewById(R.id.et_verifycode);
        btn_getverifycode=(Button) findViewById(R.id.btn_getverifycode);
        btn_confirm=(Button) findViewById(R.id.btn_confirm);

        // Both presenters take this activity as their view, so their results come back through the
        // callback methods below.
        verifyCodePresenter=new VerifyCodePresenter(this);
        userModifyMobilePresenter=new UserModifyMobilePresenter(this);

        onClick();
    }

    public void onClick(){

        btn_getverifycode.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {

                usertel=et_usertel.getText().toString();

                // An empty input and an input that fails isMobileNumber each show their own
                // prompt, and no request is sent.
                if(usertel.equals("")||usertel.equals(null)){
                    ToastUtil.show(ModifyPhoneActivity.this,"请输入手机号");
                }else if (!PhoneNumberValidationUtil.isMobileNumber(usertel)) {
                    ToastUtil.show(ModifyPhoneActivity.this,"请输入正确的手机号");
                }else {

                    // The countdown starts and the button is disabled before the request goes out,
                    // so the button stays locked even if the request fails.
                    downTimer.start();
                    btn_getverifycode.setBackground(getResources().getDrawable(
                            R.drawable.schedule_btn_nopressed));
                    btn_getverifycode.setEnabled(false);

                    // The timestamp is sent with the request and also salts the sign, so both must
                    // come from this one value.
                    String ts= String.valueOf(System.currentTimeMillis());

                    Map<String,String> map=new HashMap<String,String>();
                    map.put("mobile",usertel);
                    map.put("purpose",purpose);

                    // Sign is the lowercase MD5 of the key/value string built from mobile and
                    // purpose, salted with ts followed by Constant.REQUESTKEY; the values passed
                    // next must match the map.
                    String sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map),ts+ Constant.REQUESTKEY).toLowerCase();

                    verifyCodePresenter.getVerifyCode(ts,sign,usertel,purpose);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are read again on each press, and the later callbacks use these
                // stored values.
                usertel=et_usertel.getText().toString();
                verifycode=et_verifycode.getText().toString();

                if(usertel.equals("")||usertel.equals(null)){
                    ToastUtil.show(ModifyPhoneActivity.this,"请输入手机号");
                }else if (!PhoneNumberValidationUtil.isMobileNumber(usertel)) {
                    ToastUtil.show(ModifyPhoneActivity.this,"请输入正确的手机号");
                }else if(verifycode.equals("")||verifycode.equals(null)){
                    ToastUtil.show(ModifyPhoneActivity.this,"请输入验证码");
                }else {
                    // Confirm does not call the modify endpoint directly; it starts the token
                    // check, and that check's success callback sends the change.
                    verifyLoginTokenPresenter();
                }
            }
        });
    }

    //请求修改绑定手机号接口
    @Override
    public void getDataSuccess(BaseBean data) {

        // Only code "200" counts as success; any other code shows the server message and leaves
        // the page open.
        if(data.getCode().equals("200")) {

            // Returns the number stored at confirm time to the caller.
            Intent intent=new Intent(ModifyPhoneActivity.this,PersonalActivity.class);
            intent.putExtra("usertel",usertel);
            setResult(RequestCode,intent);

            ToastUtil.show(this,data.getMessage());
            finish();
       }else {
            ToastUtil.show(this,data.getMessage());
       }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    //请求身份验证接口
    @Override
    public void getVerifyCodeSuccess(BaseBean data) {

        // Both branches show the server message, and a non-200 code does not reset the countdown.
        if(data.getCode().equals("200")) {
            ToastUtil.show(this,data.getMessage());
        }else {
            ToastUtil.show(this,data.getMessage());
        }
    }

    @Override
    public void getVerifyCodeFailed(String msg) {

    }

    //验证登录凭证
    public void verifyLoginTokenPresenter(){

        // A new presenter is made on each call, bound to this activity as its view.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter=
                new VerifyLoginTokenPresenter(this);

        String ts= String.valueOf(System.currentTimeMillis());

        Map<String,String> map=new HashMap<String,String>();
        map.put("uid", Constant.Uid);
        map.put("loginToken",Constant.LoginToken);

        // Same signing scheme as the code request, here over uid and loginToken.
        String sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map),ts+ Constant.REQUESTKEY).toLowerCase();

        verifyLoginTokenPresenter.
                getVerifyLoginToken(ts,sign, Constant.Uid,
                        Constant.LoginToken);
    }

    //请求验证登录凭证接口
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean data) {

        // On "200" the modify request is signed over uid, mobile and code with a fresh timestamp.
        if(data.getCode().equals("200")) {

            String ts= String.valueOf(System.currentTimeMillis());
            Map<String,String> map=new HashMap<String,String>();
            map.put("uid", Constant.Uid);
            map.put("mobile",usertel);
            map.put("code",verifycode);
            String sign=EncryptUtils.encryptMD5ToString(
                    StringUtil.getKeyValues(map),ts+ Constant.REQUESTKEY).toLowerCase();

            userModifyMobilePresenter.
                    getUserModifyMobile(ts,sign, Constant.Uid, usertel,verifycode);

        }else {
            // Any non-200 token reply opens VerifyLoginTokenDialog instead of sending the change.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    //显示加载中
    @Override
    public void showLoading() {
        // The loading dialog is created once; later calls do nothing while mDialog is set.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    //隐藏加载中
    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    //监听Back键按下事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles back only on key-down and sends the same "-1" result as the title-bar arrow;
        // other keys return false without being handled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent=new Intent(ModifyPhoneActivity.this,PersonalActivity.class);
            intent.putExtra("usertel","-1");
            setResult(RequestCode,intent);

            finish();
            return true;
        }
        return false;
    }
}
