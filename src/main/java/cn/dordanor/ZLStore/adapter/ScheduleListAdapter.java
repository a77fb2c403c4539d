/*
 * Shows the work time slots of one day as buttons and lets the user pick one. Each slot's time is
 * joined to the day string passed in as year and compared, through getTimeCompareSize, with the
 * time captured when the adapter was built. Free slots (UseState "0") later than that moment get
 * the normal style. Past free slots and taken slots (UseState "1") get the not-pressed style. A
 * tap on a future free slot switches it to the pressed style and reports its position to the
 * listener; any other tap only shows a toast.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.WorkHourInfoBean;
import cn.dordanor.ZLStore.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {
    private OnItemClickListener mItemClickListener;
    private List<WorkHourInfoBean.Times> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the day in yyyy-MM-dd form, because it is joined with a space to WorkTime and parsed
     * with the pattern yyyy-MM-dd HH:mm.
     */
    private String year;
    /**
     * A scratch value rebuilt on each bind and each click, so its content only matters within that
     * call.
     */
    private String selectedate;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    /**
     * Computed once at construction, so every comparison uses the moment the adapter was created,
     * not the moment of binding or tapping.
     */
    String currentTime = formatter.format(curDate);

    public ScheduleListAdapter(List<WorkHourInfoBean.Times> data, Context mContext, String year) {
        this.data = data;
        this.mContext = mContext;
        this.year = year;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedulelist, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // UseState values other than "0" and "1" leave the button's style and text as the recycled
        // view had them.
        if (data.get(position).UseState.equals("0")) {
            selectedate = (year + " " + data.get(position).WorkTime);
            // Only result 3 means the slot lies strictly after currentTime. Equal times (2),
            // earlier times (1) and unparsable strings (0) all fall to the not-pressed branch.
            if (getTimeCompareSize(currentTime, selectedate) == 3) {
                holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_btn_normal));
                holder.btn_time.setText(data.get(position).WorkTime);
                holder.btn_time.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
            } else {
                holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_btn_nopressed));
                holder.btn_time.setText(data.get(position).WorkTime);
                holder.btn_time.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else if (data.get(position).UseState.equals("1")) {
            holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_btn_nopressed));
            holder.btn_time.setText(data.get(position).WorkTime);
            holder.btn_time.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The click handler is attached only if a listener is already set when the row binds, so
        // setmItemClickListener must be called before the list is shown.
        if (mItemClickListener != null) {
            holder.btn_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedate = (year + " " + data.get(position).WorkTime);
                    // For WorkTime 14:00 with a current time of 09:30 on the same day, the result
                    // is 3 and the slot can be chosen. With a current time of 15:00 the result is
                    // 1, and the toast asks for a later time.
                    if (getTimeCompareSize(currentTime, selectedate) == 3) {
                        if (data.get(position).UseState.equals("1")) {
                            ToastUtil.show(mContext, "当前时间不可选");
                        } else {
                            // Only this button is restyled here; buttons pressed earlier are not
                            // reset by this handler.
                            holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_btn_pressed));
                            mItemClickListener.onItemClick(position);
                        }
                    } else {
                        ToastUtil.show(mContext, "所选时间必须大于当前时间");
                    }
                }
            });
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        Button btn_time;

        ViewHolder(View view) {
            super(view);
            btn_time = (Button) view.findViewById(R.id.btn_time);
        }
    }

    /**
     * Parses both strings with yyyy-MM-dd HH:mm and compares them to the minute. It returns 1 if
     * endTime is earlier than startTime, 2 if they are equal and 3 if endTime is later. If either
     * string fails to parse, it prints the stack trace and returns 0.
     */
    public static int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = df.parse(startTime);
            Date date2 = df.parse(endTime);
            if (date2.getTime() < date1.getTime()) {   //结束时间早于当前时间
                i = 1;
            } else if (date2.getTime() == date1.getTime()) {  //时间相等
                i = 2;
            } else if (date2.getTime() > date1.getTime()) { //结束时间晚于当前时间
                i = 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return i;
    }
}
