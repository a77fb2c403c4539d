/*
 * Collects an in-store booking: the screen keeps the chosen service list and total price, lets the
 * user pick a time, a store and, when Constant.STATE is 1, a technician through other activities,
 * then checks the form and hands everything to PayActivity. Picker results come back through
 * onActivityResult, keyed by three request codes, and update both the shown text and the fields
 * read at settlement. Choosing a technician starts a presenter request whose success callback
 * fills a list of attachable services, and tapping one of them edits the static service list that
 * settlement sends on.
 */
package cn.dordanor.ZLStore.pagefragment.fillinformation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.PayActivity;
import cn.dordanor.ZLStore.activity.ScheduleActivity;
import cn.dordanor.ZLStore.activity.SelectTechnicianListActivity;
import cn.dordanor.ZLStore.activity.StoreListActivity;
import cn.dordanor.ZLStore.adapter.AddShoppingListAdapter;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.bean.TechnicianAttachServiceListBean;
import cn.dordanor.ZLStore.presenter.TechnicianAttachServiceListPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.TechnicianAttachServiceListView;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Acts as the view for TechnicianAttachServiceListPresenter, which reports back through the
 * success, failed and loading callbacks below.
 */
public class StoreFragment extends Fragment implements TechnicianAttachServiceListView {

    /**
     * Both keys serve as Bundle argument keys and again as the Intent extra names given to
     * PayActivity.
     */
    private static final String KEY = "mserviceLists";
    private static final String KEY1 = "totalPrice";
    /**
     * Lets onActivityResult tell the pickers apart: 1001 is the schedule, 1002 the technician
     * list, 1003 the store list.
     */
    private static final int RequestCode = 1001;
    private static final int RequestCode1 = 1002;
    private static final int RequestCode2 = 1003;
    private static String type = "0";
    private String totalPrice;

    private LinearLayout ll_timechoose, ll_selecttechnician;
    private LinearLayout ll_technicianattachservice;
    private RecyclerView rv_addproject;
    private TextView tv_settlement;
    /**
     * time is set only by a ScheduleActivity result and stays empty until then, which the
     * technician picker checks; timechoose is read from the screen at settlement.
     */
    private String time = "", timechoose;
    private TextView tv_day, tv_daytime, tv_timechoose, tv_selecttechnician;
    private EditText et_username, et_usertel, et_note;
    private LinearLayout ll_store;
    private TextView tv_storename;
    private String username, usertel, storename, storeadrss, storeid;

    private String title;
    private String note;
    /**
     * Empty until a technician is picked; settlement stops while it is empty and STATE is 1.
     */
    private String technicianname = "";
    /**
     * Kept across onCreateView calls so the layout is inflated once per fragment object.
     */
    private View mView;

    private TechnicianAttachServiceListPresenter technicianAttachServiceListPresenter;
    private AddShoppingListAdapter addShoppingListAdapter;
    private Dialog mDialog;
    private TextView mTextView;

    /**
     * Static, so every StoreFragment and setMserviceLists share one list; the attached-service
     * click handler keeps index 0 and replaces whatever sits at index 1.
     */
    private static List<ServiceList> mserviceLists = new ArrayList<>();

    /**
     * Sent to PayActivity under its own extra name at settlement.
     */
    private List<ServiceList> mserviceLists1 = new ArrayList<>();

