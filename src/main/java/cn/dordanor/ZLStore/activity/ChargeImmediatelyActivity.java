/*
 * Runs a top-up payment: it shows the amount passed in the intent, lets the user pick Alipay
 * (paystate 1) or WeChat (paystate 2), and on Pay first re-verifies the login token. When that
 * check succeeds with onclickstate set, it asks the server for a signed order for the chosen
 * channel and hands it to that channel's SDK. The Alipay result comes back through a Handler and
 * directly triggers a server-side order check. For WeChat, the order id is parked in
 * Constant.rechargeOrderId and checked after onResume re-verifies the token. Every request is
 * signed the same way from a timestamp and Constant.REQUESTKEY.
 */
package cn.dordanor.ZLStore.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.alipay.PayResult;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.bean.UserRechargeAliPaySignatureBean;
import cn.dordanor.ZLStore.bean.UserRechargeWeChatPaySignatureBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UserRechargeAliPaySignaturePresenter;
import cn.dordanor.ZLStore.presenter.UserRechargePayCheckPresenter;
import cn.dordanor.ZLStore.presenter.UserRechargeWeChatPaySignaturePresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.UserRechargeAliPaySignatureView;
import cn.dordanor.ZLStore.view.UserRechargePayCheckView;
import cn.dordanor.ZLStore.view.UserRechargeWeChatPaySignatureView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 立即充值
 */
public class ChargeImmediatelyActivity extends AppCompatActivity implements UserRechargeAliPaySignatureView, UserRechargeWeChatPaySignatureView, UserRechargePayCheckView, VerifyLoginTokenView<BaseBean> {

