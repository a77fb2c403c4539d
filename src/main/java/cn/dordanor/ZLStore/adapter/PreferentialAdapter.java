/*
 * Shows one row per recharge grade, each with a line of text built from its Money and
 * SendCouponPrice and a charge button. Tapping the button opens ChargeImmediatelyActivity with the
 * grade's ID, Money and SendCouponPrice as the extras "id", "money" and "sendCouponPrice". Tapping
 * elsewhere on a row goes through the adapter's own onClick. That method reads the row position
 * from the view's tag, which is set during binding, and passes it to an optional
 * OnItemClickListener.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.ChargeImmediatelyActivity;
import cn.dordanor.ZLStore.bean.UserRechargeGradeBean;

import java.util.List;

public class PreferentialAdapter extends RecyclerView.Adapter<PreferentialAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener mItemClickListener;
    private List<UserRechargeGradeBean.Data> data;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The context is kept for starting the charge activity from the button handler, so it must be
     * one that can start activities.
     */
    public PreferentialAdapter(List<UserRechargeGradeBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preferentiallist, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The adapter handles whole-row clicks itself; one listener serves every row because each
        // row's position travels in its tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The text reads as "recharge Money, get a coupon worth SendCouponPrice yuan"; for Money
        // 100 and SendCouponPrice 20 it shows 充值满100送20元优惠券.
        holder.tv_preferentialcontent.setText("充值满" + data.get(position).Money + "送" + data.get(position).SendCouponPrice + "元优惠券");
        holder.btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChargeImmediatelyActivity.class);
                intent.putExtra("id", data.get(position).ID);
                intent.putExtra("money", data.get(position).Money);
                intent.putExtra("sendCouponPrice", data.get(position).SendCouponPrice);
                mContext.startActivity(intent);
            }
        });
        // The tag is stored on each bind so that a recycled row reports its current position when
        // onClick casts it back to int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(PreferentialAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, row taps are ignored, but the charge button still works because it
        // has its own handler.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_preferentialcontent;
        Button btn_charge;

        ViewHolder(View view) {
            super(view);
            tv_preferentialcontent = (TextView) view.findViewById(R.id.tv_preferentialcontent);
            btn_charge = (Button) view.findViewById(R.id.btn_charge);
        }
    }
}
