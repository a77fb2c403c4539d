/*
 * Clips the image's drawing to the view's rectangle with corners rounded by a fixed radius.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角显示的 ImageView。
 */
public class XCRoundImageView extends ImageView {
    private Path mPath = new Path();
    private RectF mRect = new RectF();
    private float mRadius;

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, so density 2 gives 16 px and the corners look the same on
        // every screen.
        mRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The rectangle is rebuilt on every draw so it follows any size change.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring keeps the rounded clip to the image alone.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
