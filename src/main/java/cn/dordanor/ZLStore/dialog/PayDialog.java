/*
 * Adds nothing to CustomDialog; callers set content and listeners the same way.
 */
package cn.dordanor.ZLStore.dialog;

import android.content.Context;

/**
 * 退出付款确认：与 CustomDialog 相同，提示内容加取消、确定两个按钮。
 */
public class PayDialog extends CustomDialog {

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
