/*
 * An animation TypeEvaluator: each evaluate call returns a fresh PointF that weights start, the
 * fixed control point and end by fraction.
 */
package cn.dordanor.ZLStore.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线：从起点经控制点弯向终点
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {
    private PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float t = 1 - fraction;
        PointF pointF = new PointF();
        // At fraction 0.5 the weights are 0.25, 0.5 and 0.25, which puts the point halfway between
        // the control point and the midpoint of start and end.
        pointF.x = t * t * startValue.x + 2 * fraction * t * control.x + fraction * fraction * endValue.x;
        pointF.y = t * t * startValue.y + 2 * fraction * t * control.y + fraction * fraction * endValue.y;
        return pointF;
    }
}
