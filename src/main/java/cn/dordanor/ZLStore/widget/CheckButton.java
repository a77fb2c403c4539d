/*
 * A button whose pressed look follows its own flag rather than touch state, so it stays
 * highlighted after a tap until checkPress flips it back.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可选中的标签按钮：每次 checkPress 切换选中状态，isPressed 返回该状态
 */
public class CheckButton extends Button {
    /**
     * Starts false, so a new button shows unchecked.
     */
    private boolean isCheck;

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 切换选中状态，返回切换后的状态
    public boolean checkPress() {
        isCheck = !isCheck;
        return isCheck;
    }

    @Override
    public boolean isPressed() {
        return isCheck;
    }
}
