/*
 * Resets a password by phone number in two steps: one request asks for a verification code, and a
 * confirm request sends the code with the new password. Both requests are signed with an MD5 of
 * the parameter string, salted with the timestamp and REQUESTKEY. Asking for a code starts a
 * one-minute countdown that locks the button. The timer is cancelled in onDestroy, and a 200 reply
 * to the reset closes the screen.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.presenter.ForgetPwdPresenter;
import cn.dordanor.ZLStore.presenter.VerifyCodePresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.PhoneNumberValidationUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyCodeView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends AppCompatActivity implements BaseView<BaseBean>,VerifyCodeView<BaseBean>{
    private EditText et_usertel,et_verifycode,et_userpwd,et_userpwdtwo;
    private Button btn_getverifycode, btn_confirm;
    private String usertel,verifycode,userpwd,userpwdtwo,recommendertel="";
    /**
     * Fixed purpose value, sent and signed with every code request.
     */
    private String purpose = "2";
    private String deviceType = "1";
    private String jpushToken = "";
    private ForgetPwdPresenter forgetPwdPresenter;
    private VerifyCodePresenter verifyCodePresenter;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("忘记密码");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        et_userpwd = (EditText) findViewById(R.id.et_userpwd);
        et_userpwdtwo = (EditText) findViewById(R.id.et_userpwdtwo);
        btn_getverifycode = (Button) findViewById(R.id.btn_getverifycode);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        verifyCodePresenter = new VerifyCodePresenter(this);
        forgetPwdPresenter = new ForgetPwdPresenter(this);
        // Handlers are wired only after both presenters are constructed, so a click always finds
        // them set.
        onClick();
    }

    public void onClick(){
        btn_getverifycode.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                usertel = et_usertel.getText().toString();
                // Only emptiness is checked before a code is requested; the phone format is
                // checked only on confirm.
                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请输入手机号");
                } else {
                    // The countdown starts and the button locks before the request goes out,
                    // whatever its result, so the button stays disabled for the full minute even
                    // if the request fails.
                    downTimer.start();
                    btn_getverifycode.setBackground(getResources().getDrawable(R.drawable.schedule_btn_nopressed));
                    btn_getverifycode.setEnabled(false);
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", usertel);
                    params.put("purpose", purpose);
                    // The sign is the lowercase MD5 of the key/value string from
                    // StringUtil.getKeyValues over mobile and purpose, salted with the timestamp
                    // and REQUESTKEY.
                    String clientSign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase();
                    verifyCodePresenter.getVerifyCode(timeStamp, clientSign, usertel, purpose);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usertel = et_usertel.getText().toString();
                verifycode = et_verifycode.getText().toString();
                userpwd = et_userpwd.getText().toString();
                userpwdtwo = et_userpwdtwo.getText().toString();
                // Checks run in order and stop at the first failure with one toast: phone empty,
                // phone format, code, password, repeated password, then whether the two passwords
                // match.
                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请输入手机号");
                } else if (!PhoneNumberValidationUtil.isMobileNumber(usertel)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请输入正确的手机号");
                } else if (verifycode.equals("") || verifycode.equals(null)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请输入验证码");
                } else if (userpwd.equals("") || userpwd.equals(null)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请输入密码");
                } else if (userpwdtwo.equals("") || userpwdtwo.equals(null)) {
                    ToastUtil.show(ForgetPwdActivity.this, "请再次输入密码");
                } else if (!userpwd.equals(userpwdtwo)) {
                    ToastUtil.show(ForgetPwdActivity.this, "两次输入的密码不一致");
                } else {
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", usertel);
                    params.put("code", verifycode);

                    // The password is never sent as typed. It is replaced by the lowercase MD5 of
                    // the password followed by REQUESTKEY, and that hash is both signed and sent.
                    params.put("password", EncryptUtils.encryptMD5ToString(userpwd+Constant.REQUESTKEY).toLowerCase());
                    String clientSign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase();
                    forgetPwdPresenter.getForgetPwd(timeStamp, clientSign, usertel, verifycode, EncryptUtils.encryptMD5ToString(userpwd+Constant.REQUESTKEY).toLowerCase());
                }
            }
        });

    }

    /**
     * Counts 60 seconds in 1-second ticks.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000,1000){
        @Override
        public void onTick(long l) {
            // Integer division truncates, so with 59,400 ms left the button reads "59s".
            btn_getverifycode.setText(l/1000 + "s");
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {
            // On finish, the normal background, the enabled state and the resend text are restored
            // together.
            btn_getverifycode.setBackground(getResources().getDrawable(R.drawable.schedule_btn_normal));
            btn_getverifycode.setEnabled(true);
            btn_getverifycode.setText("重新发送");
        }
    };

    @Override
    public void getDataSuccess(BaseBean data) {
        // Only code 200 closes the screen; otherwise the server message is shown and the filled
        // form stays for another try.
        if (data.getCode().equals("200")) {
            ToastUtil.show(ForgetPwdActivity.this,data.getMessage());
            finish();
        } else {
            ToastUtil.show(ForgetPwdActivity.this,data.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    public void getVerifyCodeSuccess(BaseBean data) {
        // Both outcomes only show the server message, and the countdown keeps the button locked
        // either way.
        if (data.getCode().equals("200")){
            ToastUtil.show(ForgetPwdActivity.this,data.getMessage());
        } else {
            ToastUtil.show(ForgetPwdActivity.this,data.getMessage());
        }
    }

    @Override
    public void getVerifyCodeFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // The loading dialog is created only once and reused by later calls.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        downTimer.cancel();
    }
}