    //实例化StoreFragment
    public static StoreFragment newInstance(List<ServiceList> serviceLists, String totalPrice) {
        Bundle args = new Bundle();
        // The cast throws ClassCastException unless the list is Serializable, as an ArrayList is.
        args.putSerializable(KEY, (Serializable) serviceLists);
        args.putString(KEY1, totalPrice);
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the shared list for all instances; onCreateView overwrites it again whenever
     * arguments are present.
     */
    public static void setMserviceLists(List<ServiceList> mserviceLists) {
        StoreFragment.mserviceLists = mserviceLists;
    }


    /**
     * Backing list for the attached-service adapter, emptied and refilled on each successful
     * response.
     */
    private List<TechnicianAttachServiceListBean.Data> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newInstance's list and total price, sent on to PayActivity at settlement
        Bundle args = getArguments();
        if (args != null) {
            // Overwrites the static list, so the arguments of the latest view creation apply to
            // every instance.
            mserviceLists = (List<ServiceList>) args.getSerializable(KEY);
            totalPrice = args.getString(KEY1);
        }
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_store, container, false);
        }
        // Views are looked up on each call, also when mView was reused, so the fields point at the
        // current layout.
        ll_timechoose = (LinearLayout) mView.findViewById(R.id.ll_timechoose);
        rv_addproject = (RecyclerView) mView.findViewById(R.id.rv_addproject);
        tv_settlement = (TextView) mView.findViewById(R.id.tv_settlement);
        tv_timechoose = (TextView) mView.findViewById(R.id.tv_timechoose);
        et_username = (EditText) mView.findViewById(R.id.et_username);
        et_usertel = (EditText) mView.findViewById(R.id.et_usertel);
        // Prefills the phone number from Constant.USERTEL; the user can still edit it before
        // settlement.
        et_usertel.setText(Constant.USERTEL);
        ll_store = (LinearLayout) mView.findViewById(R.id.ll_store);
        tv_storename = (TextView) mView.findViewById(R.id.tv_storename);
        et_note = (EditText) mView.findViewById(R.id.et_note);
        ll_selecttechnician = (LinearLayout) mView.findViewById(R.id.ll_selecttechnician);
        tv_selecttechnician = (TextView) mView.findViewById(R.id.tv_selecttechnician);
        ll_technicianattachservice = (LinearLayout) mView.findViewById(R.id.ll_technicianattachservice);
        tv_day = (TextView) mView.findViewById(R.id.tv_day);
        tv_daytime = (TextView) mView.findViewById(R.id.tv_daytime);

        // Registers the time, store and settlement listeners.
        onClick();

        // STATE 0 hides the whole technician area and settlement then skips the technician check;
        // only 0 and 1 change visibility here.
        if (Constant.STATE == 0) {
            ll_selecttechnician.setVisibility(View.GONE);
            tv_selecttechnician.setVisibility(View.GONE);
            ll_technicianattachservice.setVisibility(View.GONE);
        }
        if (Constant.STATE == 1) {
            ll_selecttechnician.setVisibility(View.VISIBLE);
            tv_selecttechnician.setVisibility(View.VISIBLE);
            // The picker is wired even when a technician was picked on the home-visit form, since
            // settlement here asks for one chosen on this form.
            ll_selecttechnician.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The technician list opens only after a time is chosen, and gets that time as
                    // its "time" extra.
                    if (time.equals("")) {
                        ToastUtil.show(getActivity(), "请选择时间");
                    } else {
                        Intent intent = new Intent(getActivity(), SelectTechnicianListActivity.class);
                        intent.putExtra("time", time);

                        startActivityForResult(intent, RequestCode1);
                    }
                }
            });

        }

        return mView;
    }

    public void onClick() {
        ll_timechoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                startActivityForResult(intent, RequestCode);
            }
        });
        ll_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreListActivity.class);
                startActivityForResult(intent, RequestCode2);
            }
        });
        tv_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the views at tap time, so the store check uses the shown
                // store name rather than the storename field.
                timechoose = tv_timechoose.getText().toString();
                username = et_username.getText().toString();
                usertel = et_usertel.getText().toString();
                storename = tv_storename.getText().toString();
                note = et_note.getText().toString();

                // Checks run in order store, name, phone, time, technician; the first empty one
                // shows its toast and stops.
                if (storename.equals("") || storename.equals(null)) {
                    ToastUtil.show(getActivity(), "请选择门店");
                    return;
                }
                if (username.equals("") || username.equals(null)) {
                    ToastUtil.show(getActivity(), "请填写姓名");
                    return;
                }
                if (usertel.equals("") || usertel.equals(null)) {
                    ToastUtil.show(getActivity(), "请填写联系电话");
                    return;
                }

                if (timechoose.equals("") || timechoose.equals(null)) {
                    ToastUtil.show(getActivity(), "请选择时间");
                    return;
                }
                if (Constant.STATE == 1&&(technicianname.equals("") || technicianname.equals(null))) {
                    ToastUtil.show(getActivity(), "请选择技师");
                    return;
                }

                // PayActivity gets id "1", price and service list under the argument keys, the
                // form values, and the store's name and address under userarea and useradress;
                // storeid and storeadrss come only from the store picker.
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("id", "1");
                intent.putExtra(KEY1, totalPrice);
                intent.putExtra(KEY, (Serializable) mserviceLists);
                intent.putExtra("timechoose", timechoose);
                intent.putExtra("username", username);
                intent.putExtra("usertel", usertel);
                intent.putExtra("storeid", storeid);

                intent.putExtra("userarea", storename);
                intent.putExtra("useradress", storeadrss);

                intent.putExtra("note", note);
                intent.putExtra("mserviceLists1", (Serializable) mserviceLists1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getTechnicianAttachServiceListSuccess(TechnicianAttachServiceListBean model) {
        // Only code "200" counts as success; any other code shows the server message and leaves
        // the list as it was.
        if (model.getCode().equals("200")) {
            // An empty data list hides the attached-service area instead of showing an empty list.
            if (model.getData().size() != 0) {
                if (data.size() != 0) {
                    data.clear();
                }
                ll_technicianattachservice.setVisibility(View.VISIBLE);
                data.addAll(model.getData());

                // A new adapter over the shared data list is built on each response and replaces
                // the previous one on the RecyclerView.
                addShoppingListAdapter = new AddShoppingListAdapter(data, getActivity());
                addShoppingListAdapter.setItemClickListener(new AddShoppingListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only one attached service is kept after the main service
                        if (mserviceLists.size() > 1) {
                            mserviceLists.remove(1);
                        }

                        // Constant.Addselect of -1 leaves only the main entry; otherwise the
                        // tapped service is appended with count 1, e.g. [main, A] then a tap on B
                        // gives [main, B].
                        if (Constant.Addselect == -1) {
                            if (mserviceLists.size() > 1) {
                                mserviceLists.remove(1);
                            }
                        } else {
                            ServiceList serviceList = new ServiceList();
                            // Reads the tapped item from the response the adapter was built from,
                            // whose items equal those copied into data.
                            serviceList.setName(model.getData().get(position).Name);
                            serviceList.setPrice(model.getData().get(position).Price);
                            serviceList.setId(model.getData().get(position).ID);
                            serviceList.setCount(1);
                            mserviceLists.add(serviceList);
                        }
                    }
                });
                // Nested scrolling is off so the list does not handle scroll events as a nested
                // scrolling child.
                rv_addproject.setNestedScrollingEnabled(false);
                rv_addproject.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_addproject.setItemAnimator(new DefaultItemAnimator());
                rv_addproject.setAdapter(addShoppingListAdapter);
            } else {
                ll_technicianattachservice.setVisibility(View.GONE);
            }

        } else {
            ToastUtil.show(getActivity(), model.getMessage());
        }
    }

    @Override
    public void getTechnicianAttachServiceListFailed(String error) {

    }

    @Override
    public void showLoading() {
        // The dialog is kept in mDialog so hideLoading closes the same one.
        mDialog = DialogUtils.createLoadingDialog(getActivity(), "正在提交...");
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own and reads only its own extras.
        if (requestCode == RequestCode) {
            // The raw time is kept for the technician picker, while day and daytime only fill the
            // two labels made visible here.
            time = data.getStringExtra("time");
            String day = data.getStringExtra("day");
            String daytime = data.getStringExtra("daytime");
            tv_timechoose.setText(time);
            tv_day.setVisibility(View.VISIBLE);
            tv_daytime.setVisibility(View.VISIBLE);
            tv_day.setText(day);
            tv_daytime.setText(daytime);
        }
        if (requestCode == RequestCode1) {
            String id = data.getStringExtra("id");
            // An id of "-1" from the technician list clears the choice here and in Constant.TID
            // and TNAME, so settlement asks again when STATE is 1.
            if (id.equals("-1")) {
                tv_selecttechnician.setText("");
                Constant.TID = "";
                Constant.TNAME = "";
                technicianname = "";

            } else {
                // The chosen technician is also saved into the shared Constant fields.
                tv_selecttechnician.setText("已选择技师：" + data.getStringExtra("name"));
                Constant.TID = id;
                Constant.TNAME = data.getStringExtra("name");
                technicianname = data.getStringExtra("name");

                // A new presenter is made per selection, with this fragment receiving its
                // callbacks.
                technicianAttachServiceListPresenter = new TechnicianAttachServiceListPresenter(this);
                // The request is signed: the key-value string of params, holding only tid, is
                // MD5-hashed with timestamp plus Constant.REQUESTKEY as salt, lowercased, and sent
                // with the same timestamp.
                String timestamp = String.valueOf(System.currentTimeMillis());
                Map<String, String> params = new HashMap<>();
                params.put("tid", Constant.TID);

                technicianAttachServiceListPresenter.getTechnicianAttachServiceList(timestamp,
                        EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp
                                + Constant.REQUESTKEY).toLowerCase(), Constant.TID);
            }
        }
        if (requestCode == RequestCode2) {
            String id = data.getStringExtra("ID");
            // An ID of "-1" from the store list keeps the earlier store and its shown name.
            if (!id.equals("-1")) {
                // The store picker returns its values under the capitalised extras ID, Name and
                // Address.
                storeid =data.getStringExtra("ID");

                storename = data.getStringExtra("Name");
                storeadrss = data.getStringExtra("Address");
                tv_storename.setText(storename);
            }
        }
    }
}
