/*
 * Runs the payment screen for the current order: it shows the passed total, lets the user pick
 * balance, Alipay or WeChat payment, and sends the chosen payment request. Every server action
 * first re-verifies the login token, and getVerifyLoginTokenSuccess then runs whichever work the
 * flags onclickstate, onresumestate and onclick have queued. Each payment path ends in request(),
 * the order pay-check, or depends on a later onResume to run it. The pay-check result decides
 * whether all activities are closed. Requests are signed with the shared Constant fields Uid,
 * OrderID, LoginToken and REQUESTKEY.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.bean.OrdePayCheckBean;
import cn.dordanor.ZLStore.bean.OrderAliPaySignatureBean;
import cn.dordanor.ZLStore.bean.OrderWeChatPaySignatureBean;
import cn.dordanor.ZLStore.dialog.PayDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.OrderAliPaySignaturePresenter;
import cn.dordanor.ZLStore.presenter.OrderBalancePayPresenter;
import cn.dordanor.ZLStore.presenter.OrderPayCheckPresenter;
import cn.dordanor.ZLStore.presenter.OrderWeChatPaySignaturePresenter;
import cn.dordanor.ZLStore.presenter.UserBalancePresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.OrderAliPaySignatureView;
import cn.dordanor.ZLStore.view.OrderBalancePayView;
import cn.dordanor.ZLStore.view.OrderPayCheckView;
import cn.dordanor.ZLStore.view.OrderWeChatPaySignatureView;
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
 * Acts as the view for six presenter interfaces, so all network results come back through the
 * callback methods below, and state passes between them only through fields and Constant.
 */
public class OrderPayActivity  extends Activity implements OrderBalancePayView<OrdePayCheckBean>,OrderAliPaySignatureView<OrderAliPaySignatureBean>,BaseView<CreateOrderBean>,OrderWeChatPaySignatureView<OrderWeChatPaySignatureBean>,OrderPayCheckView,VerifyLoginTokenView<BaseBean> {
    private OrderBalancePayPresenter orderBalancePayPresenter;
    /**
     * Order total taken from the intent extra "total"; it is only displayed, never sent with any
     * request.
     */
    private String total;
    private ImageView titlebar_left_img;
    private TextView titlebar_title,tv_accountbalance,tv_payamount;
    private LinearLayout ll_balancepay,ll_wechatpay,ll_alipay;
    private CheckBox cb_balancepay,cb_wechatpay,cb_alipay;
    /**
     * Selected payment method: 0 balance, 1 Alipay, 2 WeChat. It starts at 0, so pressing pay
     * without tapping a row pays from the balance.
     */
    private int paystate=0;
    private Button btn_pay;
    private Dialog mDialog;
    private OrderAliPaySignaturePresenter orderAliPaySignaturePresenter;
    private static final int SDK_PAY_FLAG = 1;
    private UserBalancePresenter userBalancePresenter;
    private OrderWeChatPaySignaturePresenter orderWeChatPaySignaturePresenter;
    /**
     * One-shot request flags read by getVerifyLoginTokenSuccess: onclickstate asks for the
     * balance, onresumestate for a pay-check, onclick for a payment. Each is cleared to 0 once its
     * work is dispatched.
     */
    private int onclickstate=0;
    private int onresumestate=0;
    private int onclick=0;
    /**
     * A new dialog is built on every back press or title-bar tap, so this field only holds the
     * most recent one.
     */
    private PayDialog payDialog;
    private OrderPayCheckPresenter orderPayCheckPresenter;

