/*
 * Shows a loading dialog with a message, built from R.layout.dialog_loading, and dismisses it
 * later.
 */
package cn.dordanor.ZLStore.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

public class DialogUtils {

    /**
     * 显示加载对话框（不能点外面关闭），返回它以便 closeDialog 关闭。
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        // Inflated with a null parent because the dialog provides its own window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_loading = (TextView) view.findViewById(R.id.dialog_loading_text);
        tv_loading.setText(message);
        Dialog loadingDialog = new Dialog(context, R.style.CustomDialog);
        loadingDialog.setContentView(view);
        // Taps outside do not close it; setCancelable is left at its default, so Back can still
        // cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog mDialog) {
        // A null or already hidden dialog is ignored, so a second call does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
