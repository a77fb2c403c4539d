/*
 * Logs the user in from a phone number and password and caches the result for GuideActivity's
 * automatic login. The login button checks both fields and replaces the password with a lowercase
 * MD5 of the password plus REQUESTKEY. It then sends a signed request through LoginPresenter,
 * carrying the current JPush registration ID. On a "200" code getDataSuccess fills the Constant
 * session fields, writes the "config" preferences and closes the screen; any other code shows the
 * server message. Leaving by the title-bar icon or the Back key sets LonginState to -1, while a
 * successful login sets it to 1.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.LoginBean;
import cn.dordanor.ZLStore.presenter.LoginPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements BaseView<LoginBean> {
    private TextView titlebar_title;
    private ImageView titlebar_left_img;
    private TextView tv_registernow;
    private TextView tv_forgetpwd;
    private EditText et_usertel;
    private EditText et_userpwd;
    private Button btn_login;
    private String usertel;
    private String userpwd;
    private LoginPresenter loginPresenter;
    /**
     * Same device type value GuideActivity sends when it logs in again from the cache.
     */
    private String deviceType = "1";
    private String jpushToken = "";
    /**
     * Loading dialog, created on the first showLoading call and reused afterwards.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("登录");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 records that the user left without logging in, the same value the Back key
                // sets in onKeyDown.
                Constant.LonginState = -1;
                finish();
            }
        });
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        tv_registernow = (TextView) findViewById(R.id.tv_registernow);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        et_userpwd = (EditText) findViewById(R.id.et_userpwd);

        loginPresenter = new LoginPresenter(this);
        onClick();
    }



    /**
     * Not a View callback: it only attaches the listeners and must run after the views are looked
     * up in onCreate.
     */
    public void onClick() {
        // 立即注册
        tv_registernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterNowActivity.class));
            }
        });
        // 忘记密码
        tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usertel = et_usertel.getText().toString();
                userpwd = et_userpwd.getText().toString();

                // getText().toString() yields a string, so only an empty field stops the request;
                // spaces alone get through.
                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(LoginActivity.this, "请输入手机号");
                    return;
                }

                if (userpwd.equals("") || userpwd.equals(null)) {
                    ToastUtil.show(LoginActivity.this, "请输入密码");
                    return;
                }

                // 获取时间戳
                String timeStamp = String.valueOf(System.currentTimeMillis());
                // Read at every click so the request and the cached copy hold the same
                // registration ID.
                jpushToken = JPushInterface.getRegistrationID(LoginActivity.this);
                Map<String, String> parameters = new HashMap<>();
                parameters.put("mobile", usertel);
                // The plain password is never sent or stored; this digest is computed again at the
                // getLogin call and when caching, so all three hold the same value, e.g. "abc"
                // becomes MD5("abc" + REQUESTKEY).
                parameters.put("password", EncryptUtils.encryptMD5ToString(userpwd + Constant.REQUESTKEY).toLowerCase());
                parameters.put("deviceType", deviceType);
                parameters.put("jpushToken", jpushToken);

                // Signs the four map values with the timestamp plus REQUESTKEY as salt; the map
                // must hold exactly what getLogin sends.
                String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(parameters), timeStamp  + Constant.REQUESTKEY).toLowerCase();
                loginPresenter.getLogin(timeStamp, sign, usertel, EncryptUtils.encryptMD5ToString(userpwd + Constant.REQUESTKEY).toLowerCase(), deviceType, jpushToken);


            }
        });

    }

    @Override
    public void getDataSuccess(LoginBean loginBean) {
        if (loginBean.getCode().equals("200")) {
            //登录成功
            Constant.LonginState = 1;//1代表登录状态
            Constant.Uid = loginBean.getData();
            Constant.USERTEL = usertel;
            Constant.LoginToken = loginBean.getLoginToken();

            //缓存数据
            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("username", usertel);
            edit.putString("userpwd", EncryptUtils.encryptMD5ToString(userpwd + Constant.REQUESTKEY).toLowerCase());
            edit.putString("jpushToken", jpushToken);
            edit.commit();

            // Returns to whichever screen opened the login.
            finish();

        } else {
            ToastUtil.show(this, loginBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String error) {

    }

    @Override
    public void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "登录中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    // 重写返回键，结束活动
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the press of the Back key and returns true so the default back handling
        // does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Constant.LonginState = -1;
            finish();

            return true;
        }
        return false;
    }

}