    /**
     * Created only when a WeChat signature arrives, so it stays null for balance and Alipay
     * payments.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        total=getIntent().getStringExtra("total");
        // Registered with AppManager so that finishAllActivity, called on exit or after a
        // pay-check, also closes this screen.
        AppManager.getInstance().addActivity(this);
        titlebar_left_img = (ImageView)findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView)findViewById(R.id.titlebar_title);
        titlebar_title.setText("支付");

        // The title-bar back arrow asks for confirmation instead of closing, the same as the
        // hardware back key in onKeyDown.
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog=new PayDialog(OrderPayActivity.this,R.style.CustomDialog);
                payDialog.setContent("是否退出付款？");
                payDialog.setmOnCancelListener(new PayDialog.OnCancelListener() {
                    @Override
                    public void onCancel(View view) {
                    }
                });

                payDialog.setmOnConfirmListener(new PayDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        //结束所有activity
                        AppManager.getInstance().finishAllActivity();
                        Constant.MainID=1;
                        Constant.OrderType=1;
                        OrderPayActivity.this.finish();
                    }
                });
                payDialog.show();
            }
        });
        ll_balancepay = (LinearLayout)findViewById(R.id.ll_balancepay);
        tv_accountbalance = (TextView)findViewById(R.id.tv_accountbalance);
        cb_balancepay = (CheckBox) findViewById(R.id.cb_balancepay);
        ll_wechatpay = (LinearLayout)findViewById(R.id.ll_wechatpay);
        cb_wechatpay = (CheckBox)findViewById(R.id.cb_wechatpay);
        ll_alipay = (LinearLayout)findViewById(R.id.ll_alipay);
        cb_alipay = (CheckBox)findViewById(R.id.cb_alipay);
        tv_payamount = (TextView)findViewById(R.id.tv_payamount);
        btn_pay = (Button)findViewById(R.id.btn_pay);

        tv_payamount.setText("¥ "+total);
        orderBalancePayPresenter = new OrderBalancePayPresenter(this);
        orderAliPaySignaturePresenter = new OrderAliPaySignaturePresenter(this);
        userBalancePresenter = new UserBalancePresenter(this);
        orderWeChatPaySignaturePresenter = new OrderWeChatPaySignaturePresenter(this);
        orderPayCheckPresenter = new OrderPayCheckPresenter(this);
        // Queues the balance fetch, so the first successful token check fills tv_accountbalance
        // and clears this flag.
        onclickstate=1;
        verifyLoginTokenPresenter();
        onCLick();
    }

    /**
     * Asks the server for the order's payment state and answers through getOrderPayCheckSuccess.
     * The sign is the lowercased MD5 of the key-value string of uid and OrderID, salted with the
     * timestamp followed by Constant.REQUESTKEY. The server receives the same timestamp, so it can
     * rebuild the sign.
     */
    public void request(){
        //查询订单付款状态
        String timestamp = String.valueOf(System.currentTimeMillis());
        //存放参数
        Map<String, String> values = new HashMap<String, String>();
        values.put("uid", Constant.Uid);
        values.put("OrderID", Constant.OrderID);
        orderPayCheckPresenter.getOrderPayCheck(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid,Constant.OrderID);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // A pay-check is queued only when Constant.resultcode is 0, -1 or -2; all three branches
        // behave the same. Resetting it to 1 makes later resumes skip the check until the value
        // changes again.
        if(Constant.resultcode!=1){
            if(Constant.resultcode==0){
                onresumestate=1;
                verifyLoginTokenPresenter();
                Constant.resultcode=1;
            }else if(Constant.resultcode==-1){
                onresumestate=1;
                verifyLoginTokenPresenter();
                Constant.resultcode=1;
            }else if(Constant.resultcode==-2){
                onresumestate=1;
                verifyLoginTokenPresenter();
                Constant.resultcode=1;
            }
        }


    }

