package cn.dordanor.ZLStore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

/**
 * 提示内容加取消、确定两个按钮；点按钮先关闭对话框再回调。
 */
public class PayDialog extends Dialog {

    private TextView tv_content;
    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom);
        tv_content = (TextView) findViewById(R.id.dialog_content);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(v);
                }
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(v);
                }
            }
        });
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public void setmOnCancelListener(OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    public void setmOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }

    public interface OnCancelListener {
        void onCancel(View view);
    }

    public interface OnConfirmListener {
        void onConfirm(View view);
    }
}
