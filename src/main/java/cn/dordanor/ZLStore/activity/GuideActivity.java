/*
 * Acts as a splash screen that tries to log in silently with credentials cached by LoginActivity,
 * then always moves on to MainActivity. onCreate starts JPush, reads the "config" preferences and
 * sends one signed login request through LoginPresenter. The presenter answers through
 * getDataSuccess or getDataFailed. Both start the 4-second timer, and only a "200" code first
 * fills the shared Constant session fields. If neither callback ever arrives, the timer never
 * starts and the screen stays.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.LoginBean;
import cn.dordanor.ZLStore.presenter.LoginPresenter;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends AppCompatActivity implements BaseView<LoginBean> {
    /**
     * Sent unchanged with every login request, the same value LoginActivity uses.
     */
    private String deviceType = "1";
    private String jpushToken = "";
    private String username;
    private String userpwd;
    private LoginPresenter loginPresenter;

    // 倒计时类
    private CountDownTimer timer = new CountDownTimer(4000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        // Runs once, 4000 ms after start(); calling finish() removes the splash from the back
        // stack so Back from MainActivity does not return here.
        public void onFinish() {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        loginPresenter = new LoginPresenter(this);
        //启动极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // These are the keys LoginActivity writes after a successful login; on a first launch all
        // three are empty strings and the request is still sent. The stored userpwd is already the
        // salted MD5 digest, so it is passed on without hashing again.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        username = sp.getString("username", "");
        userpwd = sp.getString("userpwd", "");
        jpushToken = sp.getString("jpushToken", "");

        // 验证登录状态
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> parameters = new HashMap<>();
        parameters.put("mobile", username);
        parameters.put("password", userpwd);
        parameters.put("deviceType", deviceType);
        parameters.put("jpushToken", jpushToken);

        // The sign covers exactly the four values passed to getLogin below, hashed with the
        // timestamp plus REQUESTKEY as salt; changing any parameter means changing both the map
        // and the call.
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(parameters), timeStamp + Constant.REQUESTKEY).toLowerCase();
        loginPresenter.getLogin(timeStamp, sign, username, userpwd, deviceType, jpushToken);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getDataSuccess(LoginBean loginBean) {
        // Whatever the code, navigation happens; only "200" marks the session as logged in before
        // the delay.
        if (loginBean.getCode().equals("200")) {
            //登录成功
            Constant.LonginState = 1;//1代表登录状态
            Constant.Uid = loginBean.getData();
            Constant.USERTEL = username;
            Constant.LoginToken = loginBean.getLoginToken();

            timer.start();
        } else {
            timer.start();
        }
    }

    @Override
    public void getDataFailed(String error) {
        timer.start();
    }
}
