/*
 * Builds the home screen: onCreateView finds the views and creates the two presenters, and
 * initData requests home data for the current city and tries to fill Constant.Latitude and
 * Longitude from the device location. initData also asks for an upgrade check, once per process,
 * guarded by Constant.UpgradeChecked. Results come back through the HomeView and UpgradeView
 * callbacks, which fill the hot technician list and banner or show an update dialog. Clicks on
 * search, the eight category labels and "more technicians" go to the host activity through
 * OnHomeSelectedListener. Values such as the search text and the chosen technician are handed over
 * through Constant fields, not intent extras.
 */
package cn.dordanor.ZLStore.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.CityListActivity;
import cn.dordanor.ZLStore.activity.HomeDetailsActivity;
import cn.dordanor.ZLStore.activity.HomeDialogActivity;
import cn.dordanor.ZLStore.activity.TechnicianDetailsActivity;
import cn.dordanor.ZLStore.adapter.HotTechnicianListAdapter;
import cn.dordanor.ZLStore.bean.HomeBean;
import cn.dordanor.ZLStore.bean.UpgradeBean;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.presenter.HomePresenter;
import cn.dordanor.ZLStore.presenter.UpgradePresenter;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.util.Utils;
import cn.dordanor.ZLStore.view.HomeView;
import cn.dordanor.ZLStore.view.UpgradeView;

import com.blankj.utilcode.util.EncryptUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：城市、搜索、8个项目分类、优惠券、广告图、热门技师；进入时检查一次更新。
 */
public class HomeFragment extends BaseFragment implements HomeView, UpgradeView {
    /**
     * Request code for CityListActivity. onActivityResult compares this value against resultCode,
     * not requestCode.
     */
    private static final int RequestCode = 1001;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int LocationRequestCode = 1002;
    private TextView tv_city;
    private EditText et_search;
    private TextView tv_moretechnician;
    private TextView tv_coupon;
    private ImageView iv_banner;
    private RecyclerView rv_hottechnician;
    /**
     * Replaced by a new adapter on every successful home response.
     */
    private HotTechnicianListAdapter hotTechnicianListAdapter;
    private HomePresenter homePresenter;
    private UpgradePresenter upgradePresenter;
    /**
     * Set in onAttach; every click handler calls it directly, so clicks rely on the fragment being
     * attached to an activity that implements the listener.
     */
    private OnHomeSelectedListener mCallback;
    /**
     * 分类顺序即 onHomeSelected 的 1..8（足疗 ... 加钟）
     */
    private int[] typeIds = {R.id.tv_type1, R.id.tv_type2, R.id.tv_type3, R.id.tv_type4,
            R.id.tv_type5, R.id.tv_type6, R.id.tv_type7, R.id.tv_type8};
    /**
     * Root view kept so setListener can look up the category labels by id.
     */
    private View mView;

