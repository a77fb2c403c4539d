/*
 * Callback taking a fling's two motion events and both velocities.
 */
package cn.dordanor.ZLStore.image;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
