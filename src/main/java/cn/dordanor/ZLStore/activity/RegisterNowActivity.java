/*
 * Registers a new user by mobile number. The verification-code button checks only that a number
 * was typed. It then starts a 60-second countdown that keeps the button disabled and asks
 * VerifyCodePresenter to send a code. The confirm button validates the inputs in order, hashes the
 * password and sends a signed request through UserRegisterPresenter. On success the returned user
 * id goes into Constant.Uid and every activity registered with AppManager is finished; onDestroy
 * cancels the countdown.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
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
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.presenter.UserRegisterPresenter;
import cn.dordanor.ZLStore.presenter.VerifyCodePresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.PhoneNumberValidationUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyCodeView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterNowActivity extends AppCompatActivity implements BaseView<CreateOrderBean>, VerifyCodeView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title, tv_useragreenment;
    private EditText et_usertel, et_verifycode, et_userpwd, et_userpwdtwo, et_recommendertel;
    private Button btn_getverifycode, btn_confirm;

    /**
     * These values are read from the inputs on each click. recommendertel may stay empty and is
     * then sent as an empty string.
     */
    private String usertel, verifycode, userpwd, userpwdtwo,recommendertel="";
    /**
     * Fixed purpose value, sent with the code request and included in its signature.
     */
    private String purpose = "1";

    /**
     * deviceType and jpushToken are sent unchanged with every registration request.
     */
    private String deviceType = "1";

    private String jpushToken = "";

    private UserRegisterPresenter userRegisterPresenter;
    private VerifyCodePresenter verifyCodePresenter;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_now);
        titlebar_left_img = findViewById(R.id.titlebar_left_img);
        titlebar_title = findViewById(R.id.titlebar_title);

        AppManager.getInstance().addActivity(this);

        titlebar_title.setText("立即注册");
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

        et_recommendertel = (EditText) findViewById(R.id.et_recommendertel);
        btn_getverifycode = (Button) findViewById(R.id.btn_getverifycode);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_useragreenment = (TextView) findViewById(R.id.tv_useragreenment);

        // Both presenters report to this activity through BaseView and VerifyCodeView.
        verifyCodePresenter = new VerifyCodePresenter(this);
        userRegisterPresenter = new UserRegisterPresenter(this);
        onClick();
    }

    public void onClick() {
        btn_getverifycode.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                usertel = et_usertel.getText().toString();

                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(RegisterNowActivity.this, "请输入手机号");
                    return;
                }

                // The countdown starts and the button is disabled before the request is sent, so
                // the button stays locked for the full 60 seconds whatever the response.
                downTimer.start();
                btn_getverifycode.setBackground(getResources().getDrawable(R.drawable.schedule_btn_nopressed));
                btn_getverifycode.setEnabled(false);

                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", usertel);
                map.put("purpose", purpose);
                String keyvalues = StringUtil.getKeyValues(map);
                // The signature is the MD5 of the key/value string of mobile and purpose, salted
                // with the timestamp followed by REQUESTKEY, in lower case. The same timestamp
                // goes with the request.
                String sign = EncryptUtils.encryptMD5ToString(keyvalues, timestamp + Constant.REQUESTKEY).toLowerCase();
                verifyCodePresenter.getVerifyCode(timestamp, sign, usertel, purpose);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usertel = et_usertel.getText().toString();
                verifycode = et_verifycode.getText().toString();
                userpwd = et_userpwd.getText().toString();
                userpwdtwo = et_userpwdtwo.getText().toString();
                recommendertel=et_recommendertel.getText().toString();

                // Checks run in a fixed order and the first failure shows a toast and stops. The
                // order is: number present, number format, code, password, repeated password, then
                // equality of the two passwords.
                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(RegisterNowActivity.this, "请输入手机号");
                    return;
                }

                if (!PhoneNumberValidationUtil.isMobileNumber(usertel)) {
                    ToastUtil.show(RegisterNowActivity.this, "请输入正确的手机号");
                    return;
                }
                if (verifycode.equals("") || verifycode.equals(null)) {
                    ToastUtil.show(RegisterNowActivity.this, "请输入验证码");
                    return;
                }
                if (userpwd.equals("") || verifycode.equals(null)) {
                    ToastUtil.show(RegisterNowActivity.this, "请输入密码");
                    return;
                }
                if (userpwdtwo.equals("") || verifycode.equals(null)) {
                    ToastUtil.show(RegisterNowActivity.this, "请再次输入密码");
                    return;
                }
                if (!userpwd.equals(userpwdtwo)) {
                    ToastUtil.show(RegisterNowActivity.this, "两次输入的密码不一致");
                    return;
                }

                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", usertel);
                map.put("code", verifycode);
                // The password is sent only as the lowercased MD5 of the password followed by
                // REQUESTKEY. The same hash is computed again for the argument below, so the
                // signed map and the request carry the same value.
                map.put("password", EncryptUtils.encryptMD5ToString(userpwd+Constant.REQUESTKEY).toLowerCase());
                map.put("recommenderMobile", recommendertel);
                map.put("deviceType", deviceType);
                map.put("jpushToken", jpushToken);
                String keyvalues = StringUtil.getKeyValues(map);
                // The signature covers all six map values, so each argument passed below must
                // match its map entry.
                String sign = EncryptUtils.encryptMD5ToString(keyvalues, timestamp + Constant.REQUESTKEY).toLowerCase();
                userRegisterPresenter.getUserRegister(timestamp, sign, usertel, verifycode, EncryptUtils.encryptMD5ToString(userpwd+Constant.REQUESTKEY).toLowerCase(),
                        recommendertel, deviceType, jpushToken);
            }
        });

        tv_useragreenment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterNowActivity.this, UserAgreenmentActivity.class));
            }
        });
    }

    @Override
    public void getDataSuccess(CreateOrderBean model) {
        // Comparing from the literal avoids a NullPointerException when the response has no code.
        if ("200".equals(model.getCode())) {
            // The returned data is the new user id. Storing it makes screens that test
            // Constant.Uid, such as ProjectDetailActivity, treat the user as logged in.
            Constant.Uid = model.getData();
            ToastUtil.show(RegisterNowActivity.this, model.getMessage());
            // Closes every activity added to AppManager, including this one and
            // ProjectDetailActivity, which also registers itself.
            AppManager.getInstance().finishAllActivity();
        } else {
            ToastUtil.show(RegisterNowActivity.this, model.getMessage());
        }
    }

    @Override
    public void getDataFailed(String errorMsg) {

    }

    @Override
    public void getVerifyCodeSuccess(BaseBean model) {
        // The server message is shown whether or not the code was sent.
        if (model.getCode().equals("200")) {
            ToastUtil.show(RegisterNowActivity.this, model.getMessage());
        } else {
            ToastUtil.show(RegisterNowActivity.this, model.getMessage());
        }
    }

    @Override
    public void getVerifyCodeFailed(String errorMsg) {

    }

    @Override
    public void showLoading() {
        // Creates the dialog only on the first call; hideLoading closes that same instance.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Counts 60 seconds in one-second steps. For example, with 42500 ms remaining, integer
     * division gives 42 and the button reads 42s.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_getverifycode.setText((millisUntilFinished / 1000) + "s");
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its active background back, is enabled
            // again and offers resending.
            btn_getverifycode.setBackground(getResources().getDrawable(R.drawable.schedule_btn_pressed));
            btn_getverifycode.setEnabled(true);
            btn_getverifycode.setText("重新发送");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks that would update the button after the activity is gone.
        downTimer.cancel();
    }

}
