/*
 * An image view created in code whose position an animator moves through setMPointF; each point
 * sets the view's x and y.
 */
package cn.dordanor.ZLStore.widget;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * 加入购物车时飞向购物车的图标，由 ObjectAnimator 通过 mPointF 属性移动
 */
public class FakeAddImageView extends ImageView {

    public FakeAddImageView(Context context) {
        super(context);
    }

    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