    /**
     * Wires the three payment rows and the pay button. Each row sets paystate and updates all
     * three checkboxes and backgrounds, so exactly one shows as selected.
     */
    public void onCLick(){
        ll_balancepay.setOnClickListener(new View.OnClickListener() {
            // setBackground exists only from API 16, hence the JELLY_BEAN requirement on these
            // handlers.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                paystate=0;
                cb_balancepay.setChecked(true);
                cb_balancepay.setBackground(getResources().getDrawable(R.drawable.selected));
                cb_alipay.setChecked(false);
                cb_alipay.setBackground(getResources().getDrawable(R.drawable.complete));
                cb_wechatpay.setChecked(false);
                cb_wechatpay.setBackground(getResources().getDrawable(R.drawable.complete));
            }
        });

        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                paystate=1;
                cb_balancepay.setChecked(false);
                cb_balancepay.setBackground(getResources().getDrawable(R.drawable.complete));
                cb_alipay.setChecked(true);
                cb_alipay.setBackground(getResources().getDrawable(R.drawable.selected));
                cb_wechatpay.setChecked(false);
                cb_wechatpay.setBackground(getResources().getDrawable(R.drawable.complete));
            }
        });

        ll_wechatpay.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                paystate=2;
                cb_balancepay.setChecked(false);
                cb_balancepay.setBackground(getResources().getDrawable(R.drawable.complete));
                cb_alipay.setChecked(false);
                cb_alipay.setBackground(getResources().getDrawable(R.drawable.complete));
                cb_wechatpay.setChecked(true);
                cb_wechatpay.setBackground(getResources().getDrawable(R.drawable.selected));
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay button only queues the payment. The request itself goes out from
                // getVerifyLoginTokenSuccess after the token is confirmed valid.
                onclick=1;
                verifyLoginTokenPresenter();

            }
        });

    }

    @Override
    public void getOrderBalancePaySuccess(OrdePayCheckBean bean) {
        // Even when the balance payment reports "200", the screen does not close yet. It runs the
        // pay-check, and that result decides whether all activities are closed.
        if(bean.getCode().equals("200")){
            request();
        }else{
            ToastUtil.show(OrderPayActivity.this,bean.getMessage());
        }
    }

    @Override
    public void getOrderBalancePayFailed(String errorMsg) {

    }

    @Override
    public void getDataSuccess(CreateOrderBean bean) {
        // Shows the returned data with a yen prefix as the account balance; a non-"200" code shows
        // the server message instead.
        if(bean.getCode().equals("200")){
            tv_accountbalance.setText("¥ "+bean.getData());
        }else{
            ToastUtil.show(OrderPayActivity.this,bean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String errorMsg) {

    }

    /**
     * Builds a fresh presenter on every call. The sign uses the same MD5 scheme as request(), over
     * uid and loginToken.
     */
    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        //存放参数
        Map<String, String> values = new HashMap<String, String>();
        values.put("uid", Constant.Uid);
        values.put("loginToken", Constant.LoginToken);
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid, Constant.LoginToken);
    }

    /**
     * The flags are checked one after another, not exclusively, so a single success can serve
     * several. For example, if pay is tapped before the first token check returns, onclickstate
     * and onclick are both 1. That first success then fetches the balance and sends the payment,
     * and the second success finds all flags at 0 and does nothing.
     */
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        if(bean.getCode().equals("200")){
            if(onclickstate==1){
                //获取用户账户余额
                String timestamp = String.valueOf(System.currentTimeMillis());
                //存放参数
                Map<String, String> values = new HashMap<String, String>();
                values.put("uid", Constant.Uid);
                userBalancePresenter.getUserBalance(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid);
                onclickstate=0;
            }
            if(onresumestate==1){
                request();
                onresumestate=0;
            }
            if(onclick==1){
                // Each branch signs its own parameter map. The balance request uses the key
                // "orderID", while the Alipay and WeChat requests use "OrderID", and each
                // presenter receives its arguments in a matching order.
                if(paystate==0){
                    //余额支付
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    //存放参数
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("uid", Constant.Uid);
                    values.put("orderID", Constant.OrderID);
                    orderBalancePayPresenter.getOrderBalancePay(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(),Constant.Uid, Constant.OrderID);
                }

                if(paystate==1){
                    //支付宝
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    //存放参数
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("OrderID", Constant.OrderID);
                    values.put("uid", Constant.Uid);
                    orderAliPaySignaturePresenter.getOrderAliPaySignature(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(), Constant.OrderID, Constant.Uid);
                }

                if(paystate==2){
                    //微信
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    //存放参数
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("OrderID", Constant.OrderID);
                    values.put("uid", Constant.Uid);
                    orderWeChatPaySignaturePresenter.getOrderWeChatPaySignature(timestamp, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(values), timestamp+Constant.REQUESTKEY).toLowerCase(), Constant.OrderID, Constant.Uid);
                }
                // Cleared whatever paystate held, so another payment needs another tap on pay.
                onclick=0;

            }
        }else{
            VerifyLoginTokenDialog verifyLoginTokenDialog = new VerifyLoginTokenDialog(OrderPayActivity.this,R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String errorMsg) {

    }
    @Override
    public void showLoading() {
        // Builds the loading dialog only once and keeps it in mDialog; later calls reuse it, and
        // hideLoading hands the same instance to DialogUtils.closeDialog.
        if(mDialog==null){
            mDialog = DialogUtils.createLoadingDialog(this,"正在提交...");
        }
    }
    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getOrderAliPaySignatureSuccess(final OrderAliPaySignatureBean model) {
        if(model.getCode().equals("200")){
            //进行支付宝操作
            Handler mHandler=new Handler(){
                @Override
                public void handleMessage(Message msg){
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {

                            // The SDK result map is wrapped in PayResult to read the status. Both
                            // the "9000" branch and the other branch call request(), so the server
                            // decides the final state.
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultInfo = payResult.getResult();
                            String resultStatus = payResult.getResultStatus();

                            // 无论支付结果如何，都向服务端查询订单付款状态
                            if (TextUtils.equals(resultStatus, "9000")) {
                                request();
                            } else {
                                request();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

            };

            // payV2 blocks until the Alipay flow ends, so it runs on a separate thread and posts
            // its result map back through mHandler as an SDK_PAY_FLAG message.
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderPayActivity.this);
                    // The order string signed by the server is passed unchanged; true asks the SDK
                    // to show its own loading indicator.
                    Map<String, String> result = alipay.payV2(model.getData(), true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else{
            ToastUtil.show(OrderPayActivity.this,model.getMessage());
        }
    }

    @Override
    public void getOrderAliPaySignatureFailed(String errorMsg) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is intercepted. Returning true consumes it, so the
        // activity closes only through the dialog's confirm button; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            payDialog=new PayDialog(OrderPayActivity.this,R.style.CustomDialog);
            payDialog.setContent("是否退出付款?");
            payDialog.setmOnCancelListener(new PayDialog.OnCancelListener() {
                @Override
                public void onCancel(View view) {
                }
            });
            payDialog.setmOnConfirmListener(new PayDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    AppManager.getInstance().finishAllActivity();
                    Constant.MainID=1;
                    Constant.OrderType=1;
                    OrderPayActivity.this.finish();
                }
            });
            payDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void getOrderWeChatPaySignatureSuccess(OrderWeChatPaySignatureBean bean) {
        if(bean.getCode().equals("200")){
            //微信支付
            api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp(bean.getData().appId);
            // The install check passes if either the SDK reports WeChat installed or the package
            // scan below finds it.
            if(!(api.isWXAppInstalled() || isWeixinAvilible(OrderPayActivity.this))){
                ToastUtil.show(OrderPayActivity.this,"请先安装微信");
            }else{
                SortedMap<String,String> signParams = new TreeMap<String,String>();
                signParams.put("appid",bean.getData().appId);
                signParams.put("partnerid",bean.getData().partnerId);
                signParams.put("prepayid",bean.getData().prepayId);
                signParams.put("package",bean.getData().packageValue);
                signParams.put("noncestr",bean.getData().nonceStr);
                signParams.put("timestamp",bean.getData().timeStamp);
                signParams.put("osign",bean.getData().sign);

                // The request carries exactly the server-provided fields, including its sign. This
                // method does not query the order afterwards; in this class the pay-check runs
                // from onResume when Constant.resultcode is 0, -1 or -2.
                PayReq req = new PayReq();
                req.appId = bean.getData().appId;
                req.partnerId = bean.getData().partnerId;
                req.prepayId = bean.getData().prepayId;
                req.packageValue = bean.getData().packageValue;
                req.nonceStr= bean.getData().nonceStr;
                req.timeStamp= bean.getData().timeStamp;
                req.sign= bean.getData().sign;
                api.sendReq(req);
            }
        }else{
            ToastUtil.show(OrderPayActivity.this,bean.getMessage());
        }
    }

    @Override
    public void getOrderWeChatPaySignatureFailed(String errorMsg) {

    }

    @Override
    public void getOrderPayCheckSuccess(OrdePayCheckBean bean) {
        // payState "0" reports cancellation and "1" closes silently; both close every activity and
        // set OrderType to 1 and 2 respectively. "2" only shows a failure toast and keeps this
        // screen open, and any other value does nothing.
        if(bean.getCode().equals("200")){
            if(bean.getData().payState.equals("0")){
                ToastUtil.show(OrderPayActivity.this,"付款取消");
                Constant.MainID=1;
                Constant.OrderType=1;
                AppManager.getInstance().finishAllActivity();
                finish();
            }else if(bean.getData().payState.equals("1")){
                Constant.MainID=1;
                Constant.OrderType=2;
                AppManager.getInstance().finishAllActivity();
                finish();
            }else if(bean.getData().payState.equals("2")){
                ToastUtil.show(OrderPayActivity.this,"付款失败.订单取消");
            }
        }else{
            ToastUtil.show(OrderPayActivity.this,bean.getMessage());
        }
    }

    @Override
    public void getOrderPayCheckFailed(String errorMsg) {

    }

    /**
     * Scans every installed package for the WeChat package name and returns on the first match; a
     * null package list yields false.
     */
    public static boolean  isWeixinAvilible(Context context) {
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
}
