/*
 * Settings screen that shows the app version, opens the about, disclaimer and user-agreement
 * pages, and runs a two-step sign-out. The exit button first sends a signed check of the stored
 * uid and login token. When that check returns code 200, a signed logout request follows, and its
 * reply is handled in getDataSuccess. A successful logout and a failed token check both end the
 * same way: Constant.Uid and Constant.LoginToken are blanked, the "config" preferences are
 * cleared, LoginActivity is started and this screen finishes.
 */
package cn.dordanor.ZLStore.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.presenter.UserLogoutPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUpActivity extends AppCompatActivity implements BaseView<BaseBean>, VerifyLoginTokenView<BaseBean> {

    private TextView titlebar_title;  //标题
    private ImageView titlebar_left_img;  //后退
    private LinearLayout ll_aboutus;  //关于我们

    private LinearLayout ll_useragreenment;  //用户协议
    private LinearLayout ll_statement;  //免责声明
    private Button btn_exit;  //退出登录
    private TextView tv_version;  //版本号
    /**
     * Static, so the values found by the most recently created instance are shared by every
     * instance of this activity.
     */
    private static String versionName;
    private static String pkgName;

    private UserLogoutPresenter userLogoutPresenter;
    private Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        //标题
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);


        titlebar_title.setText("设置");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_useragreenment = (LinearLayout) findViewById(R.id.ll_useragreenment);
        ll_statement = (LinearLayout) findViewById(R.id.ll_statement);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The process name is used as the package name for the version lookup; getAppProcessName
        // gives an empty string when no running process matches this pid.
        pkgName = getAppProcessName(SetUpActivity.this);
        versionName = getAppVersion(SetUpActivity.this, pkgName);
        tv_version.setText("当前版本"+versionName);
        // Created with this activity as its view, so the logout reply comes back through the
        // BaseView callbacks below.
        userLogoutPresenter = new UserLogoutPresenter(this);
        onClick();
    }

    public void onClick()
    {
        //关于我们
        ll_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SetUpActivity.this,AboutUsActivity.class);
                startActivity(intent);
            }
        });

        //免责声明
        ll_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SetUpActivity.this,DeclarationActivity.class);
                startActivity(intent);
            }
        });

        //用户协议
        ll_useragreenment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this,UserAgreenmentActivity.class);
                startActivity(intent);
            }
        });

        //退出
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyLoginTokenPresenter();

            }
        });
    }
    /**
     * Step one of sign-out: only uid and loginToken go into the signed map, and both are also
     * passed as plain arguments with the timestamp and the lowercased signature.
     */
    public void verifyLoginTokenPresenter()
    {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String t = String.valueOf(System.currentTimeMillis());

        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken",Constant.LoginToken);
        String keyValues = StringUtil.getKeyValues(map);
        // encryptMD5ToString hashes the key-value string with the salt appended and returns
        // upper-case hex, hence the toLowerCase below; t is sent with the request because it is
        // part of that salt.
        String sign = EncryptUtils.encryptMD5ToString(keyValues, t + Constant.REQUESTKEY);
        verifyLoginTokenPresenter.getVerifyLoginToken(t, sign.toLowerCase(), Constant.Uid,Constant.LoginToken);
    }
    @Override
    public void getDataSuccess(BaseBean data) {
        // Only the exact string "200" counts as logged out; any other code just shows the server
        // message and leaves the session in place.
        if(data.getCode().equals("200")){
            Constant.Uid = "";
            Constant.LoginToken = "";
            // clear wipes every key in the "config" file, not only the login fields, and commit
            // writes synchronously before LoginActivity is started.
            SharedPreferences.Editor editor = this.getSharedPreferences("config", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            Intent intent = new Intent(SetUpActivity.this,LoginActivity.class);
            startActivity(intent);
            ToastUtil.show(SetUpActivity.this,data.getMessage());
            finish();
        }else{
            ToastUtil.show(SetUpActivity.this,data.getMessage());

        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // The dialog is built once per activity instance; later calls leave it as it is, and
        // hideLoading passes that same instance to DialogUtils.closeDialog.
        if(mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在退出...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Walks the running processes and returns the name of the one whose pid equals this process's
     * pid, or an empty string if the loop finds none.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos)
            if (info.pid == pid)//得到当前应用
                return info.processName;
        return "";
    }

    /**
     * Returns the versionName of the named package, or the package name itself when the lookup
     * throws NameNotFoundException, so the label then shows that name.
     */
    public static String getAppVersion(Context mContext, String perName) {
        // 获取package manager的实例
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(perName, 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return perName;
    }


    @Override
    public void getVerifyLoginTokenSuccess(BaseBean data) {
        // Token still valid: step two takes a fresh timestamp, signs only the uid, and asks the
        // logout presenter to end the session.
        if(data.getCode().equals("200")) {

                String t = String.valueOf(System.currentTimeMillis());
                Map<String, String> map = new HashMap<>();
                map.put("uid", Constant.Uid);
                String keyValues = StringUtil.getKeyValues(map);
                String sign = EncryptUtils.encryptMD5ToString(keyValues, t + Constant.REQUESTKEY);
                userLogoutPresenter.getUserLogout(t, sign.toLowerCase(), Constant.Uid);

        }
        else{
            // Any non-200 verify reply clears the local session without sending a logout request
            // and still reports success, so a token the server rejects signs the user out here.
            Constant.Uid = "";
            Constant.LoginToken = "";
            SharedPreferences.Editor editor = this.getSharedPreferences("config", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            ToastUtil.show(SetUpActivity.this,"退出成功");
            Intent intent = new Intent(SetUpActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }
}
