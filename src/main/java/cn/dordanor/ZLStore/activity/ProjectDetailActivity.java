/*
 * Shows one service project's details and lets the user go on to order it. onCreate sends a signed
 * detail request for Constant.SID. Its success callback fills the header views, builds a one-item
 * order list and decodes the first two tab texts, then sends a second request for shared service
 * info. That request's success fills the third tab text and only then calls initData to build the
 * three tab pages. The settlement button opens the order form with that list, or, when no user id
 * is set, opens login and sets state so onResume can continue to the order form after a successful
 * login.
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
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
import cn.dordanor.ZLStore.bean.ServiceCommonInfoBean;
import cn.dordanor.ZLStore.bean.ServiceDetailMainBean;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.fragment.ProjectDetailPageFragment;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.presenter.ServiceCommonInfoPresenter;
import cn.dordanor.ZLStore.presenter.ServiceDetailMainPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.ServiceCommonInfoView;
import cn.dordanor.ZLStore.view.ServiceDetailMainView;
import cn.dordanor.ZLStore.widget.CustomViewPager;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDetailActivity extends AppCompatActivity implements ServiceDetailMainView, ServiceCommonInfoView {
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private FixedPagerAdapter mAdapter;

    /**
     * Tab titles. Their order matches the indices of projectdetailpage, and their count decides
     * how many pages initData creates.
     */
    private String[] titles = {"功效特色", "禁忌说明", "下单需知"};
    private List<Fragment> mFragments;
    /**
     * Decoded body text for each tab. Slots 0 and 1 come from the detail response and slot 2 from
     * the common-info response; each stays null until its response arrives.
     */
    private String[] projectdetailpage = new String[3];
    /**
     * Holds the single service built from the detail response; request() hands it to the order
     * form.
     */
    private List<ServiceList> mserviceLists=new ArrayList<ServiceList>();

    private ImageView titlebar_left_img, iv_projectimg;
    private TextView titlebar_title, tv_projectname, tv_orderinstructions, tv_customerservicetel, tv_dayprojectprice, tv_nightprojectprice
            , tv_projecttime, tv_settlement;

    private ServiceDetailMainPresenter serviceDetailMainPresenter;
    private ServiceCommonInfoPresenter serviceCommonInfoPresenter;
    private Dialog mDialog;
    private CustomDialog customDialog;

    /**
     * Set to 1 when settlement sent the user to login, so onResume knows to resume the order flow.
     */
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        titlebar_left_img = findViewById(R.id.titlebar_left_img);
        titlebar_title = findViewById(R.id.titlebar_title);

        AppManager.getInstance().addActivity(this);
        titlebar_title.setText("项目详细");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        tv_settlement = (TextView) findViewById(R.id.tv_settlement);

        serviceDetailMainPresenter = new ServiceDetailMainPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> map = new HashMap<>();
        map.put("sid", Constant.SID);
        String keyvalues = StringUtil.getKeyValues(map);
        // The signature is the MD5 of the key/value string from StringUtil.getKeyValues, salted
        // with the timestamp followed by Constant.REQUESTKEY, in lower case. The same timestamp is
        // sent with the request.
        String sign = EncryptUtils.encryptMD5ToString(keyvalues,timestamp + Constant.REQUESTKEY).toLowerCase();
        serviceDetailMainPresenter.getServiceDetailMain(timestamp,sign,Constant.SID);
        // Must run after mViewPager and tv_settlement are looked up above, because it attaches
        // listeners to both.
        onClick();

        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_orderinstructions = (TextView) findViewById(R.id.tv_orderinstructions);
        tv_customerservicetel = (TextView) findViewById(R.id.tv_customerservicetel);
        tv_dayprojectprice = (TextView) findViewById(R.id.tv_dayprojectprice);
        tv_nightprojectprice = (TextView) findViewById(R.id.tv_nightprojectprice);
        tv_projecttime = (TextView) findViewById(R.id.tv_projecttime);
        iv_projectimg = (ImageView) findViewById(R.id.iv_projectimg);
    }

    /**
     * Builds one fragment per title with the matching projectdetailpage text. It is called only
     * after the common-info response, when all three slots are filled. newInstance receives the
     * strings at creation, so fragments built earlier would hold null text.
     */
    public void initData() {
        mAdapter = new FixedPagerAdapter(getSupportFragmentManager());
        mAdapter.setTitles(titles);
        mFragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            mFragments.add(ProjectDetailPageFragment.newInstance(titles[i], projectdetailpage[i]));
        }
        mAdapter.setFragments(mFragments);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mAdapter);
        // Links the tabs to the pager after the adapter is set, so TabLayout can build its tabs
        // from that adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void onClick() {
        tv_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty Constant.Uid is treated as logged out.
                if (Constant.Uid.equals("")) {
                    state=1;
                    startActivity(new Intent(ProjectDetailActivity.this, LoginActivity.class));
                } else {
                    request();
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks for a new layout pass each time the selected page changes.
                mViewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With three pages, a limit of 3 keeps every tab's fragment alive instead of recreating it
        // when it is scrolled away.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues to the order form only when three things hold: this screen sent the user to
        // login (state 1), login reported success (LonginState 1), and Constant.BACKSTATE is not
        // 1.
        if (Constant.BACKSTATE != 1) {
            if (state == 1) {
                if (Constant.LonginState == 1) {
                    request();
                }
            }
        }
    }

    public void request() {
        Intent intent = new Intent(this, FillInformationActivity.class);
        // The list goes as a Serializable extra. It is the one built in
        // getServiceDetailMainSuccess, so it is empty until that response has arrived.
        intent.putExtra("mserviceLists", (Serializable) mserviceLists);
        // These shared Constant fields are set before the next screen starts.
        Constant.STATE=1;
        Constant.TID="";
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // Creates the loading dialog only on the first call; hideLoading closes that same
        // instance.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void getServiceDetailMainSuccess(ServiceDetailMainBean model) {
        if (model.getCode().equals("200")) {
            // Cleared first so that a repeated success leaves exactly one entry.
            mserviceLists.clear();
            tv_projectname.setText(model.getData().Name);
            tv_dayprojectprice.setText(model.getData().Price + "元/人次");
            tv_nightprojectprice.setText(model.getData().NightPrice + "元/人次");
            tv_projecttime.setText(model.getData().Minute + "分钟");

            ServiceList serviceList=new ServiceList();
            serviceList.setId(model.getData().ID);
            serviceList.setName(model.getData().Name);
            serviceList.setPrice(model.getData().Price);
            // One unit of this service is ordered by default.
            serviceList.setCount(1);
            mserviceLists.add(serviceList);

            Glide.with(this).load(model.getData().Image).asBitmap().into(iv_projectimg);
            iv_projectimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectDetailActivity.this, ImageDetailActivity.class);
                    // The click reads the image URL from the model captured by this listener.
                    intent.putExtra("url", model.getData().Image);
                    startActivity(intent);
                }
            });

            // The server sends these texts Base64-encoded.
            projectdetailpage[0] = Base64Utils.decode(model.getData().ProjectIntroduction);
            projectdetailpage[1] = Base64Utils.decode(model.getData().TabooDescription);

            serviceCommonInfoPresenter = new ServiceCommonInfoPresenter(this);
            String timestamp = String.valueOf(System.currentTimeMillis());
            // This request has no parameters, so the signature is just the MD5 of the timestamp
            // followed by REQUESTKEY.
            String sign = EncryptUtils.encryptMD5ToString(timestamp + Constant.REQUESTKEY).toLowerCase();
            serviceCommonInfoPresenter.getServiceCommonInfo(timestamp,sign);
        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    /**
     * Nothing is done here. Because the tabs are built only on the common-info success path, the
     * pager gets no adapter after a failure.
     */
    @Override
    public void getServiceDetailMainFailed(String errorMsg) {

    }

    @Override
    public void getServiceCommonInfoSuccess(ServiceCommonInfoBean model) {
        if (model.getCode().equals("200")) {
            tv_orderinstructions.setText(Base64Utils.decode(model.getData().ServeRules));
            tv_customerservicetel.setText("(咨询电话：" + model.getData().ServePhone + ")");

            projectdetailpage[2] = Base64Utils.decode(model.getData().OrderRules);
            // All three tab texts are now filled, so the pages can be built.
            initData();
        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public void getServiceCommonInfoFailed(String errorMsg) {

    }

}
