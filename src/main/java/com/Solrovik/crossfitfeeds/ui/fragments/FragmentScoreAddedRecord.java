/*
 * Shows a personal record that has just been saved and lets the user publish it or share a
 * snapshot of it. The record comes in through setPersonalRecord and is kept across recreation in
 * the saved-state bundle along with the post id. updateViewData draws it into the inherited views
 * whenever the record is set, the view is created or the fragment resumes. The four share methods
 * capture the share area into one cached bitmap on first use, reuse it afterwards, and bump a
 * dashboard share counter; onDestroyView frees that bitmap.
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
import com.Solrovik.crossfitfeeds.helpers.RecordsHelper;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.utils.UtilsBitmap;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shown once a personal record has been added
 */
public class FragmentScoreAddedRecord extends FragmentScoreAddedBase {

    /**
     * Record being shown; null until setPersonalRecord is called or saved state restores it, and
     * updateViewData draws nothing while it is null.
     */
    private PersonalRecord mRecord;
    /**
     * Content URI written by getImageUri for the Twitter, Google or Instagram share; each of those
     * shares overwrites it.
     */
    private Uri mUri;
    /**
     * Snapshot of mShareArea taken on the first share and reused by every later share until
     * onDestroyView recycles it and sets it back to null.
     */
    private Bitmap mSharedBitmap;


    public FragmentScoreAddedRecord() {
    }

    /**
     * Only the post id goes into the arguments, under the "postId" key that onCreate reads; the
     * record itself must be supplied through setPersonalRecord.
     */
    public static FragmentScoreAddedRecord newInstance(String postId) {
        FragmentScoreAddedRecord frag = new FragmentScoreAddedRecord();
        Bundle args = new Bundle();
        args.putString("postId", postId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post id is read from the arguments first; when saved state exists it replaces that
        // id and also restores the record, so a recreated fragment can redraw without
        // setPersonalRecord.
        mPostId = getArguments().getString("postId");
        if (savedInstanceState != null) {
            mPostId = savedInstanceState.getString("postId");
            mRecord = savedInstanceState.getParcelable("record");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflateViews(inflater, container);
        // Draws into the freshly inflated views; if no record has been set yet this does nothing
        // and setPersonalRecord draws later.
        updateViewData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("postId", mPostId);
        // Requires PersonalRecord to be Parcelable; onCreate reads it back under the same "record"
        // key.
        outState.putParcelable("record", mRecord);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so the views match any record set while the fragment was paused.
        updateViewData();
    }

    @Override
    public void publishPostToBox() {
        final RecordsHelper helper = new RecordsHelper();
        // Publishes to whichever box is currently selected in the ManagerBoxes singleton, under
        // the post id the fragment was created with.
        final String boxId = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
        helper.publishRecordToBox(boxId, mPostId, mRecord);
    }

    @Override
    public void publishPostToEveryone() {
        // Posts to the selected box first and then to the public feed, so a record made public
        // also appears in the box.
        publishPostToBox();
        final RecordsHelper helper = new RecordsHelper();
        helper.publishRecordToPublic(mPostId, mRecord);
    }

    public void setPersonalRecord(PersonalRecord record) {
        mRecord = record;
        // Can be called before the view exists: updateViewData skips drawing until mResultTextView
        // is set, and onCreateView calls it again.
        updateViewData();
    }

    private void updateViewData() {
        // Needs both a record and inflated views; mResultTextView stands in for all the views that
        // inflateViews sets up together.
        if (mRecord != null && mResultTextView != null) {
            mSubTitleTextView.setText(getString(R.string.new_personal_record));

            mTitleTextView.setText(mRecord.getExerciseName());
            // Records carry no description or Rx flag, so those views are hidden and the
            // personal-best indicator is shown instead.
            mDescriptionTextView.setVisibility(View.GONE);
            mRxIndicator.setVisibility(View.GONE);
            mPBIndicator.setVisibility(View.VISIBLE);


            // The notes view appears only when the record's notes are non-empty.
            if (mRecord.getmResults().getmNotes().isEmpty()) {
                mNotesView.setVisibility(View.GONE);
            } else {
                mNotesView.setVisibility(View.VISIBLE);
                mNotesView.setText(mRecord.getmResults().getmNotes());
            }
            // A null URL and an empty URL both mean no image, which hides the image and its
            // divider; any other URL is loaded into the image view by Picasso.
            if (mRecord.getmImageUrl() != null) {
                if (mRecord.getmImageUrl().equals("")) {
                    mPostImage.setVisibility(View.GONE);
                    mImageDivider.setVisibility(View.GONE);

                } else {
                    mPostImage.setVisibility(View.VISIBLE);
                    Picasso.with(getContext()).load(mRecord.getmImageUrl()).into(mPostImage);
                    mImageDivider.setVisibility(View.VISIBLE);
                }
            } else {
                mPostImage.setVisibility(View.GONE);
                mImageDivider.setVisibility(View.GONE);
            }

            // The content divider follows the image: it is hidden whenever the branches above left
            // the image hidden.
            if (mPostImage.getVisibility() == View.GONE) {
                mContentDivider.setVisibility(View.GONE);
            }

            mResultTextView.setText(mRecord.getmResults().getFormattedResult());
        }

    }

    @Override
    public void shareToFacebook() {
        // The share area is captured once, and later shares to any network reuse the same bitmap.
        if (mSharedBitmap == null) {
            mSharedBitmap = UtilsBitmap.getBitmapFromView(mShareArea);
        }
        try {

            // The SDK dialog takes the bitmap itself rather than a URI, so this path writes no
            // image file.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(mSharedBitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            ShareDialog.show(this, content);
            // The counter is bumped once the dialog is shown, whether the user then posts or
            // cancels.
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
            // The send intent carries a text line plus the image as a content URI from
            // getImageUri.
            tweetIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.i_just_did_a_new_personal_record));

            mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);
            tweetIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            tweetIntent.setType("image/jpeg");

            PackageManager pm = getActivity().getPackageManager();
            // Looks through the activities that accept this send intent for one whose class name
            // contains "twitter" and targets the first match directly; with no match the user gets
            // a chooser of every app that accepts image/jpeg.
            List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo ri : lract) {
                if (ri.activityInfo.name.contains("twitter")) {
                    tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            FirebaseDashboardGateway gateway = new FirebaseDashboardGateway();
            // The share is counted before the intent is launched.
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
        // Unlike the other share paths, the image URI is written before the try block.
        mUri = UtilsBitmap.getImageUri(getActivity(), mSharedBitmap);

        try {
            // ShareCompat builds a send intent with text, type and stream, then pins it to one
            // package. If that app is absent, startActivity throws ActivityNotFoundException, the
            // toast is shown and the counter is skipped.
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(getString(R.string.i_just_did_a_new_personal_record))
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
            // Sends only the image, with a wildcard image type, pinned to one package; the counter
            // increments only after startActivity returns.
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
        // Nulling both the inherited gpuImage and the recycled share bitmap means a share after
        // the view is recreated captures a fresh bitmap.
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
