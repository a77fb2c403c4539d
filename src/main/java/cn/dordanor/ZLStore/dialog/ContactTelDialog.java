package cn.dordanor.ZLStore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dordanor.ZLStore.R;

/**
 * 显示电话号码，取消或呼叫；点按钮先关闭对话框再回调。
 */
public class ContactTelDialog extends Dialog {

    private String content;
    private TextView tv_tel;
    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    public ContactTelDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_contact_tel);
        tv_tel = (TextView) findViewById(R.id.dialog_tel);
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
        this.content = content;
        tv_tel.setText(content);
    }

    public String getContent() {
        return content;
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
