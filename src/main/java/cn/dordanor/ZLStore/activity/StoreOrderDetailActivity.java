/*
 * Shows the detail page of one store order. On creation it first verifies the login token, and
 * only a successful check loads the order detail. The loaded detail fills in the status timeline,
 * technician, service list, prices and action buttons. The static Constant fields Uid, LoginToken,
 * OrderID and OrderState are shared with other screens and drive both the requests and which
 * buttons appear. The field onclickstate decides whether a successful token check loads the
 * details or deletes the order, so every delete goes through a fresh token check. Tapping the
 * technician's phone opens a dialog whose confirm path checks the CALL_PHONE permission before
 * dialling.
 */
package cn.dordanor.ZLStore.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.OrderDetailBean;
import cn.dordanor.ZLStore.dialog.ContactTelDialog;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.OrderDeletePresenter;
import cn.dordanor.ZLStore.presenter.OrderDetailPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.OrderDeleteView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;
import cn.dordanor.ZLStore.widget.CircleView;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenters report back through the three view interfaces: getDataSuccess for details,
 * getOrderDeleteSuccess for deletion and getVerifyLoginTokenSuccess for the token check, plus
 * showLoading and hideLoading.
 */
public class StoreOrderDetailActivity extends Activity implements BaseView<OrderDetailBean>, OrderDeleteView<BaseBean>, VerifyLoginTokenView<BaseBean> {

    /**
     * Starts empty, and each successful detail response appends one "Name xCount   " segment per
     * service; nothing here resets it between responses.
     */
    private String projectname = "";
    /**
     * Created lazily by the first showLoading and reused afterwards; if hideLoading runs before
     * any showLoading, null is passed to DialogUtils.closeDialog.
     */
    private Dialog mDialog;
    private ImageView titlebar_left_img;
    private TextView titlebar_title, tv_nopay, tv_pay, tv_techniciansorders,tv_ordertime, tv_techniciansstart, tv_techniciansarrive, tv_servicestart, tv_complete, tv_evaluation, tv_cancel, tv_ordernum, tv_total;
    private CircleView cv_nopay, cv_pay, cv_techniciansorders, cv_techniciansstart, cv_complete, cv_evaluation, cv_cancel, cv_techniciansarrive, cv_servicestart;
    private ImageView iv_techniciansex;
    private TextView tv_techniciantel, tv_storename, tv_storetel, tv_storearea, tv_storeadress, tv_servicetime;
    private TextView tv_technicianname, tv_projectname, tv_username, tv_usertel, tv_fareinstruction, tv_paytime, tv_fare, tv_coupons;
    /**
     * Holds the PayMoney string from the last successful detail response and is sent as the
     * "total" extra to OrderPayActivity. The pay button only gets its listener after a load, so
     * the value is set by the time it is read.
     */
    private String paymoney;
    /**
     * Replaced with a new presenter each time a token check succeeds with onclickstate not equal
     * to 1.
     */
    private OrderDetailPresenter orderDetailPresenter;
    /**
     * Built at the end of onCreate, after the first token request has started. It is only used on
     * the delete path, and that path needs the delete button, which is wired only after the
     * details load.
     */
    private OrderDeletePresenter orderDeletePresenter;
    private Button btn_cancel, btn_pay, btn_delete, btn_evaluation, btn_complaints;
    private LinearLayout ll_paytime;

    //拨打电话权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Holds the dialog from the latest technician phone tap. CallPhone reads the number back from
     * it, so CallPhone must only run after that dialog exists; both callers are reached from its
     * confirm listener.
     */
    private ContactTelDialog contactTelDialog;

