/*
 * Collects a withdrawal request (amount, bank card, holder name and phone, bank and branch
 * address) and checks it locally against a minimum of 100 and the balance from the "balance"
 * intent extra. It then makes two signed server calls in sequence. First the stored Uid and
 * LoginToken are verified; only when that reply's code is "200" is the withdrawal sent through
 * UserApplyWithdrawPresenter, using the field values captured at the last button press. Each call
 * signs its parameters with an MD5 of StringUtil.getKeyValues output, salted with the timestamp
 * plus Constant.REQUESTKEY.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UserApplyWithdrawPresenter;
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

/**
 * Acts as the view for both presenters: BaseView receives the withdrawal result and
 * VerifyLoginTokenView receives the token-check result.
 */
public class ApplyWithdrawalActivity extends AppCompatActivity implements BaseView<BaseBean>
, VerifyLoginTokenView<BaseBean>{
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    /**
     * 提现金额
     */
    private EditText et_withdrawalamount;
    /**
     * 提现银行卡号
     */
    private EditText et_bankcardnumber;
    /**
     * 持卡人姓名
     */
    private EditText et_cardholder;
    /**
     * 持卡人手机
     */
    private EditText et_cardholdertel;
    /**
     * 开户银行
     */
    private EditText et_bankname;
    /**
     * 开户行地址
     */
    private EditText et_bankadress;
    /**
     * 可提现金额
     */
    private TextView tv_canwithdrawalamount;
    /**
     * 确认提现
     */
    private Button btn_submit;

    /**
     * Available balance from the "balance" intent extra; when absent it is null, and the submit
     * check then reports insufficient funds.
     */
    private String balance;
    /**
     * These are captured from the inputs on each submit press and read again later by
     * getVerifyLoginTokenSuccess, so the sent values are the ones that passed validation.
     */
    private String withdrawalamount;
    private String bankcardnumber;
    private String cardholder;
    private String cardholdertel;
    private String bankname;
    private String bankadress;

    private UserApplyWithdrawPresenter userApplyWithdrawPresenter;
    /**
     * Loading dialog; null whenever none is showing, which lets showLoading create at most one.
     */
    private Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the focused field stays visible above the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_apply_withdrawal);
        titlebar_left_img= (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title= (TextView) findViewById(R.id.titlebar_title);
        et_withdrawalamount= (EditText) findViewById(R.id.et_withdrawalamount);
        et_bankcardnumber= (EditText) findViewById(R.id.et_bankcardnumber);
        et_cardholder= (EditText) findViewById(R.id.et_cardholder);
        et_cardholdertel= (EditText) findViewById(R.id.et_cardholdertel);
        et_bankname= (EditText) findViewById(R.id.et_bankname);
        et_bankadress= (EditText) findViewById(R.id.et_bankadress);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_canwithdrawalamount = (TextView) findViewById(R.id.tv_canwithdrawalamount);

        balance = getIntent().getStringExtra("balance");
        tv_canwithdrawalamount.setText("¥  " + balance);
        titlebar_title.setText("申请提现");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created once with this activity as its view and reused for every submission.
        userApplyWithdrawPresenter = new UserApplyWithdrawPresenter(ApplyWithdrawalActivity.this);
        onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen without logged-in state (LonginState 1) closes every activity
        // tracked by AppManager.
        if(Constant.LonginState!=1){
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * Wires the submit button; onCreate calls it once.
     */
    public void onClick(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawalamount = et_withdrawalamount.getText().toString();
                bankcardnumber = et_bankcardnumber.getText().toString();
                cardholder = et_cardholder.getText().toString();
                cardholdertel = et_cardholdertel.getText().toString();
                bankname = et_bankname.getText().toString();
                bankadress = et_bankadress.getText().toString();

                // Fields are checked in form order and only the first empty one is reported, so
                // nothing is sent until all six are filled.
                if (withdrawalamount.equals("") || withdrawalamount.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入提现金额");
                } else if (bankcardnumber.equals("") || bankcardnumber.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入提现的银行卡号");
                } else if (cardholder.equals("") || cardholder.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入持卡人姓名");
                } else if (cardholdertel.equals("") || cardholdertel.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入持卡人手机号");
                } else if (bankname.equals("") || bankname.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入开户行名称");
                } else if (bankadress.equals("") || bankadress.equals(null)) {
                    ToastUtil.show(ApplyWithdrawalActivity.this, "请输入开户行地址");
                } else {

                    // parseDouble throws NumberFormatException for text such as "12a". The
                    // exception is caught below and shows the amount-format message, and a
                    // non-numeric balance also lands there.
                    try {
                        // For example, 99.5 is rejected here; 150 against a balance of "120" fails
                        // the next check; 150 against "200" proceeds.
                        if (Double.parseDouble(withdrawalamount)<100) {
                            ToastUtil.show(ApplyWithdrawalActivity.this, "提现金额不能小于100");
                        } else if (balance == null || Double.parseDouble(withdrawalamount) > Double.parseDouble(balance)) {
                            ToastUtil.show(ApplyWithdrawalActivity.this, "余额不足");
                        } else {
                            // Local checks passing only starts the token check; the withdrawal
                            // itself is sent from getVerifyLoginTokenSuccess.
                            verifyLoginTokenPresenter();
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.show(ApplyWithdrawalActivity.this, "请输入正确的提现金额");
                    }
                }
            }
        });
    }

    /**
     * Signs uid and loginToken with a current millisecond timestamp, and sends that same timestamp
     * alongside the signature.
     */
    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(ApplyWithdrawalActivity.this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        String entryption = StringUtil.getKeyValues(map);
        String md5 = EncryptUtils.encryptMD5ToString(entryption, timestamp + Constant.REQUESTKEY);
        // EncryptUtils yields uppercase hex, so the digest is lowercased before sending.
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, md5.toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getDataSuccess(BaseBean userApplyWithdrawBean) {
        // Only code "200" counts as success and closes the screen; any other code shows the server
        // message and leaves the form filled for another try.
        if (userApplyWithdrawBean.getCode().equals("200")) {
            ToastUtil.show(ApplyWithdrawalActivity.this, userApplyWithdrawBean.getMessage());
            finish();
        } else {
            ToastUtil.show(ApplyWithdrawalActivity.this, userApplyWithdrawBean.getMessage());
        }
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean t) {
        if(t.getCode().equals("200")){
            // A fresh timestamp is taken, so this request is signed independently of the token
            // check.
            String timestamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> map = new HashMap<>();
            map.put("uid", Constant.Uid);
            // Every value passed to getUserApplyWithdraw below, apart from the timestamp and
            // signature, is also put in this signed map.
            map.put("money", withdrawalamount);
            map.put("bankCard", bankcardnumber);
            map.put("bankUserName", cardholder);
            map.put("bankAddress", bankadress);
            map.put("mobile", cardholdertel);
            map.put("bank", bankname);
            String entryption = StringUtil.getKeyValues(map);
            String md5 = EncryptUtils.encryptMD5ToString(entryption, timestamp + Constant.REQUESTKEY);
            userApplyWithdrawPresenter.getUserApplyWithdraw(timestamp,md5.toLowerCase(), Constant.Uid, withdrawalamount, bankcardnumber, cardholder, bankadress, cardholdertel, bankname);
        }else{
            // When the token check fails, the withdrawal is never sent; a VerifyLoginTokenDialog
            // is shown instead.
            new VerifyLoginTokenDialog(ApplyWithdrawalActivity.this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void showLoading() {
        // The guard stops a second dialog from stacking if this is called again before
        // hideLoading.
        if (null == mDialog) {
            mDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
        }
    }
    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
        // Cleared so the next showLoading builds a new dialog.
        mDialog = null;
    }
    @Override
    public void getDataFailed(String error) {

    }

    @Override
    public void getVerifyLoginTokenFailed(String result) {

    }
}
