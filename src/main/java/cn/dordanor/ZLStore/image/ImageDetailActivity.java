/*
 * Shows one image full screen, loaded from the "url" extra of the starting intent. A
 * PhotoViewAttacher is wrapped around the image view, and Glide loads the URL as a bitmap straight
 * into that view while a progress bar is on screen. The request listener hides the bar when the
 * load ends, whether it succeeds or fails.
 */
package cn.dordanor.ZLStore.image;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageDetailActivity extends AppCompatActivity {
    private PhotoView mImageView;
    private PhotoViewAttacher mAttacher;

    private String mImageUrl;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.dordanor.ZLStore.R.layout.activity_image_pager);
        // The layout's view with this id must be a PhotoView, or this cast throws.
        mImageView = (PhotoView) findViewById(cn.dordanor.ZLStore.R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        // getStringExtra gives null when the intent has no "url" extra, and that null goes to
        // Glide as is.
        mImageUrl = getIntent().getStringExtra("url");
        // Tapping the photo closes the viewer
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });


        progressBar = (ProgressBar) findViewById(cn.dordanor.ZLStore.R.id.loading);

        Glide.with(this)
                .load(mImageUrl)
                .asBitmap()
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks leaves Glide to put the bitmap or its
                        // error handling into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mImageView);
    }
}
