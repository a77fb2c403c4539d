/*
 * Shows a full-width popup with two share targets and a cancel row. Every tap closes it; a target
 * then posts an empty message, 0 or 1, to the caller's handler, while cancel posts nothing.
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
 * 分享到：微信好友(0) / 朋友圈(1)，通过 handler 通知
 */
public class SharePopwindow extends PopupWindow {

    public SharePopwindow(Context context, final Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves the popup closed whatever the handler then does.
                dismiss();
                if (v.getId() == R.id.tv_wechat) {
                    handler.sendEmptyMessage(0);
                } else if (v.getId() == R.id.tv_moments) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        view.findViewById(R.id.tv_wechat).setOnClickListener(listener);
        view.findViewById(R.id.tv_moments).setOnClickListener(listener);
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
