/*
 * Shows balance records in a RecyclerView, each with a type name, a time, an icon and a signed
 * amount. The IsIncrease string picks the style. "0" gets the withdrawal icon, a minus sign and
 * turquoise text, and "1" gets the charge icon, a plus sign and red text. The adapter reads the
 * list it was given and does not copy it.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.UserBalanceRecordBean;

import com.bumptech.glide.Glide;

import java.util.List;

// 余额记录适配器
public class BalanceRecordListAdapter extends RecyclerView.Adapter<BalanceRecordListAdapter.ViewHolder> {
    private Context mContext;
    private List<UserBalanceRecordBean.Data> data;
    private LayoutInflater inflater;

    public BalanceRecordListAdapter(List<UserBalanceRecordBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHold绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balancerecordlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_recordname.setText(data.get(position).TypeName);
        holder.tv_recordtime.setText(data.get(position).AddTime);
        // Only the exact strings "0" and "1" are handled. Any other value leaves whatever icon,
        // amount text and color a recycled holder last showed, and a null IsIncrease makes equals
        // throw a NullPointerException.
        if(data.get(position).IsIncrease.equals("0")) {
            Glide.with(mContext).load(R.drawable.memberwithdrawal).asBitmap().into(holder.iv_recordpic);   // 资源id资源图片加载
            holder.tv_recordamount.setText("- " + "\u00A5" + "  " + data.get(position).Money);
            holder.tv_recordamount.setTextColor(mContext.getResources().getColor(R.color.turquoise));
        } else if(data.get(position).IsIncrease.equals("1")) {
            Glide.with(mContext).load(R.drawable.membercharge).asBitmap().into(holder.iv_recordpic);    // 资源id资源图片加载
            holder.tv_recordamount.setText("+ " + "\u00A5" + "  " + data.get(position).Money);
            holder.tv_recordamount.setTextColor(mContext.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, so entries added to it later appear only after the
        // adapter is notified.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_recordpic; // 余额记录图片
        private TextView tv_recordname; // 余额记录名字
        private TextView tv_recordtime; // 余额记录时间
        private TextView tv_recordamount;   // 余额数量

        ViewHolder(View view) {
            super(view);
            iv_recordpic = view.findViewById(R.id.iv_recordpic);
            tv_recordname = view.findViewById(R.id.tv_recordname);
            tv_recordtime = view.findViewById(R.id.tv_recordtime);
            tv_recordamount = view.findViewById(R.id.tv_recordamount);
        }
    }

}
