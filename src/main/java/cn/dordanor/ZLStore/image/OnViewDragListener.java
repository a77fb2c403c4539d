/*
 * Callback receiving the x and y offsets of a drag.
 */
package cn.dordanor.ZLStore.image;

 public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
