/*
 * Shows a full-width popup with secrecy, man, woman and cancel rows. Every tap closes it; the
 * three choices then post an empty message whose what value, 0, 1 or 2, identifies the choice to
 * the caller's handler. Cancel posts nothing, so the handler only runs for a real choice.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.dordanor.ZLStore.R;

/**
 * 选择性别：保密(0) / 男(1) / 女(2)，通过 handler 通知
 */
public class SexPopwindow extends PopupWindow {

    public SexPopwindow(Context context, final Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_sex, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before posting means the popup is closed even if the handler opens
                // something else.
                dismiss();
                if (v.getId() == R.id.tv_secrecy) {
                    handler.sendEmptyMessage(0);
                } else if (v.getId() == R.id.tv_man) {
                    handler.sendEmptyMessage(1);
                } else if (v.getId() == R.id.tv_woman) {
                    handler.sendEmptyMessage(2);
                }
            }
        };
        view.findViewById(R.id.tv_secrecy).setOnClickListener(listener);
        view.findViewById(R.id.tv_man).setOnClickListener(listener);
        view.findViewById(R.id.tv_woman).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击弹窗外部关闭
        setFocusable(true);
        // The transparent background goes with focusability so a touch outside closes the popup
        // without drawing a backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
