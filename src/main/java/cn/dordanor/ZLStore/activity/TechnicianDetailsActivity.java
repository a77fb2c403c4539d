/*
 * Shows a technician's profile and a service list whose item counts make up a cart, then hands the
 * chosen items to FillInformationActivity. onCreate binds the views and either requests the
 * details directly or, when Constant.Uid is set, verifies the login token first. A successful
 * token check then loads the details or, if the collect button started it, sends the collect or
 * uncollect request. The details callback fills the views, replaces the shared data list behind
 * ShoppingListAdapter and wires the checkout button. The adapter's count callbacks edit that list
 * and statistics recomputes totalPrice, totalCount and mserviceLists. The fields state,
 * onclickstate, clickstate and type carry the collect and checkout flows across onResume and the
 * asynchronous callbacks.
 */
package cn.dordanor.ZLStore.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.ShoppingListAdapter;
import cn.dordanor.ZLStore.bean.BaseBean;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.bean.TechnicianDetailMainBean;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import cn.dordanor.ZLStore.presenter.CollectionTechnicianPresenter;
import cn.dordanor.ZLStore.presenter.TechnicianDetailMainPresenter;
import cn.dordanor.ZLStore.presenter.VerifyLoginTokenPresenter;
import cn.dordanor.ZLStore.util.AppManager;
import cn.dordanor.ZLStore.util.Base64Utils;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;
import cn.dordanor.ZLStore.view.TechnicianDetailMainView;
import cn.dordanor.ZLStore.view.VerifyLoginTokenView;
import cn.dordanor.ZLStore.widget.CircleImageView;
import cn.dordanor.ZLStore.widget.FakeAddImageView;
import cn.dordanor.ZLStore.widget.NoScrollListView;
import cn.dordanor.ZLStore.widget.PointFTypeEvaluator;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnicianDetailsActivity extends AppCompatActivity implements ShoppingListAdapter.ModifyCountInterface, TechnicianDetailMainView, BaseView<BaseBean>, VerifyLoginTokenView<BaseBean> {
    private RelativeLayout mainLayout;
    private ImageView shopping_cart;
    private ImageView iv_techniciansex;
    private ImageView iv_techniciancollect;
    private CircleImageView civ_technicianphoto;
    private TextView tv_show_price;
    private TextView tv_technicianname;//技师名字
    private TextView tv_techniciandistance;
    private TextView tv_technicianviews;
    private TextView tv_techniciansingular;//接单次数
    private TextView tv_technicianintroduction;//技师简介
    private TextView tv_technicianstate;//技师状态
    private TextView tv_workexperience;//工作经验
    private TextView tv_techniciancomment;
    private NoScrollListView lv_projectlist;
    private ImageView titlebar_left_img;
    private TextView titlebar_title;
    private TextView tv_collectstate;
    private TextView tv_settlement;// 结算
    private TextView tv_settlement1;// 结算
    private TextView tv_technicianmap;//技师地图
    private LinearLayout ll_projectlist;
    private TextView shopping_cart_total_num;
    private RatingBar ratb_technicianratingbar;//技师评价得分
    private TextView tv_commentnumber;//技师评论条数
    private LinearLayout ll_techniciancollect;//收藏技师
    private LinearLayout ll_techniciancomment;//技师评论
    private LinearLayout rl_bottom;
    private LinearLayout rl_nobottom;
    private ScrollView sv_technicianinfo;
    /**
     * Backing list of ShoppingListAdapter; the adapter is built on this same instance, so
     * doIncrease and doDecrease change counts in place and statistics reads them back from here.
     */
    private List<TechnicianDetailMainBean.serviceList> data = new ArrayList<>();//囊括服务项目
    /**
     * Built once when the instance is created, so later changes to Constant.Latitude or
     * Constant.Longitude are not seen by this screen's requests.
     */
    private String latlong = Constant.Latitude + "," + Constant.Longitude;
    /**
     * Recomputed from scratch by statistics and sent as an extra by request; example: one item at
     * "30" with count 2 gives 60.0.
     */
    private double totalPrice = 0;//总价
    /**
     * Sum of all item counts; request refuses to open the order screen while it is 0.
     */
    private int totalCount = 0;
    private TechnicianDetailMainPresenter technicianDetailMainPresenter;
    private ShoppingListAdapter shoppingListAdapter;
    private CollectionTechnicianPresenter collectionTechnicianPresenter;
    /**
     * "1" is drawn as collected and "0" as not collected; request1 flips it before the server
     * answers, and getDataFailed flips it back.
     */
    private String type = "0";
    /**
     * Created lazily on the first showLoading and reused for every later load.
     */
    private Dialog mDialog;
    private int clickstate = 0;
    public int httprequest = 0;
    /**
     * Only the items with a non-zero count, rebuilt by statistics and passed on as a Serializable
     * extra.
     */
    private List<ServiceList> mserviceLists = new ArrayList<>();
    /**
     * Last action the user started: 1 for checkout, 2 for collect, 0 before either; onResume uses
     * it to carry on after the user comes back from LoginActivity.
     */
    private int state = 0;
    private String collectstate = "";
    private CustomDialog customDialog;
    /**
     * Set to 1 only when a collect tap starts the token check, so getVerifyLoginTokenSuccess sends
     * the collect request instead of reloading the details.
     */
    private int onclickstate=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_details);
        civ_technicianphoto = (CircleImageView) findViewById(R.id.civ_technicianphoto);
        mainLayout = (RelativeLayout) findViewById(R.id.mian_layout);
        lv_projectlist = (NoScrollListView) findViewById(R.id.lv_projectlist);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        tv_show_price = (TextView) findViewById(R.id.tv_show_price);
        shopping_cart = (ImageView) findViewById(R.id.shopping_cart);
        ll_projectlist = (LinearLayout) findViewById(R.id.ll_projectlist);
        shopping_cart_total_num = (TextView) findViewById(R.id.shopping_cart_total_num);
        tv_collectstate = (TextView) findViewById(R.id.tv_collectstate);
        ll_techniciancomment = (LinearLayout) findViewById(R.id.ll_techniciancomment);
        tv_settlement = (TextView) findViewById(R.id.tv_settlement);
        titlebar_title.setText("技师详情");
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechnicianDetailsActivity.this.finish();
            }
        });
        AppManager.getInstance().addActivity(this);
        tv_technicianname = (TextView) findViewById(R.id.tv_technicianname);
        iv_techniciansex = (ImageView) findViewById(R.id.iv_techniciansex);
        tv_workexperience = (TextView) findViewById(R.id.tv_workexperience);
        tv_technicianmap = (TextView) findViewById(R.id.tv_technicianmap);
        tv_techniciandistance = (TextView) findViewById(R.id.tv_techniciandistance);
        tv_technicianstate = (TextView) findViewById(R.id.tv_technicianstate);
        tv_technicianviews = (TextView) findViewById(R.id.tv_technicianviews);
        tv_techniciansingular = (TextView) findViewById(R.id.tv_techniciansingular);
        iv_techniciancollect = (ImageView) findViewById(R.id.iv_techniciancollect);
        tv_technicianintroduction = (TextView) findViewById(R.id.tv_technicianintroduction);
        tv_techniciancomment = (TextView) findViewById(R.id.tv_techniciancomment);
        ratb_technicianratingbar = (RatingBar) findViewById(R.id.ratb_technicianratingbar);
        tv_commentnumber = (TextView) findViewById(R.id.tv_commentnumber);
        ll_techniciancollect = (LinearLayout) findViewById(R.id.ll_techniciancollect);
        // Both presenters take this activity as their view, so their results come back through the
        // callbacks below.
        technicianDetailMainPresenter = new TechnicianDetailMainPresenter(this);
        collectionTechnicianPresenter = new CollectionTechnicianPresenter(this);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        rl_nobottom = (LinearLayout) findViewById(R.id.rl_nobottom);
        tv_settlement1 = (TextView) findViewById(R.id.tv_settlement1);
        sv_technicianinfo = (ScrollView) findViewById(R.id.sv_technicianinfo);
        // With no uid the details are requested at once; otherwise the token is checked first, and
        // getVerifyLoginTokenSuccess requests the details when onclickstate is 0.
        if (Constant.Uid.equals("")) {
            technicianDetailMainPresenter();//请求技师详情信息
        }else{
            verifyLoginTokenPresenter();//验证token
        }
        tv_technicianmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TechnicianDetailsActivity.this, MapActivity.class);
                startActivity(intent);
            }
        });
        // Registers the collect listener; onResume calls it again, and each call replaces the
        // previous listener.
        onClick();
    }

    /**
     * Signs the uid, latlong and tid parameters: StringUtil.getKeyValues serializes the map, and
     * the result is MD5-hashed with the timestamp plus Constant.REQUESTKEY as salt, then
     * lowercased. The same timestamp string goes into the salt and into the request.
     */
    public void technicianDetailMainPresenter() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", Constant.Uid);
        map.put("latlong", latlong);
        map.put("tid", Constant.TID);
        String request = StringUtil.getKeyValues(map);
        String sign = EncryptUtils.encryptMD5ToString(request, timestamp+Constant.REQUESTKEY).toLowerCase();
        technicianDetailMainPresenter.getTechnicianDetailMain(timestamp, sign, Constant.Uid, latlong, Constant.TID);
    }

    /**
     * Opens the order screen with the totals from the last statistics run; doIncrease and
     * doDecrease keep them current, and getTechnicianDetailMainSuccess refreshes them when it
     * replaces the list.
     */
    public void request() {
        if(totalCount ==0){
            ToastUtil.show(TechnicianDetailsActivity.this,"请选择服务项目");
        }else{
            Intent i = new Intent(TechnicianDetailsActivity.this, FillInformationActivity.class);
            i.putExtra("totalPrice",totalPrice);
            i.putExtra("mserviceLists", (Serializable) mserviceLists);
            // Constant.STATE is reset to 0 before the order screen starts.
            Constant.STATE =0;
            startActivity(i);
        }
    }

    /**
     * Builds a new presenter on each call and signs uid and loginToken with the same
     * timestamp-salted MD5 scheme as the details request.
     */
    public void verifyLoginTokenPresenter(){
        VerifyLoginTokenPresenter verifyLoginTokenPresenter = new VerifyLoginTokenPresenter(this);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", Constant.Uid);
        map.put("loginToken", Constant.LoginToken);
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), timestamp+Constant.REQUESTKEY).toLowerCase();
        verifyLoginTokenPresenter.getVerifyLoginToken(timestamp, sign,Constant.Uid,Constant.LoginToken);
    }

    /**
     * Also runs right after onCreate. On first start state is 0, so if BACKSTATE is not 1 the
     * details are requested here as well as in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onClick();
        // When Constant.BACKSTATE is 1, the details are reloaded whatever state holds.
        if(Constant.BACKSTATE !=1){
            // Nothing shown here resets state to 0. After a checkout or collect tap, later resumes
            // take that branch and stop reloading the details, unless BACKSTATE is 1.
            if(state==1){
                if(Constant.LonginState==1){
                    request();
                }
            }
            // If the collect tap sent the user to log in, onclickstate is still 0, so this check
            // ends in a details reload rather than a collect request; the refreshed
            // CollectionState then sets type.
            if(state ==2){
                if(Constant.LonginState==1){
                    verifyLoginTokenPresenter();
                }
            }
            if(state==0){
                technicianDetailMainPresenter();//请求技师详情信息

            }
        }else{
            technicianDetailMainPresenter();//请求技师详情信息
        }

    }

    /**
     * Tap handling for the collect button.
     */
    public void onClick() {
        ll_techniciancollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickstate works as a lock. request1 sets it to 1 when the collect request is
                // sent, and further taps are ignored until it comes back, in getDataSuccess or
                // getDataFailed.
                if (clickstate == 0) {
                    // Set before the login branch so that onResume knows, after login, that a
                    // collect was pending.
                    state = 2;
                    if(Constant.Uid.equals("")){
                        Intent intent= new Intent(TechnicianDetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // Marks this token check as one started by the collect button; the token
                        // callbacks clear it.
                        onclickstate=1;
                        verifyLoginTokenPresenter();//验证token
                    }
                }
            }
        });
    }

    /**
     * Plays the fly-to-cart animation, then adds one to the item's count in data, shows it,
     * refreshes the list and recomputes the totals. There is no upper limit on the count.
     */
    @Override
    public void doIncrease(int position, View showCountView) {
        addview(showCountView, position);
        TechnicianDetailMainBean.serviceList mserviceList = data.get(position);
        int shoppingTotalNum = mserviceList.getCount();
        shoppingTotalNum++;
        mserviceList.setCount(shoppingTotalNum);
        ((TextView) showCountView).setText(shoppingTotalNum + "");
        shoppingListAdapter.notifyDataSetChanged();
        statistics();//统计
    }

    @Override
    public void doDecrease(int position, View showCountView) {
        TechnicianDetailMainBean.serviceList mserviceList = data.get(position);
        int shoppingTotalNum = mserviceList.getCount();
        if (shoppingTotalNum == 0) {
            return;
        }
        shoppingTotalNum--;
        mserviceList.setCount(shoppingTotalNum);
        ((TextView) showCountView).setText(shoppingTotalNum + "");
        shoppingListAdapter.notifyDataSetChanged();
        statistics();//统计
    }

    @Override
    public void childDelete(int position) {
    }

    /**
     * 统计总共价格
     */
    public void statistics() {
        // All three totals are reset and rebuilt on every call, so calling it again on the same
        // data gives the same result.
        totalCount = 0;
        totalPrice = 0.0;
        mserviceLists.clear();
        for (int i = 0; i < data.size(); i++) {
            TechnicianDetailMainBean.serviceList mserviceList = data.get(i);
            // Prices are strings parsed with Double.parseDouble, which throws
            // NumberFormatException on a non-numeric value. Example: "30" with count 2 and "15.5"
            // with count 1 give totalPrice 75.5, totalCount 3 and two entries in mserviceLists.
            totalPrice += Double.parseDouble(mserviceList.getPrice()) * mserviceList.getCount();
            totalCount += mserviceList.getCount();
            if (data.get(i).getCount()!=0) {
                ServiceList serviceItem = new ServiceList();
                serviceItem.setId(mserviceList.ID);
                serviceItem.setCount(mserviceList.getCount());
                serviceItem.setPrice(mserviceList.getPrice());
                serviceItem.setName(mserviceList.Name);
                mserviceLists.add(serviceItem);
            }
        }
        // String concatenation prints the double as is, so a total of 60 shows as "¥60.0" and 75.5
        // as "¥75.5".
        tv_show_price.setText("¥" + totalPrice);
        shopping_cart_total_num.setText(String.valueOf(totalCount));
    }

    /**
     * 动态添加一个View，从加号位置沿曲线移动到购物车，随后购物车缩放
     *
     * @param addButton 传入加号的View
     */
    public void addview(final View addButton, final int position) {
        // Button and cart positions come from getLocationInWindow and the layout from
        // getLocationOnScreen. Only y is offset by the layout's top, to place the points inside
        // mainLayout.
        int[] addLocation = new int[2];
        int[] shopping_cartLocation = new int[2];
        int[] mainLayoutLocation = new int[2];
        addButton.getLocationInWindow(addLocation);
        shopping_cart.getLocationInWindow(shopping_cartLocation);
        mainLayout.getLocationOnScreen(mainLayoutLocation);
        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();
        startP.x = addLocation[0];
        startP.y = addLocation[1] - mainLayoutLocation[1];
        endP.x = shopping_cartLocation[0];
        endP.y = shopping_cartLocation[1] - mainLayoutLocation[1];
        // The control point takes the cart's x and the button's y; PointFTypeEvaluator gets it to
        // shape the path between startP and endP.
        controlP.x = endP.x;
        controlP.y = startP.y;
        // A new FakeAddImageView is added to mainLayout on every tap; it is only hidden with GONE
        // when its flight ends.
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(this);
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.ic_add_circle_blue_700_36dp);
        // Set the layout params
        fakeAddImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.item_dish_circle_size);
        fakeAddImageView.setVisibility(View.VISIBLE);
        // ObjectAnimator drives the "mPointF" property through its matching setter on
        // FakeAddImageView, from startP to endP.
        ObjectAnimator anim = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAddImageView.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator objectAnimatorscaleX = new ObjectAnimator();
        objectAnimatorscaleX = ObjectAnimator.ofFloat(shopping_cart, "scaleX", 0.6f, 1.0f);
        ObjectAnimator objectAnimatorscaleY = new ObjectAnimator();
        objectAnimatorscaleY = ObjectAnimator.ofFloat(shopping_cart, "scaleY", 0.6f, 1.0f);
        objectAnimatorscaleX.setInterpolator(new AccelerateInterpolator());
        objectAnimatorscaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        // The cart's two scale animations start together once the flight ends. setDuration on the
        // set applies 800 ms to each child, so the flight and the scale take 800 ms apiece.
        animSet.play(objectAnimatorscaleX).with(objectAnimatorscaleY).after(anim);
        animSet.setDuration(800);
        animSet.start();
    }

    /**
     * View.setBackground, used below for the status and checkout views, needs API level 16
     * (JELLY_BEAN).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void getTechnicianDetailMainSuccess(final TechnicianDetailMainBean model) {
        if (model.getCode().equals("200")) {
            tv_technicianname.setText(model.getData().UserName);
            // Only "0" hides the icon; a value other than "0", "1" or "2" leaves the icon
            // unchanged.
            if (model.getData().Sex.equals("1")) {
                Glide.with(this).load(R.drawable.men).asBitmap().into(iv_techniciansex);
            } else if (model.getData().Sex.equals("2")) {
                Glide.with(this).load(R.drawable.women).asBitmap().into(iv_techniciansex);
            } else if (model.getData().Sex.equals("0")) {
                iv_techniciansex.setVisibility(View.GONE);
            }
            Glide.with(this).load(model.getData().HeadImg).asBitmap().into(civ_technicianphoto);
            civ_technicianphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TechnicianDetailsActivity.this, ImageDetailActivity.class);
                    intent.putExtra("url", model.getData().HeadImg);
                    startActivity(intent);
                }
            });
            tv_techniciandistance.setText(model.getData().Distance);
            // Status "1" and "2" keep the checkout bar; "3" swaps in rl_nobottom. The "2" branch
            // does not set the visibility of the cart count, so it keeps its earlier visibility.
            if (model.getData().CurrentServiceState.equals("1")) {
                tv_technicianstate.setText("可接单");
                tv_technicianstate.setBackground(getResources().getDrawable(R.drawable.mechanic_state_view));
                rl_bottom.setVisibility(View.VISIBLE);
                rl_nobottom.setVisibility(View.GONE);
                tv_settlement.setText("去结算");
                tv_settlement.setBackground(getResources().getDrawable(R.color.turquoise));
                tv_show_price.setVisibility(View.VISIBLE);
                shopping_cart_total_num.setVisibility(View.VISIBLE);
                tv_settlement.setClickable(true);
            }else if(model.getData().CurrentServiceState.equals("2")){
                tv_technicianstate.setText("服务中");
                tv_technicianstate.setBackground(getResources().getDrawable(R.drawable.mechanic_state1_view));
                rl_bottom.setVisibility(View.VISIBLE);
                rl_nobottom.setVisibility(View.GONE);
                tv_settlement.setText("去结算");
                tv_settlement.setBackground(getResources().getDrawable(R.color.turquoise));
                tv_show_price.setVisibility(View.VISIBLE);
                tv_settlement.setClickable(true);

            }else if(model.getData().CurrentServiceState.equals("3")){
                tv_technicianstate.setText("不可接单");
                tv_technicianstate.setBackground(getResources().getDrawable(R.drawable.mechanic_state2_view));
                rl_bottom.setVisibility(View.GONE);
                rl_nobottom.setVisibility(View.VISIBLE);
                tv_settlement1.setClickable(false);
            }
            tv_technicianviews.setText(model.getData().ClickRate);
            tv_techniciansingular.setText(model.getData().OrderCount + "单");
            // Syncs type with the server so the next collect tap sends the opposite action; other
            // values leave type as it was.
            if (model.getData().CollectionState.equals("0")) {
                type = "0";
                tv_collectstate.setText("收藏");
                Glide.with(this).load(R.drawable.notcollect).asBitmap().into(iv_techniciancollect);
            } else if (model.getData().CollectionState.equals("1")) {
                type = "1";
                tv_collectstate.setText("已收藏");
                Glide.with(this).load(R.drawable.collect).asBitmap().into(iv_techniciancollect);
            }
            // A non-empty resume is Base64-decoded before it is shown.
            if (model.getData().IndividualResume.equals("")) {
                tv_technicianintroduction.setText("暂无简介");
            } else {
                tv_technicianintroduction.setText(Base64Utils.decode(model.getData().IndividualResume));
            }
            if (model.getData().LastEvaluate.equals("")) {
                tv_techniciancomment.setText("暂无评论");
            } else {
                tv_techniciancomment.setText(model.getData().LastEvaluate);
            }
            // Kept in Constant statics rather than put in the map Intent.
            Constant.DestLatitude = model.getData().Latitude;
            Constant.DestLongitude = model.getData().Longitude;
            tv_workexperience.setText(model.getData().WorkExperience + "年经验");
            // Float.parseFloat throws NumberFormatException if EvaluateLevel is not numeric.
            ratb_technicianratingbar.setRating(Float.parseFloat(model.getData().EvaluateLevel));
            tv_commentnumber.setText(model.getData().EvaluateCount);
            // An empty service list keeps the previous items and adapter. A non-empty one replaces
            // the data, rebuilds the adapter with the server's counts and recounts the cart.
            if (model.getData().ServiceList.size() != 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                data.addAll(model.getData().ServiceList);
                // A new adapter is built on each reload, and statistics then takes whatever counts
                // the server's items carry.
                shoppingListAdapter = new ShoppingListAdapter(data, this);
                shoppingListAdapter.setModifyCountInterface(this);
                lv_projectlist.setAdapter(shoppingListAdapter);
                statistics();
            }
            sv_technicianinfo.setVisibility(View.VISIBLE);
            // The checkout listener is installed only after a successful details load.
            tv_settlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set even when the user is sent to log in, so that onResume can continue with
                    // request once LonginState is 1.
                    state = 1;
                    if(Constant.Uid.equals("")){
                        Intent i = new Intent(TechnicianDetailsActivity.this, LoginActivity.class);
                        startActivity(i);
                    }else{
                        request();
                    }
                }
            });

            ll_techniciancomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TechnicianDetailsActivity.this, CommentListActivity.class);
                    startActivity(intent);
                }
            });
            // The main layout becomes visible only when the details call returns code "200";
            // otherwise only the message is shown.
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.show(this, model.getMessage());
        }
    }

    @Override
    public void getTechnicianDetailMainFailed(String msg) {

    }
    /**
     * Sets the lock, then sends the opposite of the current state and stores it in type before the
     * reply. Example: type "0" sends "1" and sets type to "1". Success then draws the collected
     * icon; failure flips type back to "0".
     */
    public void request1(String stype) {
        clickstate = 1;
        if(stype.equals("0")){
            String timestamp = String.valueOf(System.currentTimeMillis());
            type = "1";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", Constant.Uid);
            map.put("tid", Constant.TID);
            map.put("type", "1");
            String request = StringUtil.getKeyValues(map);
            // Signed the same way as the details request, with uid, tid and the target type as
            // parameters.
            String sign = EncryptUtils.encryptMD5ToString(request, timestamp+Constant.REQUESTKEY).toLowerCase();
            collectionTechnicianPresenter.getCollectionTechnician(timestamp, sign, Constant.Uid, Constant.TID, "1");
        }else{
            type = "0";
            String timestamp = String.valueOf(System.currentTimeMillis());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", Constant.Uid);
            map.put("tid", Constant.TID);
            map.put("type", "0");
            String request = StringUtil.getKeyValues(map);
            String sign = EncryptUtils.encryptMD5ToString(request, timestamp+Constant.REQUESTKEY).toLowerCase();
            collectionTechnicianPresenter.getCollectionTechnician(timestamp, sign, Constant.Uid, Constant.TID, "0");
        }
    }

    @Override
    public void getDataSuccess(BaseBean model) {
        // On success the lock is released and the new state drawn from type is shown. Any other
        // code is handled as a failed request.
        if (model.getCode().equals("200")) {
            clickstate = 0;
            if (type.equals("0")) {
                Glide.with(this).load(R.drawable.notcollect).asBitmap().into(iv_techniciancollect);
                tv_collectstate.setText("收藏");
            } else {
                Glide.with(this).load(R.drawable.collect).asBitmap().into(iv_techniciancollect);
                tv_collectstate.setText("已收藏");
            }
            ToastUtil.show(this,model.getMessage());
        } else {
            getDataFailed(model.getMessage());
        }
    }

    @Override
    public void getVerifyLoginTokenSuccess(BaseBean model) {
        // onclickstate decides whether this check came from a collect tap or from a plain details
        // load.
        if (model.getCode().equals("200")) {
            if(onclickstate==1){
                // Passes the current type, which request1 reads as the state to leave.
                request1(type);//验证收藏   成功后
                onclickstate=0;
            }else{
                technicianDetailMainPresenter();
            }

        }else{
            // On a non-200 code onclickstate is not cleared, so the next successful check still
            // sends the collect request.
            new VerifyLoginTokenDialog(this, R.style.CustomDialog).show();
        }
    }

    @Override
    public void getVerifyLoginTokenFailed(String msg) {
        // A failed check for a collect tap is not taken up again by the next check.
        if(onclickstate==1){
            onclickstate=0;
            ToastUtil.show(this, msg);
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // The collection did not change: the lock is released and type is switched back.
        clickstate = 0;
        type = type.equals("0") ? "1" : "0";
        ToastUtil.show(this, msg);
    }

    @Override
    public void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        // Closes the dialog that showLoading created.
        DialogUtils.closeDialog(mDialog);
    }
}
