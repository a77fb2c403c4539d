/*
 * Shows one order's details and the actions its current stage allows. On creation the screen first
 * verifies the login token. When verification succeeds it either loads the order detail or, after
 * the delete button has been confirmed, deletes the order. The order id, user id, token, order
 * stage and map destination live in shared static fields on Constant rather than in intent extras.
 * The detail callback fills the progress steps, technician, services, prices and store block. Only
 * after that does it attach the action button listeners. Tapping the technician's number leads
 * through a confirm dialog and the CALL_PHONE runtime permission to a direct call.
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
 * Serves as the view for three presenters: order detail, order delete and login token check. Each
 * presenter reports back through the matching success or failed callback below.
 */
public class OrderDetailActivity extends Activity implements BaseView<OrderDetailBean>, OrderDeleteView<BaseBean>, VerifyLoginTokenView<BaseBean> {

    private CircleView cv_nopay;
    private CircleView cv_pay;
    private CircleView cv_techniciansorders;
    private CircleView cv_techniciansstart;
    private CircleView cv_techniciansarrive;
    private CircleView cv_servicestart;
    private CircleView cv_complete;
    private CircleView cv_evaluation;
    private CircleView cv_cancel;
    private TextView tv_nopay;
    private TextView tv_pay;
    private TextView tv_techniciansorders;
    private TextView tv_techniciansstart;
    private TextView tv_techniciansarrive;
    private TextView tv_servicestart;
    private TextView tv_complete;
    private TextView tv_evaluation;
    private TextView tv_cancel;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private LinearLayout ll_door;
    private LinearLayout ll_store;
    private TextView tv_storename;
    private TextView tv_storetel;
    private TextView tv_storearea;
    private TextView tv_technicianname;
    private TextView tv_techniciantel;
    private TextView tv_projectname;
    private TextView tv_username;
    private TextView tv_usertel;
    private TextView tv_userarea;
    private TextView tv_fareinstruction;
    private TextView tv_ordernum;
    private TextView tv_servicetime;
    private TextView tv_ordertime;
    private TextView tv_total;
    private TextView tv_fare;
    private TextView tv_coupons;
    private Button btn_cancel;
    private Button btn_pay;
    private Button btn_delete;
    private Button btn_evaluation;
    private Button btn_complaints;
    private TextView tv_paytime;
    private LinearLayout ll_paytime;
    /**
     * Built up by appending in getDataSuccess, so it starts empty rather than null.
     */
    private String projectname = "";
    private ImageView iv_techniciansex;
    /**
     * Copied from the loaded detail and forwarded as the "total" extra when the pay button opens
     * the payment screen.
     */
    private String paymoney;
    /**
     * Non-null only when the order has store info, which switches the layout from the door block
     * to the store block.
     */
    private OrderDetailBean.storeInfo latlong = null;
    private OrderDetailPresenter orderDetailPresenter;
    private OrderDeletePresenter orderDeletePresenter;
    /**
     * Set to 1 by the delete confirmation and reset to 0 after the delete request is sent. The
     * token check's success callback reads it to decide whether to delete the order or load its
     * details.
     */
    private int onclickstate = 0;
    /**
     * Created lazily on the first showLoading and then reused for later loads.
     */
    private Dialog mDialog;
    /**
     * Holds the dialog last opened from the technician number. CallPhone reads the number back
     * from it, so it must be set before any call is placed.
     */
    private ContactTelDialog contactTelDialog;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;//调取电话权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Binds most views. The title bar views are bound separately just below.
        initView();
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("订单详情");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the chain that ends in loading the order detail: the token check runs first, and
        // its success callback issues the detail request.
        verifyLoginTokenPresenter();
        // Created here, but first used only when a delete is confirmed, after a later token check.
        orderDeletePresenter = new OrderDeletePresenter(this);
    }

    /**
     * Looks up every view that getDataSuccess and the button handlers use. The layout must define
     * all of these ids.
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
        ll_door = (LinearLayout) findViewById(R.id.ll_door);
        ll_store = (LinearLayout) findViewById(R.id.ll_store);
        tv_storename = (TextView) findViewById(R.id.tv_storename);
        tv_storetel = (TextView) findViewById(R.id.tv_storetel);
        tv_storearea = (TextView) findViewById(R.id.tv_storearea);
        tv_technicianname = (TextView) findViewById(R.id.tv_technicianname);
        iv_techniciansex = (ImageView) findViewById(R.id.iv_techniciansex);
        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_usertel = (TextView) findViewById(R.id.tv_usertel);
        tv_userarea = (TextView) findViewById(R.id.tv_userarea);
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

    /**
     * Runs when the detail request returns. Anything other than code "200" only shows the server
     * message. On "200" the callback highlights the step matching the order's State, sets the
     * action buttons and fills every text field. Only then does it wire the button listeners, so
     * the buttons do nothing until a successful load.
     */
    @Override
    public void getDataSuccess(final OrderDetailBean orderDetailBean) {
        if (orderDetailBean.getCode().equals("200")) {
            // State values "0" to "8" each colour one progress circle and its label turquoise. The
            // checks use equals on independent ifs, so at most one step is highlighted. A value
            // outside that range highlights none.
            if (orderDetailBean.getData().State.equals("0")) {
                ll_paytime.setVisibility(View.VISIBLE);
                tv_paytime.setText(orderDetailBean.getData().residuePayTime);
                tv_nopay.setTextColor(getResources().getColor(R.color.turquoise));
                cv_nopay.setmBgColor(getResources().getColor(R.color.turquoise));
                // The technician number is hidden for states "0", "1" and "8". It is shown in
                // brackets for states "2" to "7".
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
            // The buttons are chosen from the shared Constant.OrderState, not from the State in
            // this response. State "0" shows pay and cancel, "1" to "5" show cancel, "6" shows
            // complaints and evaluation, "7" shows none, and "8" shows delete.
            if (Constant.OrderState.equals("0")) {
                btn_pay.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("1")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("2")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("3")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("4")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("5")) {
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("6")) {
                btn_complaints.setVisibility(View.VISIBLE);
                btn_evaluation.setVisibility(View.VISIBLE);
            } else if (Constant.OrderState.equals("7")) {

            } else if (Constant.OrderState.equals("8")) {
                btn_delete.setVisibility(View.VISIBLE);
            }
            // Each tap builds a new dialog seeded with the technician's number and stores it in
            // contactTelDialog, which CallPhone later reads.
            tv_techniciantel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactTelDialog = new ContactTelDialog(OrderDetailActivity.this, R.style.CustomDialog);
                    contactTelDialog.setContent(orderDetailBean.getData().TechnicianMobile);
                    contactTelDialog.setmOnCancelListener(new ContactTelDialog.OnCancelListener() {
                        @Override
                        public void onCancel(View view) {

                        }
                    });
                    contactTelDialog.setmOnConfirmListener(new ContactTelDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            // Without the call permission, there are two paths. If the system says
                            // a rationale should be shown, the user is sent to this app's settings
                            // page. Otherwise the permission is requested, and the result arrives
                            // in onRequestPermissionsResult.
                            if (ContextCompat.checkSelfPermission(OrderDetailActivity.this,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // 判断是否需要向用户解释为什么需要申请该权限
                                if (ActivityCompat.shouldShowRequestPermissionRationale(OrderDetailActivity.this,
                                        Manifest.permission.CALL_PHONE)) {
                                    // The settings intent targets this package through a
                                    // "package:" URI so the app's own details page opens.
                                    Toast.makeText(OrderDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    ActivityCompat.requestPermissions(OrderDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                // The permission is already held, so the call is placed
                                // immediately.
                                CallPhone();
                            }
                        }
                    });
                    contactTelDialog.show();
                }
            });
            tv_technicianname.setText(orderDetailBean.getData().TechnicianName);
            // TechnicianSex "1" loads the men icon and "2" the women icon, and "0" hides the icon.
            // Any other value leaves the view as the layout set it.
            if (orderDetailBean.getData().TechnicianSex.equals("1")) {
                Glide.with(this).load(R.drawable.men).asBitmap().into(iv_techniciansex);
            } else if (orderDetailBean.getData().TechnicianSex.equals("2")) {
                Glide.with(this).load(R.drawable.women).asBitmap().into(iv_techniciansex);
            } else if (orderDetailBean.getData().TechnicianSex.equals("0")) {
                iv_techniciansex.setVisibility(View.GONE);
            }
            // Joins every service as its name, " x", its count and three spaces. For example, A
            // with count 2 and B with count 1 give "A x2   B x1   ". The text is appended to the
            // field, so it keeps whatever the field already held.
            for (int i = 0; i < orderDetailBean.getData().ServiceList.size(); i++) {
                String projectname1 = orderDetailBean.getData().ServiceList.get(i).Name + " x" + orderDetailBean.getData().ServiceList.get(i).Count + "   ";
                projectname = projectname + projectname1;
            }
            tv_projectname.setText(projectname);
            tv_username.setText(orderDetailBean.getData().UserName);
            tv_usertel.setText(orderDetailBean.getData().Mobile);
            // The address and the number are joined with one space.
            tv_userarea.setText(orderDetailBean.getData().Address + " " + orderDetailBean.getData().Number);

            // The order number shown comes from the shared Constant.OrderID, the same id the
            // requests were made with.
            tv_ordernum.setText(Constant.OrderID);
            tv_servicetime.setText(orderDetailBean.getData().AppointmentTime);
            tv_ordertime.setText(orderDetailBean.getData().AddTime);
            // Each amount is shown as received, prefixed with "¥ ", without formatting.
            tv_total.setText("¥ " + orderDetailBean.getData().PayMoney);
            tv_fare.setText("¥ " + orderDetailBean.getData().CarFare);
            tv_coupons.setText("¥ " + orderDetailBean.getData().CouponPrice);

            // Kept for the pay button, which is wired later in onClick().
            paymoney = orderDetailBean.getData().PayMoney;
            latlong = orderDetailBean.getData().StoreInfo;
            // A store order hides the door block and shows the store name, phone and address. A
            // null StoreInfo leaves both blocks as the layout set them.
            if (latlong != null) {
                ll_door.setVisibility(View.GONE);
                ll_store.setVisibility(View.VISIBLE);
                tv_storename.setText(orderDetailBean.getData().StoreInfo.ContactName);
                tv_storetel.setText(orderDetailBean.getData().StoreInfo.ContactPhone);
                tv_storearea.setText(orderDetailBean.getData().StoreInfo.Name + "(" + orderDetailBean.getData().StoreInfo.Address + ")");
                // The store's coordinates are stored in shared Constant fields, because
                // MapActivity is opened below without any extras.
                Constant.DestLongitude = orderDetailBean.getData().StoreInfo.Longitude;
                Constant.DestLatitude = orderDetailBean.getData().StoreInfo.Latitude;
                tv_storearea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(OrderDetailActivity.this, MapActivity.class));
                    }
                });
            }
            // Wires the action buttons only after a successful load, so their handlers can rely on
            // paymoney being set.
            onClick();
        } else {
            ToastUtil.show(this, orderDetailBean.getMessage());
        }
    }

    /**
     * Errors are ignored, so a failed load leaves the screen empty with no message.
     */
    @Override
    public void getDataFailed(String error) {

    }

    //删除订单后处理
    @Override
    public void getOrderDeleteSuccess(BaseBean baseBean) {
        // On code "200" the screen sets the shared order flags and closes. Any other code only
        // shows the server message and stays open.
        if (baseBean.getCode().equals("200")) {
            // Both shared flags are set to 9 before finishing, for code elsewhere that reads them
            // after this screen closes.
            Constant.OrderBack = 9;
            Constant.OrderType = 9;
            ToastUtil.show(OrderDetailActivity.this, baseBean.getMessage());
            finish();
        } else {
            ToastUtil.show(OrderDetailActivity.this, baseBean.getMessage());
        }
    }

    /**
     * Delete errors are ignored, so the user gets no feedback.
     */
    @Override
    public void getOrderDeleteFailed(String error) {

    }

    /*
    * 验证登录LoginTokenPresenter
    * */
    public void verifyLoginTokenPresenter() {
        // Each check creates a new presenter bound to this activity as its view.
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        // The millisecond timestamp is sent with the request and also salts the signature.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.Uid);
        params.put("loginToken", Constant.LoginToken);
        // The signature is the MD5 of the uid and loginToken key-value string, salted with the
        // timestamp plus Constant.REQUESTKEY. The hex digest is then lowercased. The same scheme
        // signs the delete and detail requests below.
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, sign, Constant.Uid, Constant.LoginToken);
    }

    /**
     * Only code "200" leads on to another request. Any other code opens the login token dialog and
     * sends nothing.
     */
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean verifyLoginTokenBean) {
        if (verifyLoginTokenBean.getCode().equals("200")) {
            // If onclickstate is 1, the delete button was confirmed. That sends the signed delete
            // request once and then resets the flag. Later token checks then load the detail again
            // instead of deleting.
            if (onclickstate == 1) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.Uid);
                params.put("orderID", Constant.OrderID);
                String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
                orderDeletePresenter.getOrderDelete(timestamp, sign, Constant.Uid, Constant.OrderID);
                onclickstate = 0;
            } else {
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> params = new HashMap<>();
                params.put("uid", Constant.Uid);
                params.put("orderID", Constant.OrderID);
                String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
                // A new detail presenter is created on each reload. The uid and order id are
                // signed the same way as for delete.
                orderDetailPresenter = new OrderDetailPresenter(this);
                orderDetailPresenter.getOrderDetail(timestamp, sign, Constant.Uid, Constant.OrderID);
            }
        } else {
            VerifyLoginTokenDialog verifyLoginTokenDialog = new VerifyLoginTokenDialog(OrderDetailActivity.this, R.style.CustomDialog);
            verifyLoginTokenDialog.show();
        }
    }

    /**
     * Token check errors are ignored, so nothing loads and no message is shown.
     */
    @Override
    public void getVerifyLoginTokenFailed(String error) {

    }

    @Override
    public void showLoading() {
        // The loading dialog is built only once. Later calls reuse the existing one.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(OrderDetailActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        // Closes the dialog held in mDialog, which showLoading must have created first.
        DialogUtils.closeDialog(mDialog);
    }

    /**
     * Attaches the handlers for all five action buttons. Only the buttons whose visibility
     * getDataSuccess set can be tapped.
     */
    public void onClick() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, CancelOrderActivity.class);
                startActivity(intent);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount to pay travels as the "total" extra. The order itself is identified
                // through the shared Constant fields.
                startActivity(new Intent(OrderDetailActivity.this, OrderPayActivity.class).putExtra("total", paymoney));
                // The detail screen closes once the payment screen starts.
                finish();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog(OrderDetailActivity.this, R.style.CustomDialog);
                customDialog.setContent("确认删除订单吗？");
                customDialog.setmOnCancelListener(new CustomDialog.OnCancelListener() {
                    @Override
                    public void onCancel(View view) {

                    }
                });
                customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Deleting needs a fresh token check, so this flag marks the next success
                        // callback to delete rather than reload.
                        onclickstate = 1;
                        verifyLoginTokenPresenter();

                    }
                });
                customDialog.show();
            }
        });
        btn_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, EvaluationActivity.class);
                startActivity(intent);
            }
        });
        btn_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, ComplaintsActivity.class);
                startActivity(intent);
            }
        });
    }

    //请求权限回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //动态申请权限是否成功
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty results array, which the system can return when the request is
                // interrupted, counts as denied, the same as an explicit denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone();
                } else {
                    Toast.makeText(OrderDetailActivity.this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Places a call to the number held by the technician dialog. It is only reached from that
     * dialog's confirm or from a permission grant that followed it.
     */
    private void CallPhone() {
        //---------一定要动态获取权限-----------
        String phone = contactTelDialog.getContent();
        // An empty number shows a message, and no call intent is started.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(OrderDetailActivity.this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // ACTION_CALL dials directly without showing the dialer, which is why the CALL_PHONE
            // permission is checked before every path here.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }

    }
}
