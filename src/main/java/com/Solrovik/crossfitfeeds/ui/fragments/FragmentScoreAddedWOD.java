/*
 * Shows a finished workout with its result, lets the user publish it to the selected box or to
 * everyone, and shares a snapshot of it to social apps. The workout is handed in through setmWOD
 * and saved and restored along with the post id when the fragment is recreated. updateViewData
 * draws it each time it is set, the view is created or the fragment resumes. Publishing goes
 * through WODsHelper with the post id from newInstance. Each share method lazily captures
 * mShareArea into one bitmap shared by all four networks and recycled in onDestroyView; Facebook
 * receives the bitmap itself, the others a content URI.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.utils.UtilsBitmap;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This fragment displays the WOD after it has been completed
 * It allows sharing on different social networks
 * It also allows publishing to the different report walls in the app
 */
public class FragmentScoreAddedWOD extends FragmentScoreAddedBase {


    /**
     * Workout being shown; null until setmWOD is called or state is restored, and nothing is drawn
     * while it is null.
     */
    private AppWOD mWOD;
    /**
     * Content URI produced by getImageUri for the last Twitter, Google or Instagram share.
     */
    private Uri mUri;
    /**
     * Lazily captured snapshot of mShareArea shared by every share method; recycled and nulled in
     * onDestroyView.
     */
    private Bitmap mSharedBitmap;


    public FragmentScoreAddedWOD() {
    }

    /**
     * Stores only the post id, under the "postId" key read in onCreate; the workout must come from
     * setmWOD.
     */
    public static FragmentScoreAddedWOD newInstance(String postId) {
        FragmentScoreAddedWOD frag = new FragmentScoreAddedWOD();
        Bundle args = new Bundle();
        args.putString("postId", postId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument value is the default; a saved state overrides it below.
        mPostId = getArguments().getString("postId");
        //Restore the saved state, e.g. after a rotation
        if (savedInstanceState != null) {
            mPostId = savedInstanceState.getString("postId");
            // AppWOD must be Parcelable; it is saved under the same "wod" key in
            // onSaveInstanceState.
            mWOD = savedInstanceState.getParcelable("wod");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflateViews(inflater, container);
        // Draws nothing if setmWOD has not yet been called; setmWOD redraws once it is.
        updateViewData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("postId", mPostId);
        outState.putParcelable("wod", mWOD);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resume redraws so changes made while paused reach the views.
        updateViewData();
    }

    @Override
    public void publishPostToBox() {
        final WODsHelper wodsHelper = new WODsHelper();
        // The target box is the one currently selected in the ManagerBoxes singleton.
        final String boxId = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
        wodsHelper.postWodToBox(boxId, mPostId, mWOD);
    }

    @Override
    public void publishPostToEveryone() {
        // Making a workout public also posts it to the box first, so both walls get it.
        publishPostToBox();
        final WODsHelper wodsHelper = new WODsHelper();
        wodsHelper.postWodToPublic(mPostId, mWOD);
    }


    public void setmWOD(AppWOD wod) {
        mWOD = wod;
        // Works even before onCreateView, because updateViewData waits for the views to exist.
        updateViewData();
    }

    private void updateViewData() {
        // mResultTextView being set shows that inflateViews has created the views this method
        // writes to.
        if (mWOD != null && mResultTextView != null) {
            mSubTitleTextView.setText(getString(R.string.you_have_finished_a_new_wod));

            mResultTextView.setText(mWOD.getmResults().getFormattedString());
            mTitleTextView.setText(mWOD.getmTitle());

            // The Rx badge follows the result's Rx flag; the personal-best badge is always hidden
            // for a workout.
            if (mWOD.getmResults().ismRx()) {
                mRxIndicator.setVisibility(View.VISIBLE);
            } else {
                mRxIndicator.setVisibility(View.GONE);
            }
            mPBIndicator.setVisibility(View.GONE);
            // The notes view is shown only for non-empty free-text notes.
            if (mWOD.getmResults().getNotesFree().isEmpty()) {
                mNotesView.setVisibility(View.GONE);
            } else {
                mNotesView.setVisibility(View.VISIBLE);
                mNotesView.setText(mWOD.getmResults().getNotesFree());
            }
            // The description stays visible here, unlike the record screen, which hides it.
            mDescriptionTextView.setText(mWOD.getmDescription());

            // A null and an empty image URL are both treated as no image; otherwise Picasso loads
            // the URL asynchronously into the image view.
            if (mWOD.getmImageUrl() != null) {
                if (mWOD.getmImageUrl().equals("")) {
                    mPostImage.setVisibility(View.GONE);
                    mImageDivider.setVisibility(View.GONE);
                } else {
                    mPostImage.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(mWOD.getmImageUrl()).into(mPostImage);
                    mImageDivider.setVisibility(View.VISIBLE);
                }
            } else {
                mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void shareToFacebook() {
        // Captures the share area only once; later shares reuse this bitmap even if the view has
        // changed since.
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try {
            // The Facebook SDK is given the bitmap directly, so no URI is created for this share.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(mSharedBitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog.show(this, content);
            // Counted as soon as the dialog is shown.
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberFacebookShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.facebook_not_found), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void shareToTwitter() {
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try {
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            // Text and image are both attached; the image goes in as a content URI of the cached
            // bitmap.
            tweetIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.i_have_just_finished_a_new_wod));

            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
            tweetIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            tweetIntent.setType("image/jpeg");

            PackageManager pm = getActivity().getPackageManager();
            // The first activity whose class name contains "twitter" becomes the explicit target;
            // if there is none, a chooser lists every app that handles an image/jpeg send.
            List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo ri : lract) {
                if (ri.activityInfo.name.contains("twitter")) {
                    tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            // The share is counted before the activity is launched.
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberTwitterShares();
            startActivity(resolved ? tweetIntent : Intent.createChooser(tweetIntent, getString(R.string.choose_one)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.twitter_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void shareToGoogle() {
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        // The image URI is written before the try block, unlike the Twitter and Instagram paths.
        mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);

        try {
            // The intent is pinned to a single package; when that app is missing, startActivity
            // throws, the toast appears and the counter is not incremented.
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getString(R.string.i_have_just_finished_a_new_wod))
                    .setType("image/jpeg").setStream(mUri)
                    .getIntent()
                    .setPackage("com.google.android.apps.plus");
            startActivity(shareIntent);
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberGoogleShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.google_not_found), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void shareToInstagram() {
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try {
            // Only the image is sent, under a wildcard image type, to one package; the counter
            // runs only after a successful launch.
            Intent instaIntent = new Intent(Intent.ACTION_SEND);
            instaIntent.setType("image/*");
            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
            instaIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            instaIntent.setPackage("com.instagram.android");
            startActivity(instaIntent);
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            gateway.incrementNumberInstagramShares();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.instagram_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both the inherited gpuImage and the cached share bitmap are released and nulled, so a
        // later share captures a fresh bitmap.
        if (gpuImage != null) {
            gpuImage.deleteImage();
            gpuImage = null;
        }
        if (mSharedBitmap != null) {
            mSharedBitmap.recycle();
            mSharedBitmap = null;
        }
    }
}
