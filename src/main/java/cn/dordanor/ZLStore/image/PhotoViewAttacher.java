/*
 * Installs itself as the ImageView's touch listener and passes every event to a
 * ScaleGestureDetector and a GestureDetector. Pinches and double taps scale mSuppMatrix, and drags
 * translate it. Every change goes through applyMatrix, which centres or clamps the image and sets
 * the image matrix to the fitCenter base followed by mSuppMatrix. getScale reads the scale from
 * mSuppMatrix alone, so 1 means the fitCenter size. A single tap inside the shown image is
 * reported as fractions of its width and height.
 */
package cn.dordanor.ZLStore.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、双击缩放、放大后拖动，单击图片时回调 OnPhotoTapListener。
 * 未缩放前 ImageView 按 fitCenter 显示，缩放后改用矩阵显示。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Scale limits relative to the fitCenter size: 1 is the fitted image and 3 is three times
     * that.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    private final Matrix mSuppMatrix = new Matrix();   // 用户的缩放和拖动
    private final Matrix mDrawMatrix = new Matrix();   // fitCenter 加上 mSuppMatrix
    /**
     * Reused for every display-rect computation, so the returned rect is overwritten by the next
     * call.
     */
    private final RectF mDisplayRect = new RectF();

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Replaces any touch listener already set on the view.
        mImageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the result stays within [1, 3]. Example: at scale 2.5 a
                // factor of 1.5 would give 3.75, so it is cut to 3 / 2.5 = 1.2.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // Scaling around the focus point keeps the spot between the fingers still.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored during a pinch and at the fitted size, so a fitted image
                // cannot be moved.
                if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                // The distances are old position minus new position, so they are negated to move
                // the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 未放大时放大到 MID_SCALE，否则还原
                float scale = getScale();
                if (scale < MID_SCALE) {
                    // Example: at scale 1.4 the factor is 2 / 1.4 ≈ 1.43, which reaches exactly 2
                    // around the tap point.
                    mSuppMatrix.postScale(MID_SCALE / scale, MID_SCALE / scale, e.getX(), e.getY());
                } else {
                    // Reset brings the scale back to 1, the fitted view.
                    mSuppMatrix.reset();
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the tap is known not to be part of a double
                // tap.
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // 点击位置相对图片的比例 (0 ~ 1)
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable no event is consumed, so the view's normal handling proceeds.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event. The scale detector goes first, so isInProgress is
        // current when onScroll checks it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only the X scale is read; mSuppMatrix is only ever scaled by equal factors on both axes,
        // so X and Y match.
        return values[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix(Drawable d) {
        // Recomputes fitCenter from the drawable's intrinsic size and the view's current size on
        // every call, then appends the user matrix.
        mDrawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    // 图片当前在 ImageView 中的显示区域，没有图片时为 null
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable bounds through the draw matrix to get on-screen coordinates.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix(d).mapRect(mDisplayRect);
        return mDisplayRect;
    }

    // 限制拖动范围：图片比控件小时居中，否则不留空边
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float width = mImageView.getWidth();
        float height = mImageView.getHeight();
        float dx = 0;
        float dy = 0;
        // If the image is narrower than the view, it is centred. Example: with the view 1080 wide
        // and the image 800 wide at left 100, dx = (1080 - 800) / 2 - 100 = 40.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        // The correction is folded into mSuppMatrix, so later gestures start from the clamped
        // position.
        mSuppMatrix.postTranslate(dx, dy);
        // Switching to MATRIX makes the computed matrix the only transform, so the view stops
        // applying fitCenter itself.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(getDrawMatrix(mImageView.getDrawable()));
    }
}
