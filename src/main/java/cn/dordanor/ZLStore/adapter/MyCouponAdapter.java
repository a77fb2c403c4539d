/*
 * Shows the user's coupons from UserCouponListBean.Data: amount, spend threshold, validity period,
 * and a background and stamp chosen by UseState. Rows have no click handling, and the list passed
 * to the constructor is kept and read on each bind.
 */
package cn.dordanor.ZLStore.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.UserCouponListBean;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<UserCouponListBean.Data> data;
    private Context mContext;


    /**
     * Keeps the caller's list, not a copy, so getItemCount returns its current size.
     */
    public MyCouponAdapter(List<UserCouponListBean.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 得到item布局，并且赋值
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycouponlist, parent, false);
        // 通过自定义的构造方法，初始化控件
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Needs API 16 (JELLY_BEAN) for View.setBackground.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        holder.tv_preferentialamount.setText(data.get(i).Price);
        // A UsePrice of "100" gives "满100元可用".
        holder.tv_preferentialconditions.setText("满" + data.get(i).UsePrice + "元可用");
        // The period is AddTime and EndDate joined by "-" after the label "期限：", with both values
        // shown as received.
        holder.tv_preferentialtime.setText("期限：" + data.get(i).AddTime + "-" + data.get(i).EndDate);


        // UseState "0" shows the on background with no stamp, "1" shows the on background with the
        // stamp, and "2" shows the off background with the stamp. Each branch sets the stamp's
        // visibility, because a reused holder keeps whatever its previous coupon set. UseState
        // must be non-null, and any other value leaves the row as last bound.
        if (data.get(i).UseState.equals("0")) {
            holder.ll_mycoupon.setBackground(mContext.getResources().getDrawable(R.drawable.couponbackon));
            holder.iv_usestate.setVisibility(View.GONE);
        } else if (data.get(i).UseState.equals("1")) {
            holder.ll_mycoupon.setBackground(mContext.getResources().getDrawable(R.drawable.couponbackon));
            holder.iv_usestate.setVisibility(View.VISIBLE);
        } else if (data.get(i).UseState.equals("2")) {
            holder.ll_mycoupon.setBackground(mContext.getResources().getDrawable(R.drawable.couponbackoff));
            holder.iv_usestate.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds each view once per inflated row, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_mycoupon;
        ImageView iv_usestate;
        TextView tv_preferentialamount;
        TextView tv_preferentialconditions;
        TextView tv_preferentialtime;
        TextView tv_preferentiallimit;

        ViewHolder(View view) {
            super(view);
            ll_mycoupon = (LinearLayout) view.findViewById(R.id.ll_mycoupon);
            iv_usestate = (ImageView) view.findViewById(R.id.iv_usestate);
            tv_preferentialamount = (TextView) view.findViewById(R.id.tv_preferentialamount);
            tv_preferentialconditions = (TextView) view.findViewById(R.id.tv_preferentialconditions);
            tv_preferentialtime = (TextView) view.findViewById(R.id.tv_preferentialtime);
            tv_preferentiallimit = (TextView) view.findViewById(R.id.tv_preferentiallimit);
        }
    }


}
