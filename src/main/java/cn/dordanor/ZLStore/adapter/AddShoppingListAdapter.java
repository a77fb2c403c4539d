/*
 * Lists service items in a RecyclerView, each with a name, minutes, price per person and a
 * picture, and lets the user pick at most one by tapping a row. The selected index is kept in
 * mSelectedPos and mirrored as a flag in the shared static Constant.Addselect, which holds 1 while
 * a row is selected and -1 after a deselect. Each bind redraws the checkbox from mSelectedPos, so
 * recycled rows show the right state. A tap updates the tapped row directly and calls the listener
 * with its position; a new selection also rebinds every row. The click handler is attached only if
 * a listener was set before the rows are bound.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.TechnicianAttachServiceListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class AddShoppingListAdapter extends RecyclerView.Adapter<AddShoppingListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * -1 means no row is selected; getSelectedPos returns it unchanged, so callers have to treat
     * -1 as none.
     */
    private int mSelectedPos = -1; // 默认为-1，即默认不选中任何项
    private List<TechnicianAttachServiceListBean.Data> data;
    private OnItemClickListener mItemClickListener;

    public AddShoppingListAdapter(List<TechnicianAttachServiceListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHold绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addshoppinglist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvCommodityName.setText(data.get(position).Name);
        // Minute and Price are concatenated as they are; for example, Minute 60 and Price 98 show
        // "60分钟" and "98元/人次".
        holder.tvCommodityTime.setText(data.get(position).Minute +"分钟");

        holder.tvCommodityPrice.setText(data.get(position).Price + "元/人次");
        // 商品图片加载
        Glide.with(mContext).load(data.get(position).Image).asBitmap().into(holder.ivShowPic);

        // 动态改变单选框按钮：复用的条目也按 mSelectedPos 重新设置选中状态和背景
        holder.cb_selected.setChecked(mSelectedPos == position);
        holder.cb_selected.setBackground(mContext.getResources().getDrawable(mSelectedPos == position ? R.drawable.checkon : R.drawable.checkoff));
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Deselect path: when the selected row 3 is tapped again, mSelectedPos and
                    // Constant.Addselect are reset to -1 and the listener is still called with 3.
                    // The listener therefore hears both selects and deselects and has to read
                    // getSelectedPos or Addselect to tell them apart.
                    if(holder.cb_selected.isChecked()) {
                        holder.cb_selected.setChecked(false);
                        holder.cb_selected.setBackground(mContext.getResources().getDrawable(R.drawable.checkoff));

                        mSelectedPos = -1;
                        Constant.Addselect = -1;
                        mItemClickListener.onItemClick(position);

                    } else {
                        holder.cb_selected.setChecked(true);
                        // When checking, the background, the stored selection and the listener
                        // change only if this row is not already the stored selection; the
                        // previously selected row is then rebound unchecked.
                        if(mSelectedPos != position) { // 当前项之前没被选中过
                            holder.cb_selected.setBackground(mContext.getResources().getDrawable(R.drawable.checkon));
                            mSelectedPos = position;
                            Constant.Addselect = 1;
                            mItemClickListener.onItemClick(position);
                            // Example: with row 2 selected, tapping row 5 sets mSelectedPos to 5
                            // and calls the listener with 5. The rebind then draws row 2
                            // unchecked, because 2 no longer equals mSelectedPos.
                            notifyDataSetChanged(); // 之前选中的条目重新绑定为未选中
                        }
                    }
                }
            });
        }
        // The tag holds the position the row was bound at, so other code can read a row's index
        // from its view.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivShowPic;
        TextView tvCommodityName;
        TextView tvCommodityTime;
        TextView tvCommodityPrice;
        TextView tv_addprojectintroduce;
        CheckBox cb_selected;

        ViewHolder(View view) {
            super(view);
            ivShowPic = (ImageView) view.findViewById(R.id.iv_show_pic);
            tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
            tvCommodityTime = (TextView) view.findViewById(R.id.tv_commodity_time);
            tvCommodityPrice = (TextView) view.findViewById(R.id.tv_commodity_price);
            tv_addprojectintroduce = (TextView) view.findViewById(R.id.tv_addprojectintroduce);
            cb_selected = (CheckBox) view.findViewById(R.id.cb_selected);
        }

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
    public void setItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * Returns an index into the list given to the constructor, or -1 when nothing is selected.
     */
    public int getSelectedPos() {
        return mSelectedPos;
    }

}
