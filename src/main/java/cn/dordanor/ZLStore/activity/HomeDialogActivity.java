/*
 * Lists the home-page coupons in a dialog-style screen and lets the user claim one. onCreate
 * requests the list, and getCouponListSuccess binds it to the RecyclerView with a tap handler. A
 * tap stores the coupon ID in the id field and first checks the saved login token. Only a "200"
 * answer from that check sends the signed claim request, and ReceiveCouponPresenter's reply is
 * shown as a toast in getDataSuccess. Any other answer opens VerifyLoginTokenDialog instead. The
 * uid and token come from the Constant fields that GuideActivity and LoginActivity set on login.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.HomeCouponAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.CouponListBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.CouponListPresenter;
import cn.dordanor.ZLStore.presenter.ReceiveCouponPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.CouponListView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeDialogActivity extends Activity implements CouponListView, BaseView<BaseBean>, VerifyLoginTokenView<BaseBean> {

    private RecyclerView rv_coupons;
    private HomeCouponAdapter homeCouponAdapter;
    private CouponListPresenter couponListPresenter;
    private ReceiveCouponPresenter receiveCouponPresenter;
    private ImageView iv_close;
    /**
     * ID of the most recently tapped coupon, read later in getVerifyLoginTokenSuccess; a second
     * tap before the token check returns changes which coupon gets claimed.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dialog);

        rv_coupons = (RecyclerView) findViewById(R.id.rv_coupons);
        couponListPresenter = new CouponListPresenter(this);
        receiveCouponPresenter = new ReceiveCouponPresenter(this);

        iv_close = (ImageView) findViewById(R.id.iv_close);

        // 获取首页优惠券
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The list request has no parameters, so the sign is just the MD5 of the timestamp
        // followed by REQUESTKEY, in lowercase hex.
        String sign = EncryptUtils.encryptMD5ToString(timeStamp + Constant.REQUESTKEY).toLowerCase();

        couponListPresenter.getCouponList(timeStamp, sign);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showHomeLoading() {

    }

    @Override
    public void hideHomeLoading() {

    }

    @Override
    public void getCouponListSuccess(final CouponListBean couponListBean) {
        if (couponListBean.getCode().equals("200")) {
            // The adapter is created only for a "200" response; otherwise the list stays empty and
            // the server message is toasted.
            homeCouponAdapter = new HomeCouponAdapter(couponListBean.getData(), this);
            homeCouponAdapter.setItemClickListener(new HomeCouponAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 进行用户登录验证的token验证
                    id = couponListBean.getData().get(position).ID;
                    verifyLoginTokenPresenter();
                }
            });

            // Vertical, non-reversed list with the default add/remove animations.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv_coupons.setLayoutManager(layoutManager);
            rv_coupons.setItemAnimator(new DefaultItemAnimator());
            rv_coupons.setAdapter(homeCouponAdapter);
        } else {
            ToastUtil.show(this, couponListBean.getMessage());
        }
    }

    @Override
    public void getCouponListFailed(String error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getDataSuccess(BaseBean baseBean) {
        // Only the claim request reports here, and the server message is toasted whether or not
        // the claim succeeded.
        ToastUtil.show(this, baseBean.getMessage());
    }

    @Override
    public void getDataFailed(String error) {

    }

    /**
     * Builds a new presenter on each tap; the sign covers uid and loginToken, the same two values
     * sent.
     */
    public void verifyLoginTokenPresenter() {
        VerifyLoginTokenPresenter loginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> parameters = new HashMap<>();
        parameters.put("uid", Constant.Uid);
        parameters.put("loginToken", Constant.LoginToken);
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(parameters), timeStamp + Constant.REQUESTKEY).toLowerCase();
        loginTokenPresenter.getVerifyLoginToken(timeStamp, sign, Constant.Uid, Constant.LoginToken);
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // The claim sign must cover "uid" and "ID" with exactly these key names, matching the two
        // values passed to getReceiveCoupon.
        if (baseBean.getCode().equals("200")) {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> parameters = new HashMap<>();
            parameters.put("uid", Constant.Uid);
            parameters.put("ID", id);
            String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(parameters), timeStamp + Constant.REQUESTKEY).toLowerCase();
            receiveCouponPresenter.getReceiveCoupon(timeStamp, sign, Constant.Uid, id);
        } else {
            // An invalid token sends no claim; the dialog uses the CustomDialog style.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String error) {

    }
}
