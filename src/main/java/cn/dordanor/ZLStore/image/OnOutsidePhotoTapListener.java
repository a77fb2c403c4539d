package cn.dordanor.ZLStore.image;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped by a single-tap
 * event and the coordinates of the tap did not land inside the displayed
 * drawable.
 *
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a tap on a ImageView outside the visible
     * bounds of the displayed Drawable.
     *
     * @param imageView The ImageView that has been tapped by the user
     */
    void onOutsidePhotoTap(ImageView imageView);
}
