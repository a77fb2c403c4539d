/*
 * Shows a checkout screen for the chosen services and submits the order. Order details arrive as
 * Intent extras in onCreate. Each onResume verifies the login token, and the token callback then
 * does one of two things: it requests settlement info (prices, car fare, coupons), or, once the
 * pay button has set onclickstate to 1, it creates the order. Settlement results rebuild the item
 * rows and coupon choices, and picking a coupon sets couponid and the shown amount. A successful
 * order stores the order ID and opens OrderPayActivity with that amount. Every request is signed
 * with an MD5 of its parameter map, salted with the timestamp plus Constant.REQUESTKEY.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.SelectedProjectAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.bean.SelectedProjectBean;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.bean.ServiceListJson;
import cn.dordanor.ZLStore.bean.SettleInfoBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.CreateOrderPresenter;
import cn.dordanor.ZLStore.presenter.SettleInfoPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.SettleInfoView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;
import cn.dordanor.ZLStore.widget.MyCouponPopwindow;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.twiceyuan.dropdownmenu.OnDropdownItemClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for three presenters: settlement info, order creation and login-token check.
 * All three report their results back through the callbacks below.
 */
public class PayActivity extends AppCompatActivity implements SettleInfoView, BaseView<CreateOrderBean>, VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private SelectedProjectAdapter selectedProjectAdapter;
    private RecyclerView rv_selsectedprojectlist;
    private List<SelectedProjectBean> data;
    private TextView tv_technicianname;
    private ImageView iv_techniciansex;
    private TextView tv_username;
    private TextView tv_usertel;
    private TextView tv_userarea;
    private TextView tv_useradress;
    private TextView tv_servicetime;
    private TextView tv_note;
    private TextView tv_fareinstruction;
    private TextView tv_total;
    private LinearLayout ll_mycoupon;
    private TextView tv_mycoupon;
    private TextView tv_realpay;
    private TextView tv_payment;
    private String total;
    private MyCouponPopwindow myCouponPopwindow;
    /**
     * An empty string means no coupon is applied. The value is sent as user_Coupon_ID when the
     * order is created.
     */
    private String couponid = "";
    private Double realpay;
    /**
     * Services handed over by the caller. They supply the row names by index and the id/count
     * pairs that go into serviceListJsons.
     */
    private List<ServiceList> mserviceLists = new ArrayList<>();
    private String id;
    private String totalPrice;
    private String username;
    private String usertel;
    private String storeid;
    private String userarea;
    private String technicianname;
    private String useradress;
    private String servicetime;
    private String note;
    private String fareinstruction;
    private SettleInfoPresenter settleInfoPresenter;
    private CreateOrderPresenter createOrderPresenter;
    private String mycoupon;
    private List<ServiceList> mserviceLists1 = new ArrayList<>();
    /**
     * Filled once by inData and serialized for both the settlement request and the order request.
     */
    private List<ServiceListJson> serviceListJsons = new ArrayList<>();
    private String Longitude;
    private String Latitude;
    /**
     * Index 0 is always the no-coupon placeholder added in onCreate, and server coupons are
     * appended after it.
     */
    private List<SettleInfoBean.CouponList> couponList = new ArrayList<>();
    /**
     * Tells getVerifyLoginTokenSuccess what to do next: 0 refreshes settlement info, 1 submits the
     * order.
     */
    private int onclickstate = 0;
    private Dialog mDialog;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        titlebar_left_img = findViewById(R.id.titlebar_left_img);
        titlebar_title = findViewById(R.id.titlebar_title);
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("支付");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_selsectedprojectlist = findViewById(R.id.rv_selsectedprojectlist);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // An id of "0" selects the door coordinates and any other value selects the store
        // coordinates. getStringExtra returns null for a missing extra, so a missing id throws
        // here.
        if (id.equals("0")) {
            Latitude=Constant.DoorLatitude;
            Longitude=Constant.DoorLongitude;
        }else {
            Latitude=Constant.StoreLatitude;
            Longitude=Constant.StoreLongitude;
        }
        // The cast expects the caller to have put an ArrayList. A missing extra leaves
        // mserviceLists null, which inData skips.
        mserviceLists = (ArrayList<ServiceList>) intent.getSerializableExtra("mserviceLists");
        totalPrice = intent.getStringExtra("totalPrice");
        username = intent.getStringExtra("username");
        usertel = intent.getStringExtra("usertel");
        storeid = intent.getStringExtra("storeid");
        userarea = intent.getStringExtra("userarea");
        useradress = intent.getStringExtra("useradress");
        note = intent.getStringExtra("note");
        servicetime = intent.getStringExtra("timechoose");
        mserviceLists1 = (ArrayList<ServiceList>) intent.getSerializableExtra("mserviceLists1");
        tv_technicianname = findViewById(R.id.tv_technicianname);
        iv_techniciansex = findViewById(R.id.iv_techniciansex);
        tv_username = findViewById(R.id.tv_username);
        tv_usertel = findViewById(R.id.tv_usertel);
        tv_userarea = findViewById(R.id.tv_userarea);
        tv_useradress = findViewById(R.id.tv_useradress);
        tv_servicetime = findViewById(R.id.tv_servicetime);
        tv_note = findViewById(R.id.tv_note);
        tv_fareinstruction = findViewById(R.id.tv_fareinstruction);
        tv_total = findViewById(R.id.tv_total);
        ll_mycoupon = findViewById(R.id.ll_mycoupon);
        tv_mycoupon = findViewById(R.id.tv_mycoupon);
        tv_realpay = findViewById(R.id.tv_realpay);
        tv_payment = findViewById(R.id.tv_payment);
        // Placeholder entry that lets the user choose not to use a coupon
        SettleInfoBean.CouponList couponList1 = new SettleInfoBean.CouponList();
        couponList1.setID("-1");
        couponList1.setPrice("");
        couponList1.setUsePrice("");
        couponList.add(couponList1);
        tv_technicianname.setText(Constant.TNAME);
        // A TSEX value other than 1, 2 or 0 leaves the icon as it is laid out.
        if (Constant.TSEX.equals("1")) {
            Glide.with(this).load(R.drawable.men).asBitmap().into(iv_techniciansex);
        } else if (Constant.TSEX.equals("2")) {
            Glide.with(this).load(R.drawable.women).asBitmap().into(iv_techniciansex);
        } else if (Constant.TSEX.equals("0")) {
            iv_techniciansex.setVisibility(View.GONE);
        }
        tv_username.setText(username);
        tv_usertel.setText(usertel);
        tv_userarea.setText(userarea);
        tv_useradress.setText(useradress);
        tv_servicetime.setText(servicetime);
        tv_note.setText(note);
        // This must run before any token check, because both the settlement and order requests
        // serialize serviceListJsons.
        inData();
        createOrderPresenter = new CreateOrderPresenter(this);
        tv_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next successful token check as an order submission rather than a
                // settlement refresh.
                onclickstate = 1;
                verifyLoginTokenPresenter();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settlement info is loaded here and not in onCreate, so it reloads every time the screen
        // returns to the front. When the user is not logged in, every activity tracked by
        // AppManager is closed instead.
        if (Constant.LonginState == 1) {
            verifyLoginTokenPresenter();
        } else {
            AppManager.getInstance().finishAllActivity();
        }

    }

    /**
     * Copies only the id and count of each service. It appends without clearing, so calling it
     * twice would send every service twice.
     */
    public void inData() {
        data = new ArrayList<>();
        if (mserviceLists != null) {
            for (int i = 0; i < mserviceLists.size(); i++) {
                ServiceListJson serviceListJson = new ServiceListJson();
                serviceListJson.setId(mserviceLists.get(i).id);
                serviceListJson.setCount(mserviceLists.get(i).count);
                serviceListJsons.add(serviceListJson);
            }
        }
    }

    @Override
    public void getSettleInfoSuccess(final SettleInfoBean data) {
        if (data.getCode().equals("200")) {
            // 每次 onResume 都会重新结算：先清掉上次的各行、优惠券和选中的优惠券，只留"不使用优惠券"一行
            PayActivity.this.data.clear();
            couponList.subList(1, couponList.size()).clear();
            couponid = "";
            tv_mycoupon.setText("");
            if (data.getData().serviceList.size() != 0) {
                // Builds one row per returned service plus a final car-fare row. With two
                // services, i = 0 and 1 give service rows and i = 2, equal to
                // mserviceLists.size(), gives the fare row. Names come from mserviceLists by the
                // same index, while count and price come from the response.
                for (int i = 0; i < data.getData().serviceList.size() + 1; i++) {
                    SelectedProjectBean selectedProjectBean = new SelectedProjectBean();
                    if (i == mserviceLists.size()) {
                        selectedProjectBean.setProjectname("技师出行车费");
                        selectedProjectBean.setProjectprice(data.getData().carFare);
                    } else {
                        selectedProjectBean.setProjectname(mserviceLists.get(i).name);
                        selectedProjectBean.setProjectcount(data.getData().serviceList.get(i).Count);
                        selectedProjectBean.setProjectprice(data.getData().serviceList.get(i).Price);
                    }
                    PayActivity.this.data.add(selectedProjectBean);
                }
                // A new adapter and layout manager are attached on every successful refresh.
                selectedProjectAdapter = new SelectedProjectAdapter(PayActivity.this.data, PayActivity.this);
                rv_selsectedprojectlist.setLayoutManager(new LinearLayoutManager(PayActivity.this, OrientationHelper.VERTICAL, false));
                rv_selsectedprojectlist.setItemAnimator(new DefaultItemAnimator());
                rv_selsectedprojectlist.setAdapter(selectedProjectAdapter);
            }
            tv_total.setText("¥ " + data.getData().total);
            total = data.getData().total;
            tv_fareinstruction.setText(data.getData().fareExplain);
            // Until a coupon is chosen, the amount to pay equals the server total without the ¥
            // prefix. The order request later reads this text as the total.
            tv_realpay.setText(data.getData().total);
            if (data.getData().couponList.size() != 0) {
                couponList.addAll(data.getData().couponList);
                // The listener is registered only when the server returned coupons, and a later
                // refresh replaces it.
                ll_mycoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (couponList.size() != 0) {
                            myCouponPopwindow = new MyCouponPopwindow(PayActivity.this,couponList);
                            myCouponPopwindow.showAtLocation((View) findViewById(R.id.rl_pay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            if (couponList.size()>1){
                                myCouponPopwindow.getLv_mycoupon().setOnItemClickListener(new OnDropdownItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        // Choosing the placeholder restores the full total and
                                        // clears couponid.
                                        if (couponList.get(position).ID.equals("-1")){
                                            tv_mycoupon.setText("不使用优惠券");
                                            realpay = Double.parseDouble(total);
                                            tv_realpay.setText(removeTrim(String.valueOf(realpay)));
                                            couponid = "";
                                            myCouponPopwindow.dismiss();
                                        }else {
                                            tv_mycoupon.setText("满"+couponList.get(position).usePrice+"元减"+couponList.get(position).Price+"元");
                                            Double num=Double.parseDouble(total);
                                            // The subtraction is done in BigDecimal to avoid
                                            // binary rounding in the difference. For example,
                                            // total "100" minus Price "20" gives 80.0, which
                                            // removeTrim shows as "80".
                                            realpay=BigDecimal.valueOf(num).subtract(new BigDecimal(couponList.get(position).Price)).doubleValue();
                                            tv_realpay.setText(removeTrim(String.valueOf(realpay)));
                                            couponid = couponList.get(position).ID;
                                            myCouponPopwindow.dismiss();
                                        }
                                    }
                                });
                            }else {
                                tv_mycoupon.setText("暂无优惠券可用");
                                realpay = Double.parseDouble(total);
                                tv_realpay.setText(removeTrim(String.valueOf(realpay)));
                                couponid = "";
                                myCouponPopwindow.dismiss();
                            }
                        }
                    }
                });

            }else {
                tv_mycoupon.setText("暂无优惠券可用");
            }

        } else {
            ToastUtil.show(PayActivity.this, data.getMessage());
            finish();
        }
    }

    @Override
    public void getSettleInfoFailed(String e) {

    }

    @Override
    public void getDataSuccess(CreateOrderBean data) {
        if (data.getCode().equals("200")) {
            // The new order ID is kept in shared Constant state. The next screen receives the
            // amount as currently displayed, so any coupon is already taken off.
            Constant.OrderID=data.getData();
            Intent intent=new Intent(PayActivity.this,OrderPayActivity.class);
            intent.putExtra("total",tv_realpay.getText().toString());
            startActivity(intent);
        }else {
            ToastUtil.show(PayActivity.this, data.getMessage());
        }
    }

    @Override
    public void getDataFailed(String e) {

    }

    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        // The same millisecond timestamp is both part of the salt and sent with the request.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map map = new HashMap();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        String keyValues = StringUtil.getKeyValues(map);
        String salt = timestamp + Constant.REQUESTKEY;
        // The signature is the lower-case MD5 of the key-value string built from uid and
        // loginToken, salted with timestamp + REQUESTKEY.
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, EncryptUtils.encryptMD5ToString(keyValues, salt).toLowerCase(), Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean data) {
        if (data.getCode().equals("200")) {
            if (onclickstate == 1){
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The Gson array is wrapped as { 'result': [...] } with single quotes. The same
                // string goes into the signed map and into the request, so the two must stay
                // identical.
                String serviceList = "{ 'result': " + new Gson().toJson(serviceListJsons) + "}";
                // The amount is taken from the displayed pay text, so it already reflects the
                // selected coupon.
                String mTotal=removeTrim(tv_realpay.getText().toString());
                Map map = new HashMap();
                map.put("cid", Constant.CID);
                map.put("uid", Constant.Uid);
                map.put("tid", Constant.TID);
                map.put("serviceList", serviceList);
                map.put("userName", username);
                map.put("mobile", usertel);
                map.put("storeId", storeid);
                map.put("address", userarea);
                map.put("number", useradress);
                map.put("longitude", Longitude);
                map.put("latitude", Latitude);
                map.put("appointmentTime", servicetime);
                map.put("user_Coupon_ID", couponid);
                map.put("remark", note);
                map.put("total", mTotal);
                String keyValues = StringUtil.getKeyValues(map);
                String salt = timestamp + Constant.REQUESTKEY;
                // The arguments repeat the signed map's values one by one; changing one without
                // the other makes the signature describe different data.
                createOrderPresenter.getCreateOrder(timestamp, EncryptUtils.encryptMD5ToString(keyValues, salt).toLowerCase(), Constant.CID, Constant.Uid, Constant.TID, serviceList, username, usertel, storeid, userarea, useradress, Longitude, Latitude, servicetime, couponid, note, mTotal);
                // Reset right after sending, so the next successful token check, such as on
                // returning to this screen, refreshes settlement info again.
                onclickstate=0;
            }else {
                String timestamp = String.valueOf(System.currentTimeMillis());
                String serviceList = "{ 'result': " + new Gson().toJson(serviceListJsons) + "}";
                Map map = new HashMap();
                map.put("cid", Constant.CID);
                map.put("uid", Constant.Uid);
                map.put("tid", Constant.TID);
                map.put("serviceList", serviceList);
                map.put("appointmentTime", servicetime);
                map.put("latitude",Latitude);
                map.put("longitude",Longitude);
                // The settlement request signs only the cid, uid, tid, service list, appointment
                // time and coordinates.
                settleInfoPresenter = new SettleInfoPresenter(this);
                String keyValues = StringUtil.getKeyValues(map);
                String salt = timestamp + Constant.REQUESTKEY;
                settleInfoPresenter.getSettleInfo(timestamp, EncryptUtils.encryptMD5ToString(keyValues, salt).toLowerCase(), Constant.CID, Constant.Uid, Constant.TID, serviceList, servicetime,Latitude,Longitude);
            }

        } else {
            // Any non-200 token result shows the re-login dialog, whether the check came from
            // onResume or from the pay button.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String data) {

    }

    @Override
    public void showLoading() {
        // An existing dialog is reused, so repeated calls still show only one.
        if (null == mDialog) {
            mDialog = DialogUtils.createLoadingDialog(PayActivity.this, "正在提交...");
        }

    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
        // Cleared so that the next showLoading builds a fresh dialog.
        mDialog = null;

    }

    public static String removeTrim(String s) {
        // Only strings with a dot after the first character are trimmed, so integer strings like
        // "100" keep their zeros. Trailing zeros are removed first, then a dangling dot: "80.0"
        // becomes "80." and then "80", and "12.50" becomes "12.5".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
