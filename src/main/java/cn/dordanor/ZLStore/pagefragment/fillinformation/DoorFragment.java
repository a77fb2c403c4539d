/*
 * Collects order details for a list of services and starts PayActivity with them. The service list
 * and total price arrive as arguments, and name, phone, detailed address and note are typed in.
 * The time, the area and, when Constant.STATE is 1, a technician come back from other activities
 * through onActivityResult. Choosing a technician sends a signed presenter request, and its
 * success callback lists that technician's extra services, where a tap adds one to the static
 * service list. Settlement reads the form and stops at the first missing field with a toast.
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
import cn.dordanor.ZLStore.activity.MapSelectActivity;
import cn.dordanor.ZLStore.activity.PayActivity;
import cn.dordanor.ZLStore.activity.ScheduleActivity;
import cn.dordanor.ZLStore.activity.SelectTechnicianListActivity;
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

public class DoorFragment extends Fragment implements TechnicianAttachServiceListView {
    private View mView;
    private static  String type="0";
    private TextView mTextView;
    private LinearLayout ll_timechoose,ll_userarea,ll_selecttechnician,ll_technicianattachservice;
    private RecyclerView rv_addproject;
    private AddShoppingListAdapter addShoppingListAdapter;
    private TextView tv_settlement,tv_timechoose,tv_userarea,tv_selecttechnician,tv_day,tv_daytime;
    /**
     * Static, so one list is shared by every DoorFragment instance. onCreateView, setMserviceLists
     * and the extra-service taps all replace or edit this same object, and settlement sends it to
     * PayActivity.
     */
    private static List<ServiceList> mserviceLists=new ArrayList<>();
    /**
     * Taken from the arguments and sent to PayActivity as given; nothing in this class recomputes
     * it.
     */
    private String totalPrice;
    /**
     * These keys name both the arguments and the PayActivity extras, so renaming one changes what
     * PayActivity receives.
     */
    private static final String KEY="mserviceLists";
    private static final String KEY1="totalPrice";
    /**
     * 1001 is used for ScheduleActivity, 1002 for SelectTechnicianListActivity and 1003 for
     * MapSelectActivity, and each has its own branch in onActivityResult.
     */
    private static final int RequestCode=1001;
    private static final int RequestCode1=1002;
    private static final int RequestCode2=1003;
    /**
     * time starts empty and is set only by a ScheduleActivity result; the technician picker checks
     * it, while settlement reads the time text view. The other strings stay null until the
     * settlement click reads the form.
     */
    private String timechoose,username,usertel,userarea,useradress,note,time="";
    private EditText et_username,et_usertel,et_useradress,et_note;
    private TechnicianAttachServiceListPresenter technicianAttachServiceListPresenter;
    private Dialog mDialog;
    /**
     * Empty means no technician is chosen. Under STATE 1, settlement will not continue while it is
     * empty, and a picker result with id "-1" resets it.
     */
    private String technicianname="";
    private List<ServiceList> mserviceLists1=new ArrayList<>();
    /**
     * Backing list for the extra-services adapter; each successful response clears it and refills
     * it in place.
     */
    private List<TechnicianAttachServiceListBean.Data> data=new ArrayList<>();
    /**
     * The cast needs a List implementation that is Serializable, such as ArrayList; any other type
     * throws ClassCastException here.
     */
    public static DoorFragment newInstance(List<ServiceList> serviceLists,String totalPrice) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, (Serializable) serviceLists);
        args.putString(KEY1, totalPrice);
        DoorFragment fragment = new DoorFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Replaces the shared list. onCreateView overwrites it from the arguments whenever they exist,
     * so a value set here lasts past onCreateView only for a fragment without arguments.
     */
    public static void setMserviceLists(List<ServiceList> mserviceLists) {
        DoorFragment.mserviceLists = mserviceLists;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // newInstance's list and total price, sent on to PayActivity at settlement
        Bundle args = getArguments();
        // Without arguments, the static list keeps its last value and totalPrice stays null.
        if (args != null) {
            mserviceLists = (List<ServiceList>) args.getSerializable(KEY);
            totalPrice = args.getString(KEY1);
        }

            // The view is inflated once per instance and reused when onCreateView runs again, so
            // the lookups and listener wiring below repeat on the same views.
            if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_door, container, false);

            }
        ll_timechoose=(LinearLayout)mView.findViewById(R.id.ll_timechoose);
        rv_addproject=(RecyclerView)mView.findViewById(R.id.rv_addproject);
        tv_settlement=(TextView)mView.findViewById(R.id.tv_settlement);
        tv_timechoose=(TextView)mView.findViewById(R.id.tv_timechoose);
        et_username=(EditText)mView.findViewById(R.id.et_username);
        et_usertel=(EditText)mView.findViewById(R.id.et_usertel);
        et_usertel.setText(Constant.USERTEL);
        ll_userarea=(LinearLayout)mView.findViewById(R.id.ll_userarea);
        tv_userarea=(TextView)mView.findViewById(R.id.tv_userarea);
        et_useradress=(EditText)mView.findViewById(R.id.et_useradress);
        et_note=(EditText)mView.findViewById(R.id.et_note);
        ll_selecttechnician=(LinearLayout)mView.findViewById(R.id.ll_selecttechnician);
        tv_selecttechnician=(TextView) mView.findViewById(R.id.tv_selecttechnician);
        ll_technicianattachservice=(LinearLayout)mView.findViewById(R.id.ll_technicianattachservice);
        tv_day=(TextView) mView.findViewById(R.id.tv_day);
        tv_daytime=(TextView) mView.findViewById(R.id.tv_daytime);
            // Must follow the lookups above, because the listeners it sets are attached to those
            // fields.
            onClick();
        // STATE 0 hides technician selection. STATE 1 shows it and wires the picker, since
        // settlement then asks for a technician chosen on this form.
        if (Constant.STATE==0){
            ll_selecttechnician.setVisibility(View.GONE);
            tv_selecttechnician.setVisibility(View.GONE);
            ll_technicianattachservice.setVisibility(View.GONE);
        }
        // For a STATE other than 0 or 1, neither branch runs and these views keep the visibility
        // set in the layout.
        if (Constant.STATE==1){
            ll_selecttechnician.setVisibility(View.VISIBLE);
            tv_selecttechnician.setVisibility(View.VISIBLE);
            ll_selecttechnician.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list opens only after ScheduleActivity has returned a time, and that
                    // time goes on as the "time" extra.
                    if (time.equals("")){
                        ToastUtil.show(getActivity(),"请选择时间");
                    }else {
                        Intent intent=new Intent(getActivity(), SelectTechnicianListActivity.class);
                        intent.putExtra("time",time);
                        startActivityForResult(intent,RequestCode1);
                    }

                }
            });
        }
        return mView;

    }
    /**
     * Sets the time, area and settlement listeners; the time and area pickers report back through
     * onActivityResult.
     */
    public void onClick(){
        ll_timechoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ScheduleActivity.class);
                startActivityForResult(intent,RequestCode);
            }
        });
        ll_userarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MapSelectActivity.class);
                startActivityForResult(intent,RequestCode2);

            }
        });
        tv_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so edits made after the pickers returned are
                // used.
                timechoose=tv_timechoose.getText().toString();
                username=et_username.getText().toString();
                usertel=et_usertel.getText().toString();
                userarea=tv_userarea.getText().toString();
                useradress=et_useradress.getText().toString();
                note=et_note.getText().toString();
                // Checks run in the order name, phone, area, detailed address, time, then
                // technician under STATE 1, and only the first empty one shows a toast. For
                // example, with name and phone filled but no area, only the area toast appears.
                if (username.equals("")||username.equals(null)){
                    ToastUtil.show(getActivity(),"请填写姓名");
                }else if (usertel.equals("")||usertel.equals(null)){
                    ToastUtil.show(getActivity(),"请填写联系电话");
                }else if(userarea.equals("")||userarea.equals(null)){
                    ToastUtil.show(getActivity(),"请选择地址");
                }else if(useradress.equals("")||useradress.equals(null)){
                    ToastUtil.show(getActivity(),"请填写详细地址");
                }else  if (timechoose.equals("")||timechoose.equals(null)){
                    ToastUtil.show(getActivity(),"请选择时间");
                } else if (Constant.STATE==1&&(technicianname.equals("")||technicianname.equals(null))){
                    ToastUtil.show(getActivity(),"请选择技师");
                }
                else {
                    Intent intent=new Intent(getActivity(), PayActivity.class);
                    intent.putExtra("id","0");
                    intent.putExtra(KEY1,totalPrice);
                    // The list sent here includes any extra service added by a tap in the
                    // extra-services list.
                    intent.putExtra(KEY, (Serializable) mserviceLists);
                    intent.putExtra("timechoose",timechoose);
                    intent.putExtra("username",username);
                    intent.putExtra("storeid","");
                    intent.putExtra("usertel",usertel);
                    intent.putExtra("userarea",userarea);
                    intent.putExtra("useradress",useradress);
                    intent.putExtra("note",note);
                    intent.putExtra("mserviceLists1", (Serializable) mserviceLists1);
                    startActivity(intent);
                }


            }
        });
    }
    /**
     * Receives the result of the request sent in onActivityResult. Code "200" with a non-empty
     * list shows the extra-services section, an empty list hides it, and any other code shows the
     * server message.
     */
    @Override
    public void getTechnicianAttachServiceListSuccess(final TechnicianAttachServiceListBean model) {
        if (model.getCode().equals("200")){
            if (model.getData().size()!=0){
                // Clearing first keeps choices from piling up: three services for one technician
                // and then two for another leave two rows, not five.
                if (data.size()!=0){
                    data.clear();
                }
                ll_technicianattachservice.setVisibility(View.VISIBLE);
                data.addAll(model.getData());
                addShoppingListAdapter=new AddShoppingListAdapter(data,getActivity());
                addShoppingListAdapter.setItemClickListener(new AddShoppingListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Keep at most one attached service after the first entry
                        if (mserviceLists.size()>1){
                            mserviceLists.remove(1);
                        }
                        // An Addselect of -1 leaves only the first entry; any other value appends
                        // the tapped service with count 1. For example, [first, old extra] becomes
                        // [first] after the removal above, then [first, tapped].
                        if (Constant.Addselect==-1){
                            if (mserviceLists.size()>1){
                                mserviceLists.remove(1);
                            }

                        }else {
                            ServiceList serviceList=new ServiceList();
                            serviceList.setName(model.getData().get(position).Name);
                            serviceList.setPrice(model.getData().get(position).Price);
                            serviceList.setId(model.getData().get(position).ID);
                            serviceList.setCount(1);
                            mserviceLists.add(serviceList);
                        }



                    }
                });
                rv_addproject.setNestedScrollingEnabled(false);
                rv_addproject.setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));
                rv_addproject.setItemAnimator(new DefaultItemAnimator());
                rv_addproject.setAdapter(addShoppingListAdapter);
            }else {
                ll_technicianattachservice.setVisibility(View.GONE);
            }

        }else {
            ToastUtil.show(getActivity(),model.getMessage());
        }
    }

    /**
     * Nothing happens on failure, so the extra-services section keeps whatever state it had.
     */
    @Override
    public void getTechnicianAttachServiceListFailed(String message) {

    }

    @Override
    public void showLoading() {

        // Kept in mDialog so hideLoading closes this same dialog.
        mDialog = DialogUtils.createLoadingDialog(getActivity(), "正在提交...");
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A schedule result sets both the time text read at settlement and the time field checked
        // by the technician picker, and it shows the day and daytime labels.
        if (requestCode==RequestCode){
            time=data.getStringExtra("time");
            String day=data.getStringExtra("day");
            String daytime=data.getStringExtra("daytime");
            tv_timechoose.setText(time);
            tv_day.setVisibility(View.VISIBLE);
            tv_daytime.setVisibility(View.VISIBLE);
            tv_day.setText(day);
            tv_daytime.setText(daytime);
        }
        if (requestCode==RequestCode1){
            String id=data.getStringExtra("id");
            // An id of "-1" clears the label, the shared Constant.TID and Constant.TNAME, and the
            // local name, so settlement under STATE 1 asks for a technician again.
            if (id.equals("-1")){
                tv_selecttechnician.setText("");
                Constant.TID="";
                Constant.TNAME="";
                technicianname="";
            }else {
                tv_selecttechnician.setText("已选择技师："+data.getStringExtra("name"));
                // Constant.TID and Constant.TNAME are static, so the choice is visible outside
                // this fragment too.
                Constant.TID=id;
                Constant.TNAME=data.getStringExtra("name");
                technicianname=data.getStringExtra("name");
                // The presenter is bound to this fragment as its view, so the reply arrives in
                // getTechnicianAttachServiceListSuccess or getTechnicianAttachServiceListFailed.
                technicianAttachServiceListPresenter=new TechnicianAttachServiceListPresenter(this);
                // One millisecond timestamp feeds both the signature salt and the request itself.
                String timestamp=String.valueOf(System.currentTimeMillis());
                Map<String, String> params = new HashMap<String, String>();
                params.put("tid",Constant.TID);
                // Request signature: MD5 of the parameters salted with timestamp and request key
                String sign=EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(params), timestamp+Constant.REQUESTKEY).toLowerCase();
                technicianAttachServiceListPresenter.getTechnicianAttachServiceList(timestamp,sign,Constant.TID);
            }
        }
        if (requestCode==RequestCode2){
            String area=data.getStringExtra("area");
            // An area of "-1" leaves the current area text unchanged.
            if (area.equals("-1")){

            }else {
                tv_userarea.setText(area);
            }
        }


    }
}
