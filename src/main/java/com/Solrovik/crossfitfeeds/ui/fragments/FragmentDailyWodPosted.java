/*
 * Shows a full-screen dialog for a posted daily workout and lets the user share a snapshot of it.
 * The caller supplies the workout through setmWod before the view is created, because
 * updateViewData fills the views only once both the workout and the views exist. It shows the
 * title, the description, an optional post image, and the selected box's name and image (blurred
 * when GL ES2 is flagged). Each of the four share handlers captures mShareArea into mSharedBitmap
 * once, reuses it, and bumps a share counter in FirebaseDashboardGateway. onDestroyView releases
 * the GPU image and the snapshot, and onDismiss notifies the registered DialogActionInterface.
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
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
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

public class FragmentDailyWodPosted extends FragmentFullScreenDialog{

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private View mRootView;
    private ImageView mBoxImage;
    private ViewProfileBig mUserImage;
    private TextView mBoxName;
    private View mContentDivider;
    private View mImageDivider;
    private ImageView mPostImage;
    private View mShareArea;
    private FeedItem mWod;
    private View mShareFacebook;
    private View mShareTwitter;
    private View mShareGoogle;
    /**
     * Snapshot of mShareArea, captured by whichever share handler runs first and reused by every
     * later share until onDestroyView recycles it and sets it to null, after which the next share
     * captures it again.
     */
    private Bitmap mSharedBitmap;
    /**
     * Content Uri for the snapshot, returned by UtilsBitmap.getImageUri. The Twitter, Google and
     * Instagram shares overwrite it each time they run.
     */
    private Uri mUri;
    private DialogActionInterface mInterface;
    /**
     * Picasso holds its Targets weakly, so keeping the anonymous Target in a field stops it from
     * being collected before the box bitmap arrives.
     */
    private Target mBoxTarget;

    public FragmentDailyWodPosted(){
        //empty
    }

    /**
     * No arguments are stored here, so the workout must be set afterwards with setmWod.
     */
    public static FragmentDailyWodPosted newInstance(){
        FragmentDailyWodPosted f = new FragmentDailyWodPosted();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflateViews(inflater, container);
        updateViewData();
        return v;
    }

    /**
     * Caches every view reference that updateViewData and the share handlers rely on, then wires
     * the four share buttons and the done button. The views must exist before the share handlers
     * run, because they read mShareArea.
     */
    public View inflateViews(LayoutInflater inflater, ViewGroup container) {

        mRootView = inflater.inflate(R.layout.dialog_daily_wod_created, container, false);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title);
        mDescriptionTextView = (TextView) mRootView.findViewById(R.id.description);
        mImageDivider = mRootView.findViewById(R.id.image_divider);
        mPostImage = (ImageView) mRootView.findViewById(R.id.post_image);
        mBoxImage = (ImageView) mRootView.findViewById(R.id.header_image);
        mUserImage = (ViewProfileBig) mRootView.findViewById(R.id.profile_image);
        mContentDivider = mRootView.findViewById(R.id.content_divider);
        mShareArea = mRootView.findViewById(R.id.share_area);
        mBoxName = (TextView) mRootView.findViewById(R.id.box_name);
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
        // Kept only as a local because nothing but its click listener needs it.
        View mShareInstagram =  mRootView.findViewById(R.id.instagram_share);
        mShareInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram();
            }
        });
        Button doneButton = (Button) mRootView.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // dismiss() leads to onDismiss, which passes the event on to mInterface.
                dismiss();
            }
        });



        updateViewData();
        return mRootView;
    }



    /**
     * Does nothing until a workout is set and the views are inflated, with mTitleTextView checked
     * as the sign of inflation. The post image and its divider are hidden when the image URL is
     * null or empty. Otherwise they are shown and Picasso loads the URL into the image.
     */
    private void updateViewData(){
        if(mWod != null && mTitleTextView != null){
            mTitleTextView.setText(mWod.getmTitle());
            mDescriptionTextView.setText(mWod.getmDescription());
            if(mWod.getmImageUrl() != null){
                if(mWod.getmImageUrl().equals("")){
                    mPostImage.setVisibility(View.GONE);
                    mImageDivider.setVisibility(View.GONE);

                }else{
                    mPostImage.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(mWod.getmImageUrl()).into(mPostImage);
                    mImageDivider.setVisibility(View.VISIBLE);


                }
            }else{
                mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);

            }
            // The box comes from ManagerBoxes and is dereferenced with no null check, so a
            // user-selected box must already be set before this runs.
            Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
            mBoxName.setText(box.getmBoxName());
            mUserImage.setImageUrl(box.getmImageUrl());

            // The same box image URL feeds both the profile view and this Target, which fills the
            // header image.
            Picasso.with(getContext()).load(box.getmImageUrl()).into(mBoxTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The bitmap can arrive after the fragment has been detached. Checking isAdded
                    // and getActivity skips the GPUImage setup, which needs an activity.
                    if(isAdded() && getActivity() != null) {
                        // With the GL ES2 flag set, the header shows a copy blurred by a Gaussian
                        // filter of strength 1.0 with center crop. Otherwise the raw bitmap is
                        // shown. The GPUImage goes into the gpuImage field so onDestroyView can
                        // delete it.
                        if ( ApplicationWODFire.OPEN_GL_ES2 ) {
                            gpuImage = new GPUImage(getActivity());
                            gpuImage.setFilter(new GPUImageGaussianBlurFilter(1.0f));
                            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                            gpuImage.setImage(bitmap);
                            mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        }else{
                            mBoxImage.setImageBitmap(bitmap);
                        }

                    }
                }

                // A failed load or a placeholder leaves the header image unchanged.
                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mInterface != null){
            mInterface.dialogDismissed();
        }
    }

    public void setmInterface(DialogActionInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Replaced on every successful box image load when GL ES2 is flagged, and released and set to
     * null in onDestroyView.
     */
    GPUImage gpuImage;

    public interface DialogActionInterface{
        void dialogDismissed();
    }

    /**
     * Wraps the snapshot in a SharePhoto and opens the Facebook ShareDialog. The Facebook counter
     * rises only after show returns. An ActivityNotFoundException shows a toast and leaves the
     * counter alone.
     */
    public void shareToFacebook(){

        if(mSharedBitmap == null){
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        SharePhoto photo;

        try{
            photo = new SharePhoto.Builder()
                    .setBitmap(mSharedBitmap)
                    .build();
            ShareDialog.show(this, new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build());
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberFacebookShares();

        }catch(ActivityNotFoundException exception){
            Toast.makeText(getActivity(), getString(R.string.facebook_not_found), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sends text plus the JPEG snapshot with ACTION_SEND. It targets the first resolving activity
     * whose class name contains "twitter"; if none matches, it wraps the intent in a chooser. The
     * counter rises before startActivity, so a share that then throws ActivityNotFoundException is
     * still counted.
     */
    public void shareToTwitter(){
        if(mSharedBitmap == null){
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.new_daily_wod_posted));
            mUri = UtilsBitmap.getImageUri(getActivity(),mSharedBitmap);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.setType("image/jpeg");
            PackageManager pm = getActivity().getPackageManager();
            // Becomes true once a Twitter activity has been pinned with setClassName, and decides
            // whether a chooser is needed.
            boolean discipline = false;
            List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo app : activityList) {
                // A case-sensitive substring test on the activity class name, not on the package
                // name.
                if (app.activityInfo.name.contains("twitter")) {
                    shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    discipline = true;
                    break;
                }
            }
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberTwitterShares();
            Intent chooser;
            if (!discipline) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.choose_one));
            } else {
                chooser = shareIntent;
            }
            startActivity(chooser);
        }catch(ActivityNotFoundException exception){
            Toast.makeText(getActivity(), getString(R.string.twitter_not_found), Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * The snapshot Uri is created before the try block. Setting the package limits the intent to
     * that one app, so if the app is missing startActivity throws and the toast shows. The counter
     * rises only after a successful start.
     */
    public void shareToGoogle(){
        if(mSharedBitmap == null){
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
        try {
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getString(R.string.new_daily_wod_posted))
                    .setType("image/jpeg")
                    .setStream(mUri)
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");
            startActivity(shareIntent);
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberGoogleShares();
        }catch(ActivityNotFoundException exception){
            Toast.makeText(getActivity(), getString(R.string.google_not_found), Toast.LENGTH_SHORT).show();
        }
    }
    public void shareToInstagram(){
        if(mSharedBitmap == null){
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try{
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
            intent.putExtra(Intent.EXTRA_STREAM, mUri);

            intent.setPackage("com.instagram.android");
            startActivity(intent);
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberInstagramShares();
        }catch(ActivityNotFoundException exception){
            Toast.makeText(getActivity(), getString(R.string.instagram_not_found), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Frees the GPU image and recycles the cached snapshot. Nulling both fields lets a later share
     * capture a fresh bitmap and keeps a recycled one from being reused.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(gpuImage != null){
            gpuImage.deleteImage();
            gpuImage = null;
        }
        if(mSharedBitmap != null){
            mSharedBitmap.recycle();
            mSharedBitmap = null;
        }
    }

    /**
     * Only the updateViewData calls made during view creation read this field, so a workout set
     * after the view exists is not displayed.
     */
    public void setmWod(FeedItem mWod) {
        this.mWod = mWod;
    }
}
