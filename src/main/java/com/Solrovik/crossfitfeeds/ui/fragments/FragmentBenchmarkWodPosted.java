/*
 * Shows a full-screen dialog that confirms a posted benchmark workout and lets the user share a
 * snapshot of it. The dialog fills in the title, the description, an optional post image, an
 * author line built from the user's name and the selected box, and a header image of the box,
 * blurred when OpenGL ES 2 is available. The workout comes from setmWod before the view is built,
 * or from saved state under the "wod" key. Each share button renders the share area to a bitmap,
 * caches it, and reuses it. onDestroyView frees that bitmap and the GPUImage.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.utils.UtilsBitmap;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentBenchmarkWodPosted extends FragmentFullScreenDialog {

    /**
     * Holds the GPUImage made for the last blurred header so that onDestroyView can delete its
     * image. It is set only on the OpenGL ES 2 path.
     */
    GPUImage gpuImage;
    private View mRootView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private ImageView mBoxImage;
    private TextView mAuthorName;
    private ImageView mPostImage;
    private View mImageDivider;
    private ViewProfileBig mUserImage;
    private BenchmarkWOD mWod;

    /**
     * View whose rendered pixels become the shared picture. Whatever it shows at the first share
     * ends up in the image.
     */
    private View mShareArea;

    private DialogActionInterface mInterface;

    /**
     * URI of the last bitmap passed through UtilsBitmap.getImageUri. The Twitter, Google and
     * Instagram shares each overwrite it; the Facebook share never uses it.
     */
    private Uri mUri;
    /**
     * Snapshot shared by every share button. It is created lazily from mShareArea, then recycled
     * and set to null in onDestroyView.
     */
    private Bitmap mSharedBitmap;
    /**
     * Keeps a strong reference to the Picasso target for the header image, because Picasso holds
     * targets only weakly and an unreferenced one could be collected before the load finishes.
     */
    private Target mBoxImageTarget;

    private View mShareFacebook;
    private View mShareTwitter;
    private View mShareGoogle;

    /**
     * Nothing goes into the arguments bundle, so the workout must be passed afterwards with
     * setmWod.
     */
    public static FragmentBenchmarkWodPosted newInstance() {
        FragmentBenchmarkWodPosted fragmentBenchmarkWodCreated = new FragmentBenchmarkWodPosted();
        return fragmentBenchmarkWodCreated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the workout written by onSaveInstanceState. On a first creation the bundle is
        // null and mWod keeps whatever setmWod set.
        if (savedInstanceState != null) {
            mWod = savedInstanceState.getParcelable("wod");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflateViews(inflater, container);
        updateViewData();
        return view;
    }

    public View inflateViews(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        // The view is inflated without attaching (false) because the fragment machinery attaches
        // the view that onCreateView returns.
        mRootView = layoutInflater.inflate(R.layout.benchmark_wod_created, viewGroup, false);

        mTitleTextView = (TextView) mRootView.findViewById(R.id.title);
        mDescriptionTextView = (TextView) mRootView.findViewById(R.id.description);
        mImageDivider = mRootView.findViewById(R.id.image_divider);
        mPostImage = (ImageView) mRootView.findViewById(R.id.post_image);
        mBoxImage = (ImageView) mRootView.findViewById(R.id.header_image);
        mUserImage = (ViewProfileBig) mRootView.findViewById(R.id.profile_image);
        mShareArea = (View) mRootView.findViewById(R.id.share_area);
        mAuthorName = (TextView) mRootView.findViewById(R.id.author_name);

        mShareFacebook = mRootView.findViewById(R.id.facebook_share);
        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook();
            }
        });

        mShareTwitter = mRootView.findViewById(R.id.twitter_share);
        mShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTwitter();
            }
        });

        mShareGoogle = mRootView.findViewById(R.id.google_share);
        mShareGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToGoogle();
            }
        });

        // The Instagram button is not kept in a field; only its click listener is needed.
        mRootView.findViewById(R.id.instagram_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram();
            }
        });


        Button doneButton = (Button) mRootView.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Binds the data now that the views exist. If no workout has been set yet, updateViewData
        // returns at once.
        updateViewData();

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "wod" key that onCreate reads back.
        outState.putParcelable("wod", mWod);
    }

    private void updateViewData() {

        // A null mTitleTextView means the views are not inflated yet. A null mWod means no workout
        // was set or restored.
        if (mWod == null || mTitleTextView == null) {
            return;
        }

        mTitleTextView.setText(mWod.getmTitle());
        mDescriptionTextView.setText(mWod.getmDescription());
        // A null or empty image URL hides both the post image and its divider. Any other URL shows
        // both and loads the image with Picasso.
        if (mWod.getmImageUrl() != null) {
            if (mWod.getmImageUrl().equals("")) {
                mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
            } else {
                mPostImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(mWod.getmImageUrl()).into(mPostImage);
                mImageDivider.setVisibility(View.VISIBLE);
            }
        } else {
            mPostImage.setVisibility(View.GONE);
            mImageDivider.setVisibility(View.GONE);
        }

        // Expects both managers to already hold a selected box and a user profile, since their
        // fields are read directly below.
        Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
        UserPublic userPublic = ManagerUserProfile.getInstance().getUserProfile();

        String boxName = userPublic.getmName() + " - " + box.getmBoxName();
        SpannableString spannableString = new SpannableString(boxName);
        // For a name "AB" and a box "Gym", the text is "AB - Gym". The span runs from index 2 to
        // 8, so " - Gym", separator included, turns midnight blue while the name keeps the default
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.midnight_blue)), userPublic.getmName().length(), boxName.length() , 0);

        mAuthorName.setText(spannableString);

        mUserImage.setImageUrl(userPublic.getmImageUrl());

        // The target is stored in the field inside the call, before Picasso can deliver the
        // bitmap.
        Picasso.with(getContext()).load(box.getmImageUrl()).into(mBoxImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The load can finish after the fragment is detached, and GPUImage needs the
                // activity as its context, so drawing is skipped then.
                if (isAdded() && getActivity() != null) {
                    // When the application-wide OpenGL ES 2 flag is set, the header is
                    // Gaussian-blurred and center-cropped through a fresh GPUImage. Otherwise the
                    // raw bitmap is shown.
                    if (ApplicationWODFire.OPEN_GL_ES2) {

                        gpuImage = new GPUImage(getActivity());

                        gpuImage.setFilter(new GPUImageGaussianBlurFilter(1.0f));
                        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        gpuImage.setImage(bitmap);
                        mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

                    } else {
                        mBoxImage.setImageBitmap(bitmap);
                    }
                }
            }

            // The failure and placeholder callbacks do nothing, so the header image stays as it
            // was.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is optional; without one, dismissal goes unreported.
        if (mInterface != null) {
            mInterface.dialogDismissed();
        }
    }

    public void setmInterface(DialogActionInterface inInterface) {
        mInterface = inInterface;
    }

    public void shareToFacebook() {
        // The snapshot is taken only when no cached bitmap exists, so every share after the first,
        // on any network, reuses the same image.
        if (mSharedBitmap == null) mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);

        try {

            // Facebook gets the bitmap in memory through SharePhoto, so no URI is made.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(mSharedBitmap)
                    .build();
            SharePhotoContent shareContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            ShareDialog.show(this, shareContent);

            // The share counter runs only if ShareDialog.show returns without throwing. An
            // ActivityNotFoundException skips it and shows a toast instead.
            FirebaseDashboardGateway firebaseDashboardGateway = new FirebaseDashboardGateway();
            firebaseDashboardGateway.incrementNumberFacebookShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.facebook_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToTwitter() {
        if (mSharedBitmap == null) mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);

        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            boolean found = false;
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.new_benchmark_wod_posted));

            // Turns the cached bitmap into the URI that goes into EXTRA_STREAM.
            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);

            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.setType("image/jpeg");

            // gets the list of intents that can be loaded.
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // The first matching activity whose class name contains "twitter" (case-sensitive) is
            // targeted directly. If none matches, found stays false and a chooser titled
            // choose_one lets the user pick any app that accepts the intent.
            for(ResolveInfo info: resInfo){
                if(info.activityInfo.name.contains("twitter")){
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }
            // This counter is incremented before the activity starts, unlike on the Google and
            // Instagram paths.
            FirebaseDashboardGateway firebaseDashboardGateway = new FirebaseDashboardGateway();
            firebaseDashboardGateway.incrementNumberTwitterShares();
            startActivity(found ? shareIntent : Intent.createChooser(shareIntent, getString(R.string.choose_one)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.twitter_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToGoogle() {
        if (mSharedBitmap == null) mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);

        Intent shareIntent;
        // The URI is built before the try, so only the intent building and startActivity fall
        // under the ActivityNotFoundException handler.
        mUri = UtilsBitmap.getImageUri(getActivity(),  mSharedBitmap);

        try {
            // ShareCompat builds an ACTION_SEND intent with text, a JPEG type and the stream, then
            // limits it to one package. If that app is absent, startActivity throws, the toast
            // shows and the counter is skipped.
            shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getString(R.string.new_benchmark_wod_posted))
                    .setType("image/jpeg")
                    .setStream(mUri)
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");
            startActivity(shareIntent);
            FirebaseDashboardGateway firebaseDashboardGateway = new FirebaseDashboardGateway();
            firebaseDashboardGateway.incrementNumberGoogleShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.google_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToInstagram() {
        if (mSharedBitmap == null) mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
            Intent shareIntent;
        try {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // Sends only the image stream, with no text, to the Instagram package. The counter
            // runs only after startActivity succeeds.
            shareIntent.setType("image/*");
            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
            FirebaseDashboardGateway firebaseDashboardGateway = new FirebaseDashboardGateway();
            firebaseDashboardGateway.incrementNumberInstagramShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.instagram_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After recycle the bitmap can no longer be drawn, so both fields are cleared. The next
        // share then takes a fresh snapshot instead of using a dead one.
        if (gpuImage != null) {
            gpuImage.deleteImage();
            gpuImage = null;
        }

        if (mSharedBitmap != null) {
            mSharedBitmap.recycle();
            mSharedBitmap = null;
        }
    }

    /**
     * Must be called before the view is created for the data to appear, because updateViewData
     * runs only while the views are being built.
     */
    public void setmWod(BenchmarkWOD mWod) {
        this.mWod = mWod;
    }

    /**
     * Callback fired from onDismiss each time the dialog closes.
     */
    public interface DialogActionInterface {
        void dialogDismissed();
    }
}
