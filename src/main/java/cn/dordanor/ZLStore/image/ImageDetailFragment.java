/*
 * Shows one image inside a fragment, with its URL carried in the arguments under "url".
 * newInstance stores the URL and onCreate reads it back. onCreateView inflates the layout, wraps
 * the image view in a PhotoViewAttacher and finds the progress bar. onActivityCreated then starts
 * the Glide load. That order matters because the load writes into the image view and its listener
 * hides the progress bar, and both are set in onCreateView.
 */
package cn.dordanor.ZLStore.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments, for example not through
        // newInstance.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(cn.dordanor.ZLStore.R.layout.activity_image_pager, container, false);
        // The layout must give this id an ImageView, or the cast throws.
        mImageView = (ImageView) v.findViewById(cn.dordanor.ZLStore.R.id.image);

        mAttacher = new PhotoViewAttacher(mImageView);
        // Tapping the photo closes the hosting activity
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {

                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(cn.dordanor.ZLStore.R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing the activity ties the Glide request to the activity's lifecycle rather than to
        // the fragment's.
        Glide.with(getActivity())
                .load(mImageUrl)
                .asBitmap()
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // Both callbacks hide the loading bar and return false, so Glide handles
                        // showing the result on its own.
                        progressBar.setVisibility(View.GONE);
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
