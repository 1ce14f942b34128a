/*
 * A small circular image with a loading overlay that can show a fixed resource or a URL loaded
 * through Picasso. Views are bound only outside the layout editor, so in edit mode the image and
 * loader fields stay null. loadImageUrl compares the new URL with the last one. On a change it
 * shows the default drawable for null or empty input, or starts a download that hides the overlay
 * when it finishes. A repeat of the same URL only hides the overlay again when the image is
 * already showing.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.content.res.TypedArray;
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

public class ViewSmallCircularImage extends RelativeLayout {

    private CircleImageView mImageView;
    private View mLoader;
    /**
     * Starts as "", so a first call with "" takes the same-URL branch and shows the default
     * drawable without any download.
     */
    private String mImageUrl = "";
    private boolean mImageLoaded = false;

    public ViewSmallCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.small_circular_image, this, true);

            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ViewSmallCircularImage, 0, 0);

            //Binding
            mLoader = findViewById(R.id.loader_section);
            mImageView = (CircleImageView) findViewById(R.id.image);


            // release the TypedArray so that it can be reused.
            a.recycle();
        }
    }

    /**
     * Does nothing in edit mode, where the image view is not bound.
     */
    public void setCircularImageResource(int imageResource) {
        if (mImageView != null) {
            mImageView.setImageResource(imageResource);
        }
    }

    public void loadImageUrl(String imageUrl) {

        // mImageUrl becomes null after a null call, so the null test guards the equals; a repeated
        // null then counts as a change and shows the default again.
        if (mImageUrl == null || !mImageUrl.equals(imageUrl)) {
            mImageUrl = imageUrl;

            if (imageUrl == null) {
                mImageView.setImageResource(R.drawable.profile_default);
                mLoader.setVisibility(View.INVISIBLE);

                mImageLoaded = true;

            } else {
                if (imageUrl.isEmpty()) {
                    mImageView.setImageResource(R.drawable.profile_default);
                    mLoader.setVisibility(View.INVISIBLE);
                    mImageLoaded = true;
                } else {
                    mImageLoaded = false;
                    // The overlay is made visible again, since an earlier fade may have left it
                    // GONE.
                    mLoader.setVisibility(VISIBLE);
                    Picasso.with(getContext())
                            .load(mImageUrl)
                            .into(mImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Success fades the overlay out, while an error hides it at
                                    // once with no animation; both mark the image as loaded.
                                    hideLoader();
                                    mImageLoaded = true;
                                }

                                @Override
                                public void onError() {
                                    mImageView.setImageResource(R.drawable.profile_default);
                                    mLoader.setVisibility(View.INVISIBLE);
                                    mImageLoaded = true;
                                }
                            });
                }
            }

        } else {
            // Reached only with a non-null stored URL equal to the new one; an empty URL shows the
            // default drawable, and a finished load hides the overlay.
            if (mImageUrl.equals("")) {
                mImageView.setImageResource(R.drawable.profile_default);
                mLoader.setVisibility(View.INVISIBLE);
            }

            if (mImageLoaded) mLoader.setVisibility(View.INVISIBLE);

        }
    }

    public void hideLoader() {
        // Returns early only when the overlay is GONE; an INVISIBLE overlay still plays the fade
        // and ends up GONE.
        if (mLoader.getVisibility() == GONE) return;

        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mLoader.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLoader.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
