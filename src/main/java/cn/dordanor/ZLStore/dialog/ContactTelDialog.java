/*
 * Reuses CustomDialog's layout and listeners, relabels the confirm button, and remembers the text
 * passed to setContent so a confirm listener can read it back through getContent.
 */
package cn.dordanor.ZLStore.dialog;

import android.content.Context;
import android.widget.Button;

import cn.dordanor.ZLStore.R;

/**
 * 显示电话号码，取消或呼叫；点按钮先关闭对话框再回调。
 */
public class ContactTelDialog extends CustomDialog {

    private String content;

    public ContactTelDialog(Context context, int themeResId) {
        super(context, themeResId);
        ((Button) findViewById(R.id.dialog_confirm)).setText("呼叫");
    }

    @Override
    public void setContent(String content) {
        this.content = content;
        super.setContent(content);
    }

    public String getContent() {
        return content;
    }
}
