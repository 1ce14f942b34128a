/*
 * A large circular profile picture with a loading overlay, loaded from a URL through Picasso.
 * setImageUrl records the URL and calls loadUserImage. For an empty URL that shows the default
 * drawable; otherwise it downloads the image and fades the overlay out on success or error.
 * mImageLoaded tracks whether the current URL's image is showing, so a repeat call with the same
 * URL can hide the overlay at once. setImageBitmap shows a local bitmap and invalidates Picasso's
 * cached copy of the current URL.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewProfileBig extends RelativeLayout {

    //Data
    private String mImageUrl;
    /**
     * Cleared whenever a new URL arrives; set true only when a download succeeds or the empty-URL
     * default is shown.
     */
    private boolean mImageLoaded = false;

    //Views
    private CircleImageView mUserImage;
    private View mLoader;


    public ViewProfileBig(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewProfileBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_profile_image_big, this, true);

        mLoader = findViewById(R.id.loader_section);
        mUserImage = (CircleImageView) findViewById(R.id.user_image);

        // mImageUrl is still null during construction, so nothing loads here and loading starts
        // from setImageUrl.
        if (mImageUrl != null) loadUserImage();
    }

    /**
     * ################### ################### ###################
     * ################### User Interactions ###################
     */

    public void setImageUrl(String imageUrl) {
        // A null URL is replaced by a fixed default avatar address and then fetched like any other
        // URL.
        if (imageUrl == null) imageUrl = "https://images.example/default_avatar.jpg";

        // Comparing with the previous URL picks the case. A new URL clears the loaded flag. The
        // same URL shows the default drawable if it is empty and hides the overlay if already
        // loaded. In both cases the load below still runs.
        if (!imageUrl.equals(mImageUrl)) mImageLoaded = false;
        else {
            if (mImageUrl.equals("")) {
                mUserImage.setImageResource(R.drawable.profile_default);
                mLoader.setVisibility(View.INVISIBLE);
            }

            if (mImageLoaded) mLoader.setVisibility(View.INVISIBLE);

        }
        mImageUrl = imageUrl;

        if (mUserImage != null) loadUserImage();
    }

    public void setImageBitmap(Bitmap bmp){
        if(mUserImage != null){
            mUserImage.setImageBitmap(bmp);
            // Invalidating Picasso's cache entry for the current URL means a later load of it will
            // not show the old cached image.
            if(mImageUrl!=null)Picasso.with(getContext()).invalidate(mImageUrl);
        }
    }


    private void loadUserImage() {
        if (mImageUrl.isEmpty()) {
            mLoader.setVisibility(View.INVISIBLE);
            mUserImage.setImageResource(R.drawable.profile_default);
            mImageLoaded = true;

        } else {
            mImageLoaded = false;
            // The tag records which URL the image view was last asked to show.
            mUserImage.setTag(mImageUrl);
            Picasso.with(getContext()).
                    load(mImageUrl)
                    .into(mUserImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mImageLoaded = true;
                            hideLoader();
                        }

                        @Override
                        public void onError() {
                            // On error the default drawable is shown and the overlay still fades,
                            // but mImageLoaded stays false.
                            mUserImage.setImageResource(R.drawable.profile_default);
                            hideLoader();
                        }
                    });
        }

    }

    public void hideLoader(){
        // An overlay that is already invisible returns early so the fade is not replayed; the
        // overlay is set invisible only when the fade ends, so it does not pop back after the
        // animation.
        if(mLoader.getVisibility() == View.INVISIBLE) return;

        Animation fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mLoader.startAnimation(fade_out);
        fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
