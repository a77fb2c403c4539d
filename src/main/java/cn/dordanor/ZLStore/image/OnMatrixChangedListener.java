package cn.dordanor.ZLStore.image;

import android.graphics.RectF;

/**
 * Public hook that is given the drawable's new display bounds as a RectF.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);

}
