/*
 * Changes the logged-in user's password. The confirm button checks that all three fields are
 * filled and that both new entries match, then re-checks the stored login token, and only on a
 * "200" reply sends the change. Each password is sent as a hash of its text with
 * Constant.REQUESTKEY appended, and those hashes fill both the signed map and the presenter call.
 * The fields oldpwd and newpwd carry the typed values from the click into the token callback. A
 * successful change closes the page; other replies only show the server's message.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UserModifyPasswordPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：修改登录密码页面
 */
public class ModifyPwdActivity extends AppCompatActivity implements BaseView<BaseBean>,
        VerifyLoginTokenView<BaseBean> {

    private ImageView titlebar_left_img;
    private TextView titlebar_title;

    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText et_newpwdtwo;
    private Button btn_confirm;

    /**
     * Filled on each confirm press and read later in getVerifyLoginTokenSuccess, so they hold the
     * values typed at that press.
     */
    private String oldpwd;
    private String newpwd;
    private String newpwdtwo;

    private Dialog mDialog;

    private UserModifyPasswordPresenter userModifyPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        titlebar_left_img=(ImageView)findViewById(R.id.titlebar_left_img);
        titlebar_title=(TextView)findViewById(R.id.titlebar_title);
        titlebar_title.setText("修改密码");

        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes without setting any result.
                finish();
            }
        });

        et_oldpwd=(EditText) findViewById(R.id.et_oldpwd);
        et_newpwd=(EditText) findViewById(R.id.et_newpwd);
        et_newpwdtwo=(EditText) findViewById(R.id.et_newpwdtwo);
        btn_confirm=(Button) findViewById(R.id.btn_confirm);

        userModifyPasswordPresenter=new UserModifyPasswordPresenter(this);

        onClick();
    }

    public void onClick(){

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oldpwd=et_oldpwd.getText().toString();
                newpwd=et_newpwd.getText().toString();
                newpwdtwo=et_newpwdtwo.getText().toString();

                // Checks run in order and stop at the first failure, so an empty old password is
                // reported even when the new entries also differ.
                if(oldpwd.equals("")||oldpwd.equals(null)){
                    ToastUtil.show(ModifyPwdActivity.this,"请输入原密码");
                }else if(newpwd.equals("")||newpwd.equals(null)){
                    ToastUtil.show(ModifyPwdActivity.this,"请输入密码");
                }else if(newpwdtwo.equals("")||newpwdtwo.equals(null)){
                    ToastUtil.show(ModifyPwdActivity.this,"请再次输入密码");
                }else if(!newpwd.equals(newpwdtwo)){
                    ToastUtil.show(ModifyPwdActivity.this,"两次输入的密码不一致");
                }else {
                    // Starts the token check; the password request is sent only from its success
                    // callback.
                    verifyLoginTokenPresenter();
                }
            }
        });
    }


    //修改登录密码接口
    @Override
    public void getDataSuccess(BaseBean data) {

        // Only "200" closes the page; otherwise the message is shown and the fields stay for
        // another try.
        if(data.getCode().equals("200")) {

            ToastUtil.show(this,data.getMessage());
            finish();
        }else {
            ToastUtil.show(this,data.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    //验证登录凭证
    public void verifyLoginTokenPresenter(){

        VerifyLoginTokenPresenter verifyLoginTokenPresenter=
                new VerifyLoginTokenPresenter(this);

        String ts= String.valueOf(System.currentTimeMillis());

        Map<String,String> map=new HashMap<String,String>();
        map.put("uid", Constant.Uid);
        map.put("loginToken",Constant.LoginToken);

        // Sign is the lowercase MD5 of the key/value string of uid and loginToken, salted with ts
        // followed by Constant.REQUESTKEY.
        String sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map),ts+ Constant.REQUESTKEY).toLowerCase();

        verifyLoginTokenPresenter.
                getVerifyLoginToken(ts,sign, Constant.Uid,
                        Constant.LoginToken);
    }

    //验证登录凭证接口
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean data) {

        // A fresh timestamp and sign are built for the change request because this sign covers
        // different parameters.
        if(data.getCode().equals("200")) {

            String ts= String.valueOf(System.currentTimeMillis());
            Map<String,String> map=new HashMap<String,String>();
            map.put("uid", Constant.Uid);
            // Each password becomes the lowercase MD5 of its text with Constant.REQUESTKEY
            // appended; the same hash goes into the map and into the call, so the sign matches
            // what is sent.
            map.put("oldPassword",
                    EncryptUtils.encryptMD5ToString(oldpwd+ Constant.REQUESTKEY).toLowerCase());
            map.put("newPassword",
                    EncryptUtils.encryptMD5ToString(newpwd+ Constant.REQUESTKEY).toLowerCase());
            String sign=EncryptUtils.encryptMD5ToString(
                    StringUtil.getKeyValues(map),ts+ Constant.REQUESTKEY).toLowerCase();

            userModifyPasswordPresenter.
                    getUserModifyPassword(ts,sign, Constant.Uid,
                            EncryptUtils.encryptMD5ToString(oldpwd+ Constant.REQUESTKEY).toLowerCase(),
                            EncryptUtils.encryptMD5ToString(newpwd+ Constant.REQUESTKEY).toLowerCase());

        }else {
            // A non-200 token reply opens VerifyLoginTokenDialog and sends no change.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    //显示加载中
    @Override
    public void showLoading() {
        // The loading dialog is created only the first time.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    //隐藏加载中
    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
