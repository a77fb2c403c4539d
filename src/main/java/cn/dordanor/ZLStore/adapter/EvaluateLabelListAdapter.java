/*
 * Shows review labels as toggle buttons in a RecyclerView and collects the IDs of the chosen
 * labels in evaluateLabel_ID, which callers read through getEvaluateLabel_ID. Each bind redraws a
 * button from whether its ID is in that list, so recycled rows stay consistent. A tap adds or
 * removes the label's ID according to the boolean that CheckButton.checkPress returns.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.EvaluateLabelListBean;
import cn.dordanor.ZLStore.widget.CheckButton;

import java.util.ArrayList;
import java.util.List;

// 用户点评列表 标签列表
public class EvaluateLabelListAdapter extends RecyclerView.Adapter<EvaluateLabelListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds chosen label IDs in tap order. The getter returns this same list, not a copy, and
     * setEvaluateLabel_ID replaces it, so preselected IDs can be supplied before the rows are
     * bound.
     */
    private List<String> evaluateLabel_ID = new ArrayList<String>(); // 添加标签数据
    private List<EvaluateLabelListBean.Data> data;
    private OnItemClickListener mItemClickListener;
    private LayoutInflater inflater;

    public EvaluateLabelListAdapter(List<EvaluateLabelListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHold绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluatelabellist, parent, false);

        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.btn_time.setText(data.get(position).Name);   // 加载评论标签
        // 复用的条目也按标签ID是否已在集合里重新设置选中状态和背景
        boolean chosen = evaluateLabel_ID.contains(data.get(position).ID);
        // checkPress is called only when the button's pressed state disagrees with list
        // membership, which aligns a reused button with the list before the background is chosen.
        if (holder.btn_time.isPressed() != chosen) holder.btn_time.checkPress();
        holder.btn_time.setBackground(mContext.getResources().getDrawable(chosen ? R.drawable.commentlist_btn : R.drawable.schedule_btn_normal));
        // 动态改变标签按钮状态
        if (mItemClickListener != null) {
            // The handler is attached only if setmItemClickListener was called before binding;
            // without a listener the labels cannot be toggled.
            holder.btn_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A true result from checkPress adds the ID and notifies the listener, while a
                    // false result removes the ID without notifying, so the listener hears only
                    // selections. Example: tapping a label once adds its ID, and tapping it again
                    // removes it.
                    if(holder.btn_time.checkPress()) {
                        holder.btn_time.isPressed();
                        evaluateLabel_ID.add(data.get(position).ID);    // 将标签ID添加到集合
                        holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.commentlist_btn)); // 点击改变颜色
                        mItemClickListener.onItemClick(position);
                    } else {
                        holder.btn_time.isPressed();
                        holder.btn_time.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_btn_normal));  // 点击改变颜色
                        // List.remove(Object) drops only the first matching ID, comparing the
                        // strings with equals.
                        evaluateLabel_ID.remove(data.get(position).ID); // 再次点击移除集合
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

    /**
     * 条目点击监听接口
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * 设置条目的点击监听器
     */
    public void setmItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckButton btn_time;   // 选中按钮

        ViewHolder(View view) {
            super(view);
            btn_time = view.findViewById(R.id.btn_time);
        }
    }

    public List<String> getEvaluateLabel_ID() {
        return evaluateLabel_ID;
    }

    public void setEvaluateLabel_ID(List<String> evaluateLabel_ID) {
        this.evaluateLabel_ID = evaluateLabel_ID;
    }

}
