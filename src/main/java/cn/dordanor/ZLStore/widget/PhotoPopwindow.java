/*
 * Shows a full-width popup with take-photo, pick-photo and cancel rows. Every tap dismisses it;
 * the two choices then post an empty message, 110 or 111, to the caller's handler. Cancel posts
 * nothing, so the handler only hears of a real choice.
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
 * 选择头像：拍照(110) / 从相册选择(111)，通过 handler 通知
 */
public class PhotoPopwindow extends PopupWindow {

    public PhotoPopwindow(Context context, final Handler handler) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_photo, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is gone whatever the handler does with the
                // message, including for cancel.
                dismiss();
                if (v.getId() == R.id.tv_takephoto) {
                    handler.sendEmptyMessage(110);
                } else if (v.getId() == R.id.tv_pickphoto) {
                    handler.sendEmptyMessage(111);
                }
            }
        };
        view.findViewById(R.id.tv_takephoto).setOnClickListener(listener);
        view.findViewById(R.id.tv_pickphoto).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击弹窗外部关闭
        setFocusable(true);
        // The transparent background goes with focusability so a touch outside dismisses the popup
        // without drawing a backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