    private CheckBox cb_wechatpay, cb_alipay;
    private TextView tv_paymoney;
    private TextView titlebar_title;
    //标题栏
    private ImageView titlebar_left_img;
    private Button btn_pay;
    /**
     * Recharge option id from the intent; it is sent as optionId whenever a payment signature is
     * requested.
     */
    private String id;
    private String money;
    private String sendCouponPrice;
    private TextView tv_registernow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_immediately);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);

        Intent intent= getIntent();
        id= intent.getStringExtra("id");
        money= intent.getStringExtra("money");
        sendCouponPrice= intent.getStringExtra("sendCouponPrice");

        ll_wechatpay = (LinearLayout) findViewById(R.id.ll_wechatpay);
        cb_wechatpay = (CheckBox) findViewById(R.id.cb_wechatpay);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_paymoney.setText("¥ " + money);
        tv_registernow = (TextView) findViewById(R.id.tv_registernow);
        titlebar_title.setText("立即充值");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // These presenters are created once here and reused for every request, while the token
        // presenter is built anew on each verifyLoginTokenPresenter call.
        userRechargeAliPaySignaturePresenter = new UserRechargeAliPaySignaturePresenter(this);
        userRechargeWeChatPaySignaturePresenter = new UserRechargeWeChatPaySignaturePresenter(this);
        userRechargePayCheckPresenter = new UserRechargePayCheckPresenter(this);
        // Listeners are wired only after the views and presenters exist, since the Pay button's
        // path ends in the presenters.
        onCLick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacts to the shared Constant.resultcode, which this class never sets to 0, -1 or -2.
        // Each of those values triggers a token check and resets the flag to 1, so the check runs
        // once per change. Because onclickstate is 0 here, the token success handler then checks
        // the order saved in Constant.rechargeOrderId.
        if (Constant.resultcode != 1) {
            if (Constant.resultcode == 0) {
                verifyLoginTokenPresenter();
                Constant.resultcode = 1;
            } else if (Constant.resultcode == -1) {
                verifyLoginTokenPresenter();
                Constant.resultcode = 1;
            } else if (Constant.resultcode == -2) {
                verifyLoginTokenPresenter();
                Constant.resultcode = 1;
            }
        }
    }

    private LinearLayout ll_wechatpay, ll_alipay;

    /**
     * 1 selects Alipay and 2 selects WeChat; starting at 2 means WeChat is used unless the Alipay
     * row is tapped.
     */
    private int paystate = 2;

    public void onCLick() {
        tv_registernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ChargeImmediatelyActivity.this, RechargeActivity.class));

            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Each row tap updates paystate and swaps both check boxes' checked state and
                // background together, so only one channel looks selected.
                paystate = 1;
                cb_alipay.setChecked(true);
                cb_alipay.setBackground(getResources().getDrawable(R.drawable.selected));
                cb_wechatpay.setChecked(false);
                cb_wechatpay.setBackground(getResources().getDrawable(R.drawable.complete));

            }
        });
        ll_wechatpay.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                paystate = 2;
                cb_alipay.setChecked(false);
                cb_alipay.setBackground(getResources().getDrawable(R.drawable.complete));
                cb_wechatpay.setChecked(true);
                cb_wechatpay.setBackground(getResources().getDrawable(R.drawable.selected));

            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the token check as coming from the Pay button, so its success handler
                // requests a payment signature instead of checking an order.
                onclickstate=1;
                verifyLoginTokenPresenter();
            }
        });


    }

    /**
     * Signs uid and loginToken by taking the MD5 of the string StringUtil.getKeyValues builds from
     * param, salted with the millisecond timestamp plus Constant.REQUESTKEY, then lowercasing it.
     * The same timestamp is sent alongside, and the answer arrives in getVerifyLoginTokenSuccess.
     */
    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter=new VerifyLoginTokenPresenter(this);
        String timeStamp=String.valueOf(System.currentTimeMillis());
        Map param=new HashMap();
        param.put("uid", Constant.Uid);
        param.put("loginToken", Constant.LoginToken);
        verifyLoginTokenPresenter.getVerifyLoginToken(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(param), timeStamp+ Constant.REQUESTKEY).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    /****************************************************支付宝支付宝支付宝支付宝******************************************************/
    private static final int SDK_PAY_FLAG = 1;
    private UserRechargeAliPaySignaturePresenter userRechargeAliPaySignaturePresenter;

    @Override
    public void getUserRechargeAliPaySignatureSuccess(final UserRechargeAliPaySignatureBean model) {
        if (model.getCode().equals("200")) {
            // The Handler binds to the looper of the thread running this callback, so
            // handleMessage runs there while PayTask blocks on payThread.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Whatever status Alipay reports, the handler asks the server to check model's
                    // rechargeOrderId, so the toast the user sees comes from the server's
                    // payState.
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            @SuppressWarnings("unchecked")
                            //支付宝支付结果集
                                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                             */
                            String resultInfo = payResult.getResult();
                            // 同步返回需要验证的信息
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                                request(model.getData().rechargeOrderId);
                            } else {
                                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                request(model.getData().rechargeOrderId);

                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

            };
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask payTask = new PayTask(ChargeImmediatelyActivity.this);
                    // payV2 blocks until the Alipay flow ends and returns its result as a map,
                    // which is why it runs on payThread rather than in this callback.
                    Map<String, String> result = payTask.payV2(model.getData().payStr, true);
                    Log.i("msp", result.toString());

                    // The result map is posted with SDK_PAY_FLAG so the handler's switch routes
                    // it; any other what value is ignored.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public void getUserRechargeAliPaySignatureFailed(String errorMessage) {

    }

    /******************************************微信微信微信微信*****************************************************************/
    private UserRechargeWeChatPaySignaturePresenter userRechargeWeChatPaySignaturePresenter;
    private IWXAPI api;

    @Override
    public void getUserRechargeWeChatPaySignatureSuccess(UserRechargeWeChatPaySignatureBean model) {
        if (model.getCode().equals("200")) {
            // The IWXAPI is recreated and registered with the server-supplied appId on every
            // successful signature response.
            api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp(model.getData().appId);

            // WeChat counts as installed if either the SDK or the package scan in isWeixinAvilible
            // finds it; otherwise a toast is shown and no order id is saved.
            if (api.isWXAppInstalled() || isWeixinAvilible(this)) {


            } else {
                ToastUtil.show(this, "请先安装微信");
                return;
            }
            // Kept in shared Constant because this class has no WeChat result callback: after
            // returning, onResume re-verifies the token and getVerifyLoginTokenSuccess checks this
            // id.
            Constant.rechargeOrderId = model.getData().rechargeOrderId;
            SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
            signParams.put("appid", model.getData().appId);
            signParams.put("partnerid", model.getData().partnerId);
            signParams.put("prepayid", model.getData().prepayId);
            signParams.put("package", model.getData().packageValue);
            signParams.put("noncestr", model.getData().nonceStr);
            signParams.put("timestamp", model.getData().timeStamp);
            signParams.put("osign", model.getData().sign);

            // Every PayReq field, sign included, is copied unchanged from the server response; no
            // signature is computed on the device.
            PayReq req = new PayReq();
            req.appId = model.getData().appId;
            req.partnerId = model.getData().partnerId;
            req.prepayId = model.getData().prepayId;
            req.packageValue = model.getData().packageValue;
            req.nonceStr = model.getData().nonceStr;
            req.timeStamp = model.getData().timeStamp;
            req.sign = model.getData().sign;
            // sendReq only hands the request to WeChat; whether the payment went through is
            // learned later through request().
            api.sendReq(req);

        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public void getUserRechargeWeChatPaySignatureFailed(String errorMessage) {

    }

    /**
     * Walks every installed package looking for com.tencent.mm and returns false when the list is
     * null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;

    }

    private UserRechargePayCheckPresenter userRechargePayCheckPresenter;
    /**
     * 支付完成后校验
     *
     * @param optionId
     */
    public void request(String optionId) {

        // Asks the server for the real state of a recharge order, signed like the other requests
        // but from uid and rechargeOrderId. The answer lands in getUserRechargePayCheckSuccess;
        // the Alipay handler calls this directly, and the WeChat path reaches it through the token
        // check.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map param = new HashMap();
        param.put("uid", Constant.Uid);
        param.put("rechargeOrderId", optionId);
        userRechargePayCheckPresenter.getUserRechargePayCheck(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(param), timeStamp+ Constant.REQUESTKEY).toLowerCase(), Constant.Uid, optionId);

    }

    @Override
    public void getUserRechargePayCheckSuccess(OrdePayCheckBean model) {
        if (model.getCode().equals("200")) {

            // payState "0", "1" and "2" map to cancelled, paid and failed toasts; any other value
            // shows nothing.
            if (model.getData().payState.equals("0")) {
                ToastUtil.show(this, "付款取消");

            } else if (model.getData().payState.equals("1")) {
                ToastUtil.show(this, "付款成功");

            } else if (model.getData().payState.equals("2")) {
                ToastUtil.show(this, "付款失败.订单取消");

            }
        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public void getUserRechargePayCheckFailed(String errorMessage) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean model) {
        if (model.getCode().equals("200")) {
            // onclickstate 1 means the Pay button started this check; otherwise it came from
            // onResume and the saved order is checked.
            if (onclickstate == 1) {
                // Both signature requests sign uid and optionId (the intent's id); since paystate
                // only ever holds 1 or 2, exactly one of these branches runs.
                if (paystate == 1) {
                    // 支付宝支付签名
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    Map param = new HashMap();
                    param.put("uid", Constant.Uid);
                    param.put("optionId", id);
                    userRechargeAliPaySignaturePresenter.getUserRechargeAliPaySignature(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(param), timeStamp+ Constant.REQUESTKEY).toLowerCase(), Constant.Uid, id);
                }

                if (paystate == 2) {
                    // 微信支付签名
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    Map param = new HashMap();
                    param.put("uid", Constant.Uid);
                    param.put("optionId", id);
                    userRechargeWeChatPaySignaturePresenter.getUserRechargeWeChatPaySignature(timeStamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(param), timeStamp+ Constant.REQUESTKEY).toLowerCase(), Constant.Uid, id);
                }
                // Reset so that a later token check, such as the one onResume starts after
                // returning from WeChat, takes the order-check branch.
                onclickstate = 0;
            }else {
                request(Constant.rechargeOrderId);
            }
        } else {
            // A code other than "200" means the token was not accepted, so the dialog is shown and
            // no payment or check request is sent.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }
    /**
     * Set to 1 only by the Pay button and back to 0 once its signature request is sent.
     */
    public int onclickstate = 0;

    @Override
    public void getVerifyLoginTokenFailed(String errorMessage) {

    }

}
