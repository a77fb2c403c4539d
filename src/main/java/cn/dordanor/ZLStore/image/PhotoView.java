/*
 * A plain ImageView subclass with the two-argument constructor that layout inflation uses; zooming
 * comes from attaching PhotoViewAttacher.
 */
package cn.dordanor.ZLStore.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 查看大图的 ImageView，缩放由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
