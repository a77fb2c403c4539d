/*
 * Uses the dialog_custom layout but wires it directly rather than through CustomDialog: a fixed
 * message, cancel hidden, and one relabelled button.
 */
package cn.dordanor.ZLStore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.LoginActivity;

/**
 * 登录已失效：提示后按按钮进入登录页
 */
public class VerifyLoginTokenDialog extends Dialog {

    public VerifyLoginTokenDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.dialog_content)).setText("登录已失效，请重新登录");
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        Button confirm = (Button) findViewById(R.id.dialog_confirm);
        confirm.setText("重新登录");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is closed first, then the login page is started from the
                // constructor's context; nothing else happens to the current page.
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }
}
