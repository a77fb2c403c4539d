/*
 * Builds a full-width popup listing one text row per coupon, in the order of couponList, and
 * exposes its ListView so the caller can attach item clicks. Because rows keep the list's order, a
 * clicked position indexes the same coupon in couponList.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.bean.SettleInfoBean;

/**
 * 选择优惠券：ID为"-1"的一行是"不使用优惠券"，其余显示"满X元减Y元"
 */
public class MyCouponPopwindow extends PopupWindow {

    private ListView lv_mycoupon;

    public MyCouponPopwindow(Context context, List<SettleInfoBean.CouponList> couponList) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_mycoupon, null);
        lv_mycoupon = (ListView) view.findViewById(R.id.lv_mycoupon);
        List<String> items = new ArrayList<>();
        for (SettleInfoBean.CouponList coupon : couponList) {
            // A coupon with usePrice 100 and Price 10 gives the row 满100元减10元; any other ID than
            // "-1" is formatted this way.
            items.add(coupon.ID.equals("-1") ? "不使用优惠券" : "满" + coupon.usePrice + "元减" + coupon.Price + "元");
        }
        lv_mycoupon.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击弹窗外部关闭
        setFocusable(true);
        // The transparent background goes with focusability so a touch outside can dismiss the
        // popup without drawing any backdrop of its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This class sets no item click listener; the caller adds one here.
     */
    public ListView getLv_mycoupon() {
        return lv_mycoupon;
    }
}
