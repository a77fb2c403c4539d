/*
 * Shows the signed-in user's balance and a list of recharge tiers, and links to the withdrawal,
 * balance history and recharge screens. Each time the screen resumes it checks
 * Constant.LonginState and then asks VerifyLoginTokenPresenter to validate the token. Only a "200"
 * reply leads to request(), which fires the tier call and the balance call. Their replies arrive
 * in getUserRechargeGradeSuccess and getDataSuccess, which fill the list and the balance field.
 * The balance text is kept in a field so the withdrawal button can forward it.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.EmptyAdapter;
import cn.dordanor.ZLStore.adapter.PreferentialAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.CreateOrderBean;
import cn.dordanor.ZLStore.bean.UserRechargeGradeBean;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.presenter.UserBalancePresenter;
import cn.dordanor.ZLStore.presenter.UserRechargeGradePresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.UserRechargeGradeView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for three presenters: the recharge-grade callbacks, BaseView<CreateOrderBean>
 * for the balance reply, and the token check.
 */
public class MyBalanceActivity extends AppCompatActivity implements UserRechargeGradeView, BaseView<CreateOrderBean>,
        VerifyLoginTokenView<BaseBean> {
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private RecyclerView rv_preferentialinformation;
    private PreferentialAdapter preferentialAdapter;
    private TextView tv_balance, tv_applywithdrawal, tv_balancerecord;
    /**
     * Raw balance string from the last successful balance reply. It is null until such a reply
     * arrives, and it is forwarded as the "balance" extra to ApplyWithdrawalActivity.
     */
    private String balance;

    /**
     * Backing list shared with PreferentialAdapter. The item click handler reads it by position at
     * click time, so it must match what the adapter shows.
     */
    private List<UserRechargeGradeBean.Data> data = new ArrayList<>();
    private UserRechargeGradePresenter userRechargeGradePresenter;
    private UserBalancePresenter userBalancePresenter;
    private EmptyAdapter mEmptyAdapter;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        // Registers with AppManager so finishAllActivity can close this screen when the login
        // state is lost.
        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("我的余额");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_preferentialinformation = (RecyclerView) findViewById(R.id.rv_preferentialinformation);
        tv_applywithdrawal = (TextView) findViewById(R.id.tv_applywithdrawal);
        tv_balancerecord = (TextView) findViewById(R.id.tv_balancerecord);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        // Both presenters get this activity as their view, so their replies land in the callback
        // methods below.
        userRechargeGradePresenter = new UserRechargeGradePresenter(this);
        userBalancePresenter = new UserBalancePresenter(this);
        onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just on creation, so returning from another screen
        // re-validates the session and reloads the data. When the state is not 1, every tracked
        // activity is finished.
        if (Constant.LonginState == 1) {
            verifyLoginTokenPresenter();
        } else {
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * Both requests are signed the same way: the string StringUtil.getKeyValues builds from the
     * params is MD5-hashed with timestamp plus Constant.REQUESTKEY as salt, then lowercased. One
     * timestamp is shared, and both maps hold only uid, so sign and sign1 come out equal.
     */
    public void request() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constant.Uid);
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp + Constant.REQUESTKEY).toLowerCase();
        userRechargeGradePresenter.getUserRechargeGrade(timestamp, sign, Constant.Uid);

        Map<String, String> params1 = new HashMap<>();
        params1.put("uid", Constant.Uid);
        String sign1 = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params1), timestamp + Constant.REQUESTKEY).toLowerCase();
        userBalancePresenter.getUserBalance(timestamp, sign1, Constant.Uid);
    }

    public void onClick() {
        tv_applywithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyBalanceActivity.this, ApplyWithdrawalActivity.class);
                // Passes whatever balance holds at click time, which is null if no balance reply
                // has succeeded yet.
                i.putExtra("balance", balance);
                startActivity(i);

            }
        });

        tv_balancerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyBalanceActivity.this, BalanceRecordActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Failures of the balance call change nothing, so the previous balance stays on screen.
     */
    @Override
    public void getDataFailed(String message) {

    }

    @Override
    public void getDataSuccess(CreateOrderBean createOrderBean) {
        // The code is compared as a string. Any other value only shows the server message and
        // leaves balance unchanged. For data "12.50" the field reads "¥  12.50".
        if (createOrderBean.getCode().equals("200")) {
            tv_balance.setText("¥  " + createOrderBean.getData());
            balance = createOrderBean.getData();
        } else {
            ToastUtil.show(this, createOrderBean.getMessage());
        }
    }

    /**
     * Builds a fresh presenter on each call. The signature covers uid and loginToken, using the
     * same salting as request().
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

    @Override
    public void getVerifyLoginTokenFailed(String message) {

    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean baseBean) {
        // Only a "200" code triggers the data requests. Otherwise VerifyLoginTokenDialog is shown
        // and nothing is loaded.
        if (baseBean.getCode().equals("200")) {
            request();
        } else {
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog is created once and reused on later calls.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(MyBalanceActivity.this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getUserRechargeGradeFailed(String message) {

    }

    @Override
    public void getUserRechargeGradeSuccess(UserRechargeGradeBean userRechargeGradeBean) {
        // Replies without a "200" code are ignored silently, which keeps the old list.
        if (userRechargeGradeBean.getCode().equals("200")) {
            // Clearing before addAll stops repeated resumes from appending duplicate tiers.
            if (data.size() != 0) {
                data.clear();
            }
            data.addAll(userRechargeGradeBean.getData());
            // A new adapter and a new wrapper are built on every reply rather than notifying the
            // existing ones.
            preferentialAdapter = new PreferentialAdapter(data, MyBalanceActivity.this);
            preferentialAdapter.setItemClickListener(new PreferentialAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    Intent intent = new Intent(MyBalanceActivity.this, ChargeImmediatelyActivity.class);
                    // Index i is applied directly to data, the same list that was handed to the
                    // adapter.
                    intent.putExtra("id", data.get(i).ID);
                    intent.putExtra("money", data.get(i).Money);
                    intent.putExtra("sendCouponPrice", data.get(i).SendCouponPrice);
                    startActivity(intent);
                }

            });
            // EmptyAdapter wraps the tier adapter, and the wrapper is what the RecyclerView
            // actually receives.
            mEmptyAdapter = new EmptyAdapter(preferentialAdapter, this);
            rv_preferentialinformation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_preferentialinformation.setItemAnimator(new DefaultItemAnimator());
            rv_preferentialinformation.setAdapter(mEmptyAdapter);
        }
    }
}
