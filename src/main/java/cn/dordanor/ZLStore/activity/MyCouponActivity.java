/*
 * Shows the user's coupons in three tabs whose titles carry the unused, used and expired counts.
 * On every resume it checks Constant.LonginState and verifies the login token. A "200" reply
 * triggers the coupon-count request, and a successful count reply fills titles and then builds the
 * pager. The tabs and fragments therefore exist only after both network calls succeed. init() must
 * run after titles is filled, because the adapter and the fragments read those strings.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.FixedPagerAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.UserCouponCountBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.pagefragment.nycoupon.MyCouponPage1Fragment;
import cn.dordanor.ZLStore.pagefragment.nycoupon.MyCouponPage2Fragment;
import cn.dordanor.ZLStore.pagefragment.nycoupon.MyCouponPage3Fragment;
import cn.dordanor.ZLStore.presenter.UserCouponCountPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends AppCompatActivity implements BaseView<UserCouponCountBean>, VerifyLoginTokenView<BaseBean> {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;

    private FixedPagerAdapter mAdapter;

    /**
     * Holds the three tab labels. Entries stay null until getDataSuccess fills them.
     */
    private String[] titles = new String[3];
    private List<Fragment> mFragments;
    private UserCouponCountPresenter userCouponCountPresenter;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        // Registered so that AppManager.finishAllActivity can close this screen when the session
        // ends.
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("我的优惠券");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        userCouponCountPresenter = new UserCouponCountPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts and tabs are refreshed after returning from another
        // screen.
        if (Constant.LonginState == 1) {
            verifyLoginTokenPresenter();
        } else {
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * Signs uid and loginToken: the StringUtil.getKeyValues string is MD5-hashed with timestamp
     * plus Constant.REQUESTKEY as salt, then lowercased.
     */
    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.Uid);
        params.put("loginToken", Constant.LoginToken);
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, sign, Constant.Uid, Constant.LoginToken);
    }

    /**
     * Builds a new FixedPagerAdapter and three fresh fragments on each call, replacing whatever
     * the pager held before. Each fragment receives its own tab title.
     */
    public void init() {
        mAdapter = new FixedPagerAdapter(getSupportFragmentManager());
        mAdapter.setTitles(titles);
        mFragments = new ArrayList<>();
        mFragments.add(MyCouponPage1Fragment.newInstance(titles[0]));
        mFragments.add(MyCouponPage2Fragment.newInstance(titles[1]));
        mFragments.add(MyCouponPage3Fragment.newInstance(titles[2]));
        mAdapter.setFragments(mFragments);
        // MODE_FIXED spreads the three tabs across the width instead of letting them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mAdapter);
        // Links the tabs to the pager only after the adapter is set, so the tabs are created from
        // the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * A failed count request leaves the pager as it was, or empty on the first load.
     */
    @Override
    public void getDataFailed(String message) {

    }

    @Override
    public void getDataSuccess(UserCouponCountBean userCouponCountBean) {
        if (userCouponCountBean.code.equals("200")) {
            // Each label is a fixed prefix plus the count. With unusedCount 3, the first tab shows
            // the unused prefix followed by 3.
            titles[0] = "未使用（" + userCouponCountBean.getData().unusedCount + ")";
            titles[1] = "已使用（" + userCouponCountBean.getData().usedCount + ")";
            titles[2] = "已过期（" + userCouponCountBean.getData().expiredCount + ")";
            init();
        } else {
            ToastUtil.show(this, userCouponCountBean.getMessage());
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String message) {

    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // Only a valid token leads to the count request, which is signed over uid alone. Otherwise
        // VerifyLoginTokenDialog is shown.
        if (baseBean.getCode().equals("200")) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> params = new HashMap<>();
            params.put("uid", Constant.Uid);
            String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
            userCouponCountPresenter.getUserCouponCount(timestamp, sign, Constant.Uid);
        } else {
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void showLoading() {
        // Created on first use and reused afterwards.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(MyCouponActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
}
