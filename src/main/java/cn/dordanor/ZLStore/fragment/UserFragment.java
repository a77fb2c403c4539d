/*
 * Shows the user's account page and keeps its balance and profile in step with the server. A
 * pull-to-refresh, or a resume while Constant.LonginState is 1, first has
 * VerifyLoginTokenPresenter check Constant.Uid and Constant.LoginToken. Only a "200" reply leads
 * on to request(), which fetches the balance and the profile through two more presenters. Every
 * request carries the current millisecond timestamp and a lowercase MD5 sign salted with that
 * timestamp plus Constant.REQUESTKEY. Replies come back through the view callbacks this class
 * implements, which fill the text views or toast the server message. The contact row fetches a
 * service phone number, shows it in ContactTelDialog, and dials it once CALL_PHONE is granted.
 */
package cn.dordanor.ZLStore.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.LoginActivity;
import cn.dordanor.ZLStore.activity.ModifyPwdActivity;
import cn.dordanor.ZLStore.activity.MyBalanceActivity;
import cn.dordanor.ZLStore.activity.MyCouponActivity;
import cn.dordanor.ZLStore.activity.PersonalActivity;
import cn.dordanor.ZLStore.activity.SetUpActivity;
import cn.dordanor.ZLStore.activity.ShareActivity;
import cn.dordanor.ZLStore.activity.TechnicianCollectActivity;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.bean.ServiceCommonInfoBean;
import cn.dordanor.ZLStore.bean.UserInfoBean;
import cn.dordanor.ZLStore.dialog.ContactTelDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.presenter.ServiceCommonInfoPresenter;
import cn.dordanor.ZLStore.presenter.UserBalancePresenter;
import cn.dordanor.ZLStore.presenter.UserInfoPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.ServiceCommonInfoView;
import cn.dordanor.ZLStore.view.UserInfoView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;
import cn.dordanor.ZLStore.widget.CircleImageView;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements four view interfaces so that each presenter built with this as its view reports here.
 * BaseView<CreateOrderBean> is the callback that carries the balance reply.
 */
public class UserFragment extends BaseFragment implements BaseView<CreateOrderBean>, UserInfoView<UserInfoBean>, ServiceCommonInfoView, VerifyLoginTokenView<BaseBean> {
    /**
     * Set from the host context in onAttach. onResume calls it, so it is only usable after
     * attachment.
     */
    OnUserSelectedListener mCallback;

    private CircleImageView civ_userphoto;
    private ImageView iv_setup;
    private LinearLayout ll_useraccount;
    private TextView tv_balance;
    private TextView tv_usertel;
    private TextView tv_recommendertel;
    private LinearLayout ll_mycoupon;
    private LinearLayout ll_technicianscollect;
    private LinearLayout ll_userinfo;
    private LinearLayout ll_changepwd;
    private LinearLayout ll_memberthat;
    private LinearLayout ll_invitationregiste;
    private LinearLayout ll_contactcustomerservice;
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新

    private UserBalancePresenter userBalancePresenter;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Built when the field is initialized, unlike the other three presenters, which are only
     * created in onCreateView. Token checks therefore work early, but request() needs onCreateView
     * to have run first.
     */
    private VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
    private ServiceCommonInfoPresenter serviceCommonInfoPresenter;

    /**
     * Loading dialog, created lazily by showLoading and closed by hideLoading.
     */
    private Dialog mDialog;
    /**
     * Holds the most recently built contact dialog. CallPhone reads the number back from it, so
     * getServiceCommonInfoSuccess must have built it before any call.
     */
    private ContactTelDialog contactTelDialog;


