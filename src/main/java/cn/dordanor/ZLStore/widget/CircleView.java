/*
 * Draws a filled anti-aliased circle that is grey until setmBgColor sets another colour and
 * invalidates the view so it redraws.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实心圆点，颜色由 setmBgColor 设置（订单进度的状态点）。
 */
public class CircleView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setmBgColor(int mBgColor) {
        mPaint.setColor(mBgColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 20x30 view gets a circle of radius 10 centred
        // at (10, 15).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
