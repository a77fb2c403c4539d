/*
 * Shows a four-column grid of bookable work-time slots for up to two days and returns the picked
 * slot to the caller as an activity result. onCreate signs and sends one work-hour request through
 * WorkHourInfoPresenter. The presenter reports back through the BaseView callbacks getDataSuccess,
 * getDataFailed, showLoading and hideLoading. getDataSuccess builds a ScheduleListAdapter for the
 * first day and wires the today and tomorrow buttons to rebuild it for day 0 or day 1. Every exit
 * path calls setResult with the same result code and then finish: a slot click puts "day",
 * "daytime" and "time" extras, while the back arrow and back key put only an empty "time".
 */
package cn.dordanor.ZLStore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.ScheduleListAdapter;
import cn.dordanor.ZLStore.bean.ScheduleListBean;
import cn.dordanor.ZLStore.bean.WorkHourInfoBean;
import cn.dordanor.ZLStore.presenter.WorkHourInfoPresenter;
import cn.dordanor.ZLStore.util.DialogUtils;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.util.ToastUtil;
import cn.dordanor.ZLStore.view.BaseView;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for WorkHourInfoPresenter, so the presenter's answers arrive in the BaseView
 * methods below rather than as return values.
 */
public class ScheduleActivity extends AppCompatActivity implements BaseView<WorkHourInfoBean> {
    private TextView titlebar_title;
    private ImageView titlebar_left_img;
    private RecyclerView rv_schedule;
    private WorkHourInfoPresenter workHourInfoPresenter;
    private ScheduleListAdapter scheduleListAdapter;
    private Dialog mDialog;
    private Button btn_today;
    private Button btn_tomorrow;
    private List<ScheduleListBean> data;
    /**
     * Every setResult call in this class passes 1001 as the result code, whatever the name
     * suggests.
     */
    private final static int RequestCode = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        titlebar_title.setText("时间表");
        // The title-bar back arrow ends the screen the same way as the hardware back key in
        // onKeyDown, so both leave an identical result.
        titlebar_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * setResult():数据返回,放置在finish()之前
                 *
                 * 参数1:
                 Activity_OnResult 返回数据标示
                 * 参数2:
                 Itent 带有数据的意图对象
                 */
                Intent intent = new Intent(ScheduleActivity.this,FillInformationActivity.class);
                // The "time" extra is present but empty, unlike a slot click, which fills it with
                // a date and a time.
                intent.putExtra("time", "");
                ScheduleActivity.this.setResult(RequestCode, intent);
                finish();
            }
        });

        rv_schedule = (RecyclerView)findViewById(R.id.rv_schedule);
        btn_today = (Button)findViewById(R.id.btn_today);
        btn_tomorrow = (Button)findViewById(R.id.btn_tomorrow);
        workHourInfoPresenter = new WorkHourInfoPresenter(this);
        // The request is signed: StringUtil.getKeyValues turns the tid map into a string, and
        // EncryptUtils MD5-hashes it with the timestamp plus Constant.REQUESTKEY as salt. The same
        // timestamp string is sent with the sign, so both must come from this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String,String> list=new HashMap<>();
        list.put("tid",Constant.TID);
        String sign =EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(list), timestamp+Constant.REQUESTKEY).toLowerCase();
        // The outcome is delivered to getDataSuccess or getDataFailed; nothing in the grid or on
        // the buttons is set until then.
        workHourInfoPresenter.getWorkHourInfo(timestamp,sign,Constant.TID);
    }
    @Override
    public void getDataSuccess(final WorkHourInfoBean workHourInfoBean) {
        // Only the string "200" counts as success; any other code shows the server's message as a
        // toast and leaves the grid empty.
        if (workHourInfoBean.getCode().equals("200")){
            // An empty day list shows nothing and leaves both buttons without listeners, because
            // every branch below sits inside this check.
            if (workHourInfoBean.getData().size()!=0){
                // Day 0 is shown at once, before any button is pressed; the adapter gets that
                // day's slot list and its date.
                scheduleListAdapter = new ScheduleListAdapter(workHourInfoBean.getData().get(0).getTimes(),this,workHourInfoBean.getData().get(0).getDate());
                scheduleListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(ScheduleActivity.this,FillInformationActivity.class);
                        // The "time" extra joins the day's date and the slot's WorkTime with one
                        // space, so date "d1" and WorkTime "t3" give "d1 t3". "daytime" carries
                        // the bare WorkTime and "day" the day's describe text.
                        String time = workHourInfoBean.getData().get(0).getDate()+" "+workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime;
                        intent.putExtra("day",workHourInfoBean.getData().get(0).describe);
                        intent.putExtra("daytime",workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime);
                        intent.putExtra("time",time);
                        ScheduleActivity.this.setResult(RequestCode, intent);
                        finish();
                    }
                });
                // Four columns per row, so ten slots, for example, lay out as rows of 4, 4 and 2.
                rv_schedule.setLayoutManager(new GridLayoutManager(this, 4));
                rv_schedule.setItemAnimator(new DefaultItemAnimator());
                rv_schedule.setAdapter(scheduleListAdapter);

                // With one day only, the tomorrow button is hidden and the today button just
                // rebuilds the same day-0 grid and swaps the backgrounds; text colours are left as
                // they are.
                if (workHourInfoBean.getData().size()==1){
                    btn_today.setOnClickListener(new View.OnClickListener() {
                        // setBackground needs API 16, which this annotation marks on the listener
                        // method.
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            btn_today.setBackground(getResources().getDrawable(R.drawable.schedule_btn_pressed));
                            btn_tomorrow.setBackground(getResources().getDrawable(R.drawable.schedule_btn_normal));
                            scheduleListAdapter = new ScheduleListAdapter(workHourInfoBean.getData().get(0).getTimes(),ScheduleActivity.this,workHourInfoBean.getData().get(0).getDate());
                            scheduleListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(ScheduleActivity.this,FillInformationActivity.class);
                                    String time = workHourInfoBean.getData().get(0).getDate()+" "+workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime;
                                    intent.putExtra("day",workHourInfoBean.getData().get(0).describe);
                                    intent.putExtra("daytime",workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime);
                                    intent.putExtra("time",time);
                                    ScheduleActivity.this.setResult(RequestCode, intent);
                                    finish();
                                }
                            });
                            rv_schedule.setLayoutManager(new GridLayoutManager(ScheduleActivity.this, 4));
                            rv_schedule.setItemAnimator(new DefaultItemAnimator());
                            rv_schedule.setAdapter(scheduleListAdapter);
                        }
                    });
                    btn_tomorrow.setVisibility(View.GONE);
                }

                // With two days, each button rebuilds the adapter for its own day and takes the
                // pressed background and white text, giving the other the normal background and
                // dark gray. Lists longer than two match neither branch, so the buttons get no
                // listener and only day 0 is ever shown.
                if (workHourInfoBean.getData().size()==2){
                    btn_today.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            btn_today.setBackground(getResources().getDrawable(R.drawable.schedule_btn_pressed));
                            btn_tomorrow.setBackground(getResources().getDrawable(R.drawable.schedule_btn_normal));
                            btn_today.setTextColor(getResources().getColor(R.color.white));
                            btn_tomorrow.setTextColor(getResources().getColor(R.color.dark_gray));
                            scheduleListAdapter = new ScheduleListAdapter(workHourInfoBean.getData().get(0).getTimes(),ScheduleActivity.this,workHourInfoBean.getData().get(0).getDate());
                            scheduleListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(ScheduleActivity.this,FillInformationActivity.class);
                                    String time = workHourInfoBean.getData().get(0).getDate()+" "+workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime;
                                    intent.putExtra("day",workHourInfoBean.getData().get(0).describe);
                                    intent.putExtra("daytime",workHourInfoBean.getData().get(0).getTimes().get(position).WorkTime);
                                    intent.putExtra("time",time);
                                    ScheduleActivity.this.setResult(RequestCode, intent);
                                    finish();
                                }
                            });
                            rv_schedule.setLayoutManager(new GridLayoutManager(ScheduleActivity.this, 4));
                            rv_schedule.setItemAnimator(new DefaultItemAnimator());
                            rv_schedule.setAdapter(scheduleListAdapter);
                        }
                    });
                    btn_tomorrow.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            btn_tomorrow.setBackground(getResources().getDrawable(R.drawable.schedule_btn_pressed));
                            btn_today.setBackground(getResources().getDrawable(R.drawable.schedule_btn_normal));
                            btn_today.setTextColor(getResources().getColor(R.color.dark_gray));
                            btn_tomorrow.setTextColor(getResources().getColor(R.color.white));
                            // Day 1 feeds both this adapter and its click listener, so a slot
                            // picked here reports day 1's date, describe text and WorkTime.
                            scheduleListAdapter = new ScheduleListAdapter(workHourInfoBean.getData().get(1).getTimes(),ScheduleActivity.this,workHourInfoBean.getData().get(1).getDate());
                            scheduleListAdapter.setmItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(ScheduleActivity.this,FillInformationActivity.class);
                                    String time = workHourInfoBean.getData().get(1).getDate()+" "+workHourInfoBean.getData().get(1).getTimes().get(position).WorkTime;
                                    intent.putExtra("day",workHourInfoBean.getData().get(1).describe);
                                    intent.putExtra("daytime",workHourInfoBean.getData().get(1).getTimes().get(position).WorkTime);
                                    intent.putExtra("time",time);
                                    ScheduleActivity.this.setResult(RequestCode, intent);
                                    finish();
                                }
                            });
                            rv_schedule.setLayoutManager(new GridLayoutManager(ScheduleActivity.this, 4));
                            rv_schedule.setItemAnimator(new DefaultItemAnimator());
                            rv_schedule.setAdapter(scheduleListAdapter);
                        }
                    });
                }
            }
        }else {
            ToastUtil.show(this,workHourInfoBean.getMessage());
        }
    }
    @Override
    public void getDataFailed(String description) {
        ToastUtil.show(this, description);
    }

    @Override
    public void showLoading() {
        // The loading dialog is made only on the first call; later calls leave the existing one
        // alone, and hideLoading closes it through DialogUtils.
        if (mDialog == null) {
            mDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.closeDialog(mDialog);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled, returning true to consume it. The matching key-up
        // and every other key return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            /**
             * setResult():数据返回,放置在finish()之前
             *
             * 参数1:
             Activity_OnResult 返回数据标示
             * 参数2:
             Itent 带有数据的意图对象
             */
            Intent intent = new Intent(this,FillInformationActivity.class);
            intent.putExtra("time", "");
            this.setResult(RequestCode, intent);
            finish();
            return true;
        }
        return false;
    }
}