    /**
     * Plain factory; no arguments bundle is attached.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();

        return fragment;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.fragment_user, container, false);

        civ_userphoto = (CircleImageView) view.findViewById(R.id.civ_userphoto);
        iv_setup = (ImageView) view.findViewById(R.id.iv_setup);
        ll_useraccount = (LinearLayout) view.findViewById(R.id.ll_useraccount);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_usertel = (TextView) view.findViewById(R.id.tv_usertel);
        tv_recommendertel = (TextView) view.findViewById(R.id.tv_recommendertel);
        ll_mycoupon = (LinearLayout) view.findViewById(R.id.ll_mycoupon);
        ll_technicianscollect = (LinearLayout) view.findViewById(R.id.ll_technicianscollect);
        ll_userinfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
        ll_changepwd = (LinearLayout) view.findViewById(R.id.ll_changepwd);
        ll_memberthat = (LinearLayout) view.findViewById(R.id.ll_memberthat);
        ll_contactcustomerservice = (LinearLayout) view.findViewById(R.id.ll_contactcustomerservice);
        ll_invitationregiste = (LinearLayout) view.findViewById(R.id.ll_invitationregiste);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        // Each presenter receives this fragment as its view, so results arrive in the callbacks
        // below.
        userBalancePresenter = new UserBalancePresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        serviceCommonInfoPresenter = new ServiceCommonInfoPresenter(this);

        // Fixed colour for the refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#4DB6AC"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only re-verifies the token; the balance and profile reload through
                // getVerifyLoginTokenSuccess when the reply is "200".
                verifyLoginTokenPresenter();
                // Stops the spinner after 1000 ms regardless of whether any reply has arrived, and
                // only if it is still spinning.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });

        // An empty Uid opens LoginActivity as the view is created; the page still builds and
        // returns its view.
        if (Constant.Uid.equals("")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A LonginState of -1 asks the host to select page 0 and resets the state to 0, so this
        // happens once. A value of 1 re-verifies the token and reloads the data. Any other value
        // does nothing.
        if (Constant.LonginState == -1) {
            mCallback.onUserPageSelected(0);
            Constant.LonginState = 0;
        } else if (Constant.LonginState == 1) {
            verifyLoginTokenPresenter();
        }
    }

    @Override
    public void getServiceCommonInfoSuccess(ServiceCommonInfoBean bean) {
        // Only code "200" builds a dialog. Each success creates a new ContactTelDialog and
        // replaces the previous reference, so CallPhone always reads the latest number.
        if (bean.getCode().equals("200")) {
            contactTelDialog = new ContactTelDialog(getActivity(), R.style.CustomDialog);
            contactTelDialog.setContent(bean.getData().ServePhone);
            contactTelDialog.setmOnCancelListener(new ContactTelDialog.OnCancelListener() {
                @Override
                public void onCancel(View view) {

                }
            });
            contactTelDialog.setmOnConfirmListener(new ContactTelDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    // Three cases follow. If the permission is granted, the phone is dialled
                    // straight away. If it was denied and a rationale should be shown, a toast
                    // appears and the app's settings page opens. Otherwise the system prompt is
                    // requested with code 1, whose answer arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {//没有权限
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            //拒绝权限后的操作，或者弹个Toast什么的
                            Toast.makeText(getActivity(), "请授权！", Toast.LENGTH_LONG).show();

                            //将用户引导到系统权限设置页
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI points the details screen at this app's own
                            // settings.
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);

                        } else {
                            //申请权限
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }
                    } else {
                        //有权限
                        CallPhone();
                    }

                }
            });
            contactTelDialog.show();
        } else {
            ToastUtil.show(getActivity(), bean.getMessage());
        }
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * The host activity must implement this interface; onResume calls onUserPageSelected(0) on it.
     */
    public interface OnUserSelectedListener {
        void onUserPageSelected(int i);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time: the cast error is rethrown as a
        // ClassCastException carrying the context's string.
        try {
            mCallback = (OnUserSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Puts uid and loginToken in a map, turns it into a string with StringUtil.getKeyValues, and
     * hashes that string with MD5, salted with the timestamp followed by REQUESTKEY. For example,
     * a currentTimeMillis of 1234 gives strTimestamp "1234" and a salt of "1234" plus the key. The
     * same "1234" is sent alongside the sign.
     */
    public void verifyLoginTokenPresenter() {
        long timestamp = System.currentTimeMillis();
        String strTimestamp = String.valueOf(timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        String strBody = StringUtil.getKeyValues(map);
        // The digest is lowercased before sending.
        String sign = EncryptUtils.encryptMD5ToString(strBody, strTimestamp + Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(strTimestamp, sign, Constant.Uid, Constant.LoginToken);
    }

    /**
     * Both calls share one timestamp, and each signs a map holding only uid, so the two signs come
     * out identical. It needs the presenters created in onCreateView.
     */
    public void request() {
        long timestamp = System.currentTimeMillis();
        String strTimestamp = String.valueOf(timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("uid", Constant.Uid);
        String strBody = StringUtil.getKeyValues(map);
        String strSign = EncryptUtils.encryptMD5ToString(strBody, strTimestamp + Constant.REQUESTKEY).toLowerCase();
        userBalancePresenter.getUserBalance(strTimestamp, strSign, Constant.Uid);

        Map<String, String> map1 = new HashMap<>();
        map1.put("uid", Constant.Uid);
        String strBody1 = StringUtil.getKeyValues(map1);
        String strSign1 = EncryptUtils.encryptMD5ToString(strBody1, strTimestamp + Constant.REQUESTKEY).toLowerCase();
        userInfoPresenter.getUserInfo(strTimestamp, strSign1, Constant.Uid);
    }

    @Override
    public void setListener() {
        /**
         * 设置
         */
        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SetUpActivity.class));
            }
        });

        /**
         * 我的账户
         */
        ll_useraccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever tv_balance currently shows. Once getDataSuccess has run, that
                // includes the "¥  " prefix.
                Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
                intent.putExtra("balance", tv_balance.getText().toString());
                getActivity().startActivity(intent);
            }
        });

        /**
         * 我的优惠券
         */
        ll_mycoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), MyCouponActivity.class));
            }
        });

        /**
         * 技师收藏
         */
        ll_technicianscollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), TechnicianCollectActivity.class));
            }
        });

        /**
         * 个人信息
         */
        ll_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), PersonalActivity.class));
            }
        });

        /**
         * 修改密码
         */
        ll_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
            }
        });

        /**
         * 会员特权
         */
        ll_memberthat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /**
         * 邀请注册
         */
        ll_invitationregiste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });

        /**
         * 联系客服
         */
        ll_contactcustomerservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the other requests there is no body here; the MD5 covers only the
                // timestamp followed by REQUESTKEY.
                long timestamp = System.currentTimeMillis();
                String strTimestamp = String.valueOf(timestamp);
                String sign = EncryptUtils.encryptMD5ToString(strTimestamp + Constant.REQUESTKEY).toLowerCase();
                serviceCommonInfoPresenter.getServiceCommonInfo(strTimestamp, sign);
            }
        });
    }

    /**
     * 获取用户余额
     *
     * @param createOrderBean
     */
    @Override
    public void getDataSuccess(CreateOrderBean createOrderBean) {
        // On "200" the data is shown after "¥" and two spaces, so data 12.5 becomes "¥  12.5". Any
        // other code toasts the server message and leaves the text unchanged.
        if (createOrderBean.getCode().equals("200")) {
            tv_balance.setText("¥  " + createOrderBean.getData());
        } else {
            ToastUtil.show(getActivity(), createOrderBean.getMessage());
        }
    }

    @Override
    public void getDataFailed(String msg) {
    }

    /**
     * 获取用户信息
     *
     * @param userInfoBean
     */
    @Override
    public void getUserInfoSuccess(final UserInfoBean userInfoBean) {
        // On "200", Glide loads HeadImg into the avatar as a bitmap.
        if (userInfoBean.getCode().equals("200")) {
            Glide.with(
                    getActivity())
                    .load(userInfoBean.getData().HeadImg)
                    .asBitmap()
                    .into(civ_userphoto);
            // The avatar click listener is only set after a successful profile load. It captures
            // this bean and opens ImageDetailActivity with its HeadImg under "url".
            civ_userphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("url", userInfoBean.getData().HeadImg);
                    getActivity().startActivity(intent);
                }
            });

            tv_usertel.setText(userInfoBean.getData().Mobile);

            // The recommender line is hidden when the mobile number is null or empty. Otherwise it
            // is shown with its label prefix.
            if (userInfoBean.getData().RecommenderMobile == null || userInfoBean.getData().RecommenderMobile.equals("")) {
                tv_recommendertel.setVisibility(View.GONE);
            } else {
                tv_recommendertel.setText("推荐人：" + userInfoBean.getData().RecommenderMobile);
                tv_recommendertel.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.show(getActivity(), userInfoBean.getMessage());
        }
    }

    @Override
    public void getUserInfoFailed(String message) {
    }

    /**
     * Token验证
     *
     * @param bean
     */
    @Override
    public void getVerifyLoginTokenSuccess(BaseBean bean) {
        // "200" triggers request(). Any other code shows VerifyLoginTokenDialog and loads nothing.
        if (bean.getCode().equals("200")) {
            request();
        } else {
            new VerifyLoginTokenDialog(getActivity(), R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {
    }

    @Override
    public void getServiceCommonInfoFailed(String message) {
    }

    @Override
    public void showLoading() {
        // The dialog is created on the first call only; later calls keep the existing one.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        // Closes whatever dialog mDialog holds.
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissons, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // The length check covers an empty results array. Only the first entry is read
                // because CALL_PHONE is the only permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意授权
                    CallPhone();
                } else {
                    //用户拒绝授权
                    Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Reads the number back from contactTelDialog. An empty number only shows a toast. Otherwise
     * ACTION_CALL dials directly, which is why the callers check CALL_PHONE first.
     */
    private void CallPhone() {
        String phone = contactTelDialog.getContent();//电话号码
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // The number becomes a tel: scheme URI, e.g. "tel:" followed by the digits.
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }
}