    /**
     * Takes no arguments; all state is read from Constant at runtime.
     */
    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        tv_city = (TextView) mView.findViewById(R.id.tv_city);
        et_search = (EditText) mView.findViewById(R.id.et_search);
        tv_moretechnician = (TextView) mView.findViewById(R.id.tv_moretechnician);
        tv_coupon = (TextView) mView.findViewById(R.id.tv_coupon);
        iv_banner = (ImageView) mView.findViewById(R.id.iv_banner);
        rv_hottechnician = (RecyclerView) mView.findViewById(R.id.rv_hottechnician);
        // Both presenters get this fragment as their callback target, so results arrive in
        // getHomeSuccess, getUpgradeSuccess and the related methods below.
        homePresenter = new HomePresenter(this);
        upgradePresenter = new UpgradePresenter(this);
        return mView;
    }

    @Override
    public void initTitle() {
        // Shows the city name from Constant.CNAME, which onActivityResult updates when another
        // city is picked.
        tv_city.setText(Constant.CNAME);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The home request is sent before locating and uses only Constant.CID, so it does not wait
        // for a location fix.
        request();
        locate();
        // 每次启动只检查一次更新
        if (!Constant.UpgradeChecked) {
            // The flag is set before the request goes out, so a failed check is not retried while
            // Constant.UpgradeChecked stays true.
            Constant.UpgradeChecked = true;
            // Stays empty if the package lookup fails, and the empty string is then sent as the
            // version.
            String versionName = "";
            try {
                versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The same timestamp is sent with the request and used in the salt, so both must come
            // from this one value.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> params = new HashMap<>();
            params.put("version", versionName);
            // The same "1" goes into the signed map and into getUpgrade, so changing one means
            // changing the other.
            params.put("deviceType", "1");
            // sign is the MD5 of StringUtil.getKeyValues(params), salted with timeStamp plus
            // Constant.REQUESTKEY, in lowercase hex; request() builds its sign the same way.
            String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase();
            upgradePresenter.getUpgrade(timeStamp, sign, versionName, "1");
        }
    }

    @Override
    public void setListener() {
        /**
         * 城市
         */
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                // Passes the current city name to the list screen.
                intent.putExtra("NowCity", Constant.CNAME);
                startActivityForResult(intent, RequestCode);
            }
        });

        /**
         * 搜索技师
         */
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is handed over in Constant.Search, and the host then receives type
                    // 0 for search.
                    Constant.Search = et_search.getText().toString();
                    Utils.hideKeyboard(et_search);
                    mCallback.onHomeSelected(0);
                    return true;
                }
                return false;
            }
        });

        /**
         * 项目分类
         */
        for (int i = 0; i < typeIds.length; i++) {
            // The type is i + 1, so tv_type1 sends 1 and tv_type8 sends 8. A final copy is taken
            // because the anonymous listener cannot read the loop variable.
            final int type = i + 1;
            mView.findViewById(typeIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onHomeSelected(type);
                }
            });
        }

        /**
         * 更多技师
         */
        tv_moretechnician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives 9 for "more technicians", after 0 for search and 1..8 for the
                // categories.
                mCallback.onHomeSelected(9);
            }
        });

        /**
         * 领取优惠券
         */
        tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeDialogActivity.class));
            }
        });
    }

    /**
     * CityListActivity 以 1001 返回；"id" 为 "1" 时选了城市
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: resultCode equal to 1001, data present, and "id" exactly "1".
        // Anything else, including a cancelled pick, leaves the city unchanged.
        if (resultCode == RequestCode && data != null && "1".equals(data.getStringExtra("id"))) {
            // The new city id and name are stored in Constant, so later requests and initTitle use
            // them.
            Constant.CID = data.getStringExtra("NowCityID");
            Constant.CNAME = data.getStringExtra("NowCity");
            tv_city.setText(Constant.CNAME);
            // Reloads the home data for the newly chosen city.
            request();
        }
    }

    /**
     * 定位：未授权时先申请；取网络、GPS 的最后位置，都没有时等一次更新，写入 Constant.Latitude / Longitude
     */
    private void locate() {
        // Locating goes ahead if either fine or coarse location is granted. Only when both are
        // missing does it ask, and it returns so that onRequestPermissionsResult can call locate()
        // again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LocationRequestCode);
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are returned, so disabled ones are skipped.
        List<String> providers = locationManager.getProviders(true);
        String updateProvider = null;
        // Network is tried before GPS, and the first non-null last known location wins. Example:
        // if network is enabled with no fix and GPS has a fix, the GPS fix is used. If neither has
        // a fix, updateProvider is the first enabled one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (providers.contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    setLocation(location);
                    return;
                }
                if (updateProvider == null) {
                    updateProvider = provider;
                }
            }
        }
        // With no enabled provider nothing is requested, and Constant.Latitude and Longitude keep
        // their earlier values.
        if (updateProvider != null) {
            // A null looper makes the callback run on the calling thread's looper, here the main
            // thread.
            locationManager.requestSingleUpdate(updateProvider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    setLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        }
    }

    private void setLocation(Location location) {
        // Stored as strings in Constant, where other screens read them.
        Constant.Latitude = String.valueOf(location.getLatitude());
        Constant.Longitude = String.valueOf(location.getLongitude());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LocationRequestCode) {
            // One granted entry is enough because locate() accepts fine or coarse. If all are
            // denied nothing happens and the location stays unset.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    locate();
                    return;
                }
            }
        }
    }

    /**
     * Loads home data for the city in Constant.CID; called from initData and after a city change.
     */
    public void request() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("cid", Constant.CID);
        String sign = EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timeStamp + Constant.REQUESTKEY).toLowerCase();
        homePresenter.getHome(timeStamp, sign, Constant.CID);
    }

    @Override
    public void getHomeSuccess(HomeBean homeBean) {
        // Only code "200" fills the list and banner; any other code shows the server message as a
        // toast.
        if (homeBean.getCode().equals("200")) {
            // Final so the item click listener reads the same list the adapter shows.
            final List<HomeBean.HotTechnician> data = homeBean.getData().HotTechnician;
            hotTechnicianListAdapter = new HotTechnicianListAdapter(data, getActivity());
            hotTechnicianListAdapter.setItemClickListener(new HotTechnicianListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The selection reaches TechnicianDetailsActivity through Constant.TID, TNAME
                    // and TSEX.
                    Constant.TID = data.get(position).ID;
                    Constant.TNAME = data.get(position).UserName;
                    Constant.TSEX = data.get(position).Sex;
                    startActivity(new Intent(getActivity(), TechnicianDetailsActivity.class));
                }
            });
            // The layout manager and animator are set again on every response, along with the new
            // adapter.
            rv_hottechnician.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rv_hottechnician.setItemAnimator(new DefaultItemAnimator());
            rv_hottechnician.setAdapter(hotTechnicianListAdapter);

            // Final so the click listener can open the banner's LinkUrl in HomeDetailsActivity.
            final HomeBean.Banner banner = homeBean.getData().Banner;
            Glide.with(getActivity()).load(banner.Image).asBitmap().into(iv_banner);
            iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
                    intent.putExtra("LinkUrl", banner.LinkUrl);
                    startActivity(intent);
                }
            });
        } else {
            ToastUtil.show(getActivity(), homeBean.getMessage());
        }
    }

    /**
     * Failures are ignored, and the screen keeps its previous content.
     */
    @Override
    public void getHomeFailed(String errorMessage) {
    }

    /**
     * 服务器报有新版本（IsUpdate "1"）时提示更新，确定后打开下载地址
     */
    @Override
    public void getUpgradeSuccess(final UpgradeBean upgradeBean) {
        // The dialog appears only for code "200" together with IsUpdate "1".
        if (upgradeBean.getCode().equals("200") && upgradeBean.getData().IsUpdate.equals("1")) {
            CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog);
            customDialog.setContent("发现新版本 " + upgradeBean.getData().Version + "，是否更新？");
            customDialog.setmOnConfirmListener(new CustomDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    // Opens the download Url with ACTION_VIEW, so whichever app handles the link
                    // does the download.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeBean.getData().Url)));
                }
            });
            customDialog.show();
        }
    }

    @Override
    public void getUpgradeFailed(String errorMessage) {
    }

    /**
     * No loading indicator is shown on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Type values: 0 for search, 1..8 for the categories in typeIds order, 9 for more technicians.
     */
    public interface OnHomeSelectedListener {
        void onHomeSelected(int Type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the context.
            mCallback = (OnHomeSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHomeSelectedListener");
        }
    }
}