    /**
     * Store info from the last response; when non-null its coordinates are copied into Constant
     * before the store area is made tappable.
     */
    private OrderDetailBean.storeInfo latlong = null;
    /**
     * Chooses what a successful token check does next: 1 deletes the order, any other value loads
     * the details. It starts at 9, so the check from onCreate loads details. Confirming a delete
     * sets it to 1, and it drops back to 0 once the delete request is sent.
     */
    public int onclickstate = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);


        // Must come after setContentView, because findViewById only finds views in the inflated
        // layout; any id missing from it leaves a null field that fails on first use.
        initView();
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        // 加入Activity栈管理
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("订单详情");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the token check; its success handler, not onCreate, issues the detail request.
        verifyLoginTokenPresenter();

        orderDeletePresenter = new OrderDeletePresenter(this);
    }

    /**
     * Binds every view used by getDataSuccess and onClick to its layout id.
     */
    public void initView() {
        cv_nopay = (CircleView) findViewById(R.id.cv_nopay);
        tv_nopay = (TextView) findViewById(R.id.tv_nopay);
        cv_pay = (CircleView) findViewById(R.id.cv_pay);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        cv_techniciansorders = (CircleView) findViewById(R.id.cv_techniciansorders);
        tv_techniciansorders = (TextView) findViewById(R.id.tv_techniciansorders);
        cv_techniciansstart = (CircleView) findViewById(R.id.cv_techniciansstart);
        tv_techniciansstart = (TextView) findViewById(R.id.tv_techniciansstart);
        cv_techniciansarrive = (CircleView) findViewById(R.id.cv_techniciansarrive);
        tv_techniciansarrive = (TextView) findViewById(R.id.tv_techniciansarrive);
        cv_servicestart = (CircleView) findViewById(R.id.cv_servicestart);
        tv_servicestart = (TextView) findViewById(R.id.tv_servicestart);
        cv_complete = (CircleView) findViewById(R.id.cv_complete);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        cv_evaluation = (CircleView) findViewById(R.id.cv_evaluation);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        cv_cancel = (CircleView) findViewById(R.id.cv_cancel);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_techniciantel = (TextView) findViewById(R.id.tv_techniciantel);
        tv_storename = (TextView) findViewById(R.id.tv_storename);
        tv_storetel = (TextView) findViewById(R.id.tv_storetel);
        tv_storearea = (TextView) findViewById(R.id.tv_storearea);
        tv_storeadress = (TextView) findViewById(R.id.tv_storeadress);
        tv_technicianname = (TextView) findViewById(R.id.tv_technicianname);
        iv_techniciansex = (ImageView) findViewById(R.id.iv_techniciansex);
        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_usertel = (TextView) findViewById(R.id.tv_usertel);
        tv_fareinstruction = (TextView) findViewById(R.id.tv_fareinstruction);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
        tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_fare = (TextView) findViewById(R.id.tv_fare);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
        btn_complaints = (Button) findViewById(R.id.btn_complaints);
        tv_paytime = (TextView) findViewById(R.id.tv_paytime);
        ll_paytime = (LinearLayout) findViewById(R.id.ll_paytime);

    }

    @Override
    public void getDataSuccess(final OrderDetailBean orderDetailBean) {
        if (orderDetailBean.getCode().equals("200")) {
            // Each State value from "0" to "8" highlights one step of the timeline, colouring its
            // circle and label turquoise. States "2" to "7" also show the technician's phone in
            // parentheses, while "0", "1" and "8" hide it. For example, State "4" colours
            // cv_techniciansarrive and shows "(mobile)". Any other value highlights nothing and
            // leaves the phone label's visibility untouched. Only state "0" shows the remaining
            // pay time.
            if (orderDetailBean.getData().State.equals("0")) {
                ll_paytime.setVisibility(View.VISIBLE);
                tv_paytime.setText(orderDetailBean.getData().residuePayTime);
                tv_nopay.setTextColor(getResources().getColor(R.color.turquoise));
                cv_nopay.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setVisibility(View.GONE);
            }
            if (orderDetailBean.getData().State.equals("1")) {
                cv_pay.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_pay.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setVisibility(View.GONE);
            }
            if (orderDetailBean.getData().State.equals("2")) {
                cv_techniciansorders.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_techniciansorders.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);

            }
            if (orderDetailBean.getData().State.equals("3")) {
                cv_techniciansstart.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_techniciansstart.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
            }
            if (orderDetailBean.getData().State.equals("4")) {
                cv_techniciansarrive.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_techniciansarrive.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
            }
            if (orderDetailBean.getData().State.equals("5")) {
                cv_servicestart.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_servicestart.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
            }
            if (orderDetailBean.getData().State.equals("6")) {
                cv_complete.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_complete.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
            }
            if (orderDetailBean.getData().State.equals("7")) {
                cv_evaluation.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_evaluation.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setText("(" + orderDetailBean.getData().TechnicianMobile + ")");
                tv_techniciantel.setVisibility(View.VISIBLE);
            }
            if (orderDetailBean.getData().State.equals("8")) {
                cv_cancel.setmBgColor(getResources().getColor(R.color.turquoise));
                tv_cancel.setTextColor(getResources().getColor(R.color.turquoise));
                tv_techniciantel.setVisibility(View.GONE);
            }

            // Buttons follow the static Constant.OrderState, not the State in this response, so
            // the two can disagree. This block only turns buttons on: "0" shows pay and cancel,
            // "1" to "5" show cancel, "6" shows complaints and evaluation, and "7" and "8" show
            // nothing and delete respectively. Any other button keeps the visibility set by the
            // layout.
            if (Constant.OrderState.equals("0")) {
                btn_pay.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("1")){
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("2")){
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("3")){
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("4")){
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("5")){
                btn_cancel.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("6")){
                btn_complaints.setVisibility(View.VISIBLE);
                btn_evaluation.setVisibility(View.VISIBLE);
            }else if(Constant.OrderState.equals("7")){
            }else if(Constant.OrderState.equals("8")){
                btn_delete.setVisibility(View.VISIBLE);
            }

            // The listener is attached in every state, but where the label is GONE it cannot be
            // tapped. Each tap builds a new dialog holding TechnicianMobile and replaces
            // contactTelDialog.
            tv_techniciantel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    contactTelDialog = new ContactTelDialog(StoreOrderDetailActivity.this, R.style.CustomDialog);
                    contactTelDialog.setContent(orderDetailBean.getData().TechnicianMobile);
                    contactTelDialog.setmOnCancelListener(new ContactTelDialog.OnCancelListener() {
                        @Override
                        public void onCancel(View view) {


                        }
                    });
                    contactTelDialog.setmOnConfirmListener(new ContactTelDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            //检测是否获得了权限（Android6.0运行时权限）
                            if (ContextCompat.checkSelfPermission(StoreOrderDetailActivity.this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Without the permission there are two branches. If the system
                                // reports that a rationale should be shown, the code shows a toast
                                // and opens this app's settings page instead of asking again.
                                // Otherwise it requests CALL_PHONE with request code 1, and the
                                // answer arrives in onRequestPermissionsResult.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(StoreOrderDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                    Toast.makeText(StoreOrderDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                    //帮跳转到该应用的设置界面，让用户手动授权
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    //没有授权，编写申请权限代码
                                    ActivityCompat.requestPermissions(StoreOrderDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                // The permission is already held, so the call is placed at once.
                                CallPhone();
                            }
                        }
                    });
                    contactTelDialog.show();
                }
            });
            tv_technicianname.setText(orderDetailBean.getData().TechnicianName);
            // A sex value of "1" loads the men drawable, "2" loads the women drawable and "0"
            // hides the icon; any other value leaves the image as the layout has it.
            if (orderDetailBean.getData().TechnicianSex.equals("1")) {
                Glide.with(this).load(R.drawable.men).asBitmap().into(iv_techniciansex);
            } else if (orderDetailBean.getData().TechnicianSex.equals("2")) {
                Glide.with(this).load(R.drawable.women).asBitmap().into(iv_techniciansex);
            } else if (orderDetailBean.getData().TechnicianSex.equals("0")) {
                iv_techniciansex.setVisibility(View.GONE);
            }

            // Joins the services into one line: two services A with count 2 and B with count 1
            // give "A x2   B x1   ", trailing spaces included.
            for (int i = 0; i < orderDetailBean.getData().ServiceList.size(); i++) {
                String servername = orderDetailBean.getData().ServiceList.get(i).Name + " x" + orderDetailBean.getData().ServiceList.get(i).Count + "   ";
                projectname += servername;
            }
            tv_projectname.setText(projectname);
            tv_username.setText(orderDetailBean.getData().UserName);
            tv_usertel.setText(orderDetailBean.getData().Mobile);
            // Shows the address followed by Number in parentheses, e.g. "Some Rd(12)".
            tv_storearea.setText(orderDetailBean.getData().Address + "(" + orderDetailBean.getData().Number + ")");
            // The order number shown is Constant.OrderID, the id used for the request, not a field
            // from the response.
            tv_ordernum.setText(Constant.OrderID);
            tv_servicetime.setText(orderDetailBean.getData().AppointmentTime);
            tv_ordertime.setText(orderDetailBean.getData().AddTime);
            // Amounts are shown as the server's strings after "¥ ", with no number formatting.
            tv_total.setText("¥ " + orderDetailBean.getData().PayMoney);
            tv_fare.setText("¥ " + orderDetailBean.getData().CarFare);
            tv_coupons.setText("¥ " + orderDetailBean.getData().CouponPrice);
            paymoney = orderDetailBean.getData().PayMoney;
            latlong = orderDetailBean.getData().StoreInfo;
            // The map tap is only wired when StoreInfo is present; otherwise the store area does
            // nothing and the destination fields keep their earlier values.
            if(latlong!=null) {
                Constant.DestLongitude = orderDetailBean.getData().StoreInfo.Longitude;
                Constant.DestLatitude = orderDetailBean.getData().StoreInfo.Latitude;

                tv_storearea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(StoreOrderDetailActivity.this,MapActivity.class));
                    }
                });
            }

            // Wires the action buttons only after a successful load, so before this point those
            // buttons have no listeners.
            onClick();

        } else {
            ToastUtil.show(StoreOrderDetailActivity.this, orderDetailBean.getMessage());
        }
    }

    @Override
    public void getOrderDeleteSuccess(BaseBean baseBean) {
        // On "200", Constant.OrderBack and OrderType are set to 9 before closing. On any other
        // code, only the server message is shown and the screen stays open.
        if (baseBean.getCode().equals("200")) {
            Constant.OrderBack=9;
            Constant.OrderType=9;
            ToastUtil.show(StoreOrderDetailActivity.this,baseBean.getMessage());

            finish();
        } else {
            ToastUtil.show(StoreOrderDetailActivity.this,baseBean.getMessage());
        }
    }

    /**
     * Signs and sends the token check. reqtime is the current time in milliseconds as text. The
     * uid and loginToken pair is turned into one string by StringUtil.getKeyValues. That string is
     * hashed with EncryptUtils.encryptMD5ToString, using reqtime + REQUESTKEY as the second
     * argument, and the result is lowercased. The same reqtime is sent along with the sign.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter =new VerifyLoginTokenPresenter(this);
        String reqtime = String.valueOf(System.currentTimeMillis());
        Map<String, String> keyvalues = new HashMap<>();
        keyvalues.put("uid", Constant.Uid);
        keyvalues.put("loginToken", Constant.LoginToken);
        String reqkey = StringUtil.getKeyValues(keyvalues);
        String sign = EncryptUtils.encryptMD5ToString(reqkey, reqtime + Constant.REQUESTKEY).toLowerCase();

        verifyLoginTokenPresenter.getVerifyLoginToken(reqtime,sign,Constant.Uid,Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // Only code "200" continues. Any other code shows VerifyLoginTokenDialog and sends no
        // order request.
        if(baseBean.getCode().equals("200")){
            if(onclickstate==1) {
                //删除订单
                String reqtime = String.valueOf(System.currentTimeMillis());
                Map<String, String> keyvalues = new HashMap<>();
                keyvalues.put("uid", Constant.Uid);
                keyvalues.put("orderID", Constant.OrderID);
                String reqkey = StringUtil.getKeyValues(keyvalues);
                String sign = EncryptUtils.encryptMD5ToString(reqkey, reqtime + Constant.REQUESTKEY).toLowerCase();

                orderDeletePresenter.getOrderDelete(reqtime, sign, Constant.Uid, Constant.OrderID);
                // Reset as soon as the delete request is sent, before its response arrives, so any
                // later token check loads details again.
                onclickstate=0;
            }else{
                // The detail request uses the same uid and orderID signature as the delete path.
                String reqtime = String.valueOf(System.currentTimeMillis());
                Map<String, String> keyvalues = new HashMap<>();
                keyvalues.put("uid", Constant.Uid);
                keyvalues.put("orderID", Constant.OrderID);
                String reqkey = StringUtil.getKeyValues(keyvalues);
                String sign = EncryptUtils.encryptMD5ToString(reqkey, reqtime + Constant.REQUESTKEY).toLowerCase();

                orderDetailPresenter =new OrderDetailPresenter(this);
                orderDetailPresenter.getOrderDetail(reqtime,sign,Constant.Uid,Constant.OrderID);
            }
        }else{
            new VerifyLoginTokenDialog(StoreOrderDetailActivity.this,R.style.CustomDialog).show();
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    public void getOrderDeleteFailed(String msg) {

    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {

    }

    @Override
    public void showLoading() {
        // Creates the loading dialog only once; repeated calls reuse the same instance.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(StoreOrderDetailActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Attaches listeners to all five action buttons. It runs after each successful load, and each
     * run replaces the previous listeners.
     */
    public void onClick() {

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts CancelOrderActivity with no extras.
                startActivity(new Intent(StoreOrderDetailActivity.this, CancelOrderActivity.class));
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreOrderDetailActivity.this, OrderPayActivity.class);
                intent.putExtra("total", paymoney);
                startActivity(intent);
                // Closes this screen after starting payment, so it is not left underneath the pay
                // screen.
                finish();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CustomDialog customDialog = new CustomDialog(StoreOrderDetailActivity.this, R.style.CustomDialog);
                customDialog.setContent("确认删除订单吗？");
                customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                    @Override
                    public void onCancel(View view) {

                    }
                });
                customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Confirming only sets the mode and re-checks the token;
                        // getVerifyLoginTokenSuccess sends the actual delete request.
                        onclickstate=1;
                        verifyLoginTokenPresenter();
                    }
                });
                customDialog.show();
            }
        });
        btn_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreOrderDetailActivity.this, EvaluationActivity.class));
            }
        });
        btn_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreOrderDetailActivity.this, ComplaintsActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults array, as when the request is
        // interrupted, falls into the denied branch.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意授权
                CallPhone();
            } else {
                //用户拒绝授权
                Toast.makeText(StoreOrderDetailActivity.this, "授权失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 调用打电话的方法
     */
    private void CallPhone() {
        // Takes the number from the dialog's content rather than the response; an empty number
        // only shows a toast. ACTION_CALL places the call directly and needs the CALL_PHONE
        // permission, which both callers check or obtain first.
        String phone_tv = contactTelDialog.getContent();
        if (TextUtils.isEmpty(phone_tv)) {
            Toast.makeText(StoreOrderDetailActivity.this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri uri = Uri.parse("tel:" + phone_tv);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
