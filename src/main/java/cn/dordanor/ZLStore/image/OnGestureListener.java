/*
 * Package-private callbacks reporting drag deltas, fling velocities and scale with focus.
 */
package cn.dordanor.ZLStore.image;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
