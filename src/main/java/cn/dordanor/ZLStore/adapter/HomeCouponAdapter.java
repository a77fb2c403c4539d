/*
 * Shows coupons in a RecyclerView with an amount, a spending threshold and a claim button, and
 * remembers which coupon IDs were tapped in receivedIDs. Binding draws each button as claimed or
 * unclaimed from that list, so recycled rows stay correct. When Constant.Uid is not empty, a tap
 * marks the coupon claimed locally and passes its position to the listener. When it is empty, the
 * tap opens LoginActivity instead. The claimed list lives only in this adapter instance.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.LoginActivity;
import cn.dordanor.ZLStore.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

// 首页优惠券
public class HomeCouponAdapter extends RecyclerView.Adapter<HomeCouponAdapter.ViewHolder> {
    private Context mContext;
    private List<CouponListBean.Data> data;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Filled only by taps, not from the coupon data. contains() compares the ID strings with
     * equals.
     */
    private List<String> receivedIDs = new ArrayList<String>(); // 已点领取的优惠券ID

    public HomeCouponAdapter(List<CouponListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 给ViewHold绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homecouponlist, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_preferentialamount.setText(data.get(position).Price); // 优惠券金额
        // Example: UsePrice 100 shows "满100元可用".
        holder.tv_preferentialconditions.setText("满" + data.get(position).UsePrice + "元" + "可用"); // 优惠金额使用条件
        // 复用的条目也按是否已点领取重新设置按钮文字和背景
        boolean received = receivedIDs.contains(data.get(position).ID);
        holder.tv_receive.setText(received ? "已领取" : "领取");
        // Both branches set the text and background, so a reused holder from a claimed row is
        // reset when it shows an unclaimed coupon.
        holder.tv_receive.setBackgroundResource(received ? R.drawable.couponlist_btn_pressed : R.color.turquoise);

        // The click handler is attached only if setItemClickListener was called before binding.
        if (mItemClickListener != null) {
            holder.tv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is recorded only when the shared static Constant.Uid is not the empty
                    // string. With it empty, nothing is stored or reported and the tap only opens
                    // LoginActivity.
                    if(!Constant.Uid.equals("")) {
                        // A repeat tap on an already claimed coupon adds its ID again and calls
                        // the listener again; contains() is unaffected by the duplicate.
                        receivedIDs.add(data.get(position).ID);
                        holder.tv_receive.setText("已领取");
                        holder.tv_receive.setBackground(mContext.getResources().getDrawable(R.drawable.couponlist_btn_pressed)); // 点击改变颜色
                        // The listener runs after the row is already drawn as claimed, so it
                        // receives the position of a coupon the screen already shows as taken.
                        mItemClickListener.onItemClick(position);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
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

    class ViewHolder extends RecyclerView.ViewHolder { // 优惠券列表项目布局
        private LinearLayout ll_mycoupon;
        private TextView tv_preferentialamount; // 优惠券金额
        private TextView tv_preferentialconditions; // 优惠券使用条件
        private TextView tv_receive;    // 领取按钮

        ViewHolder(View view) {
            super(view);
            ll_mycoupon = view.findViewById(R.id.ll_mycoupon);
            tv_preferentialamount = view.findViewById(R.id.tv_preferentialamount);
            tv_preferentialconditions = view.findViewById(R.id.tv_preferentialconditions);
            tv_receive = view.findViewById(R.id.tv_receive);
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

}
