/*
 * Displays open cities as a single-choice list, with mSelectedPos holding the index of the one
 * checked row, or -1 for none. The constructor marks the row whose Name equals NowCity.
 * onBindViewHolder derives every row's checkbox and background from mSelectedPos. A tap toggles
 * the row, updates mSelectedPos and reports the position to the listener set by
 * setOnItemClickListener.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.OpenCityListBean;

import java.util.List;

public class OpenCityListAdapter extends RecyclerView.Adapter<OpenCityListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<OpenCityListBean.Data> data;
    private Context mContext;
    // 被选中的位置
    private int mSelectedPos = -1;
    //选中城市
    private String NowCity;

    /**
     * NowCity is compared with equals on each city here, so it must not be null; its row starts
     * selected.
     */
    public OpenCityListAdapter(List<OpenCityListBean.Data> data, Context mContext, String NowCity) {
        this.data = data;
        this.mContext = mContext;
        this.NowCity = NowCity;
        // The loop has no break, so if two cities share the name, the later index wins. With no
        // match, mSelectedPos stays -1. For example, names [北京, 上海] with NowCity 上海 give 1.
        for (int i = 0; i < data.size(); i++) {
            if (NowCity.equals(data.get(i).Name)) mSelectedPos = i;
        }
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 得到item布局，并且赋值
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citylist, parent, false);
        // 通过自定义的构造方法，初始化控件
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    /**
     * setBackground needs API 16 (JELLY_BEAN), both here and in the click handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 选中的条目显示为选中，其余条目（包括复用的）显示为未选中
        holder.cb_selected.setChecked(mSelectedPos == position);
        // The background mirrors the check state: select for the chosen row and complete for the
        // rest.
        holder.cb_selected.setBackground(mContext.getResources().getDrawable(mSelectedPos == position ? R.drawable.select : R.drawable.complete));
        holder.tv_cityname.setText(data.get(position).Name);
        if (mOnItemClickListener != null) {
            // A tap on a checked row clears it and always reports the position. A tap on an
            // unchecked row checks it, unchecks the row selected before, but reports only when
            // that row was not already mSelectedPos.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    //如果本身已经被选中，则让其恢复默认值
                    if (holder.cb_selected.isChecked()) {
                        holder.cb_selected.setChecked(false);   //变为非选中状态
                        holder.cb_selected.setBackground(mContext.getResources().getDrawable(R.drawable.complete));
                        // Only this row changes, so it is updated directly and no rebind is
                        // requested.
                        mSelectedPos = -1;
                        //通知点击事件
                        mOnItemClickListener.onClick(position);


                    } else {
                        holder.cb_selected.setChecked(true);
                        if (mSelectedPos != position) {
                            holder.cb_selected.setBackground(mContext.getResources().getDrawable(R.drawable.select));
                            // mSelectedPos must change before notifyDataSetChanged, since the
                            // rebind of every row, this one included, reads it to set the check
                            // state and background.
                            mSelectedPos = position;
                            notifyDataSetChanged(); // 之前选中的城市重新绑定为未选中
                            //通知点击事件（最后将选中位置传递出去）
                            mOnItemClickListener.onClick(position);

                        }
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // One row per city in the list given to the constructor.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname;
        CheckBox cb_selected;

        ViewHolder(View view) {
            super(view);
            tv_cityname = (TextView) view.findViewById(R.id.tv_cityname);
            cb_selected = (CheckBox) view.findViewById(R.id.cb_selected);
        }
    }

    //声明一下所需要点击的监听接口
    public interface OnItemClickListener {
        //声明点击的方法
        void onClick(int position);
    }

    //实例化接口
    private OnItemClickListener mOnItemClickListener;

    //设置点击监听事件
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        // Call this before rows are bound. onBindViewHolder attaches tap handlers only when this
        // listener is non-null, so rows bound earlier have no handler until they bind again.
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
