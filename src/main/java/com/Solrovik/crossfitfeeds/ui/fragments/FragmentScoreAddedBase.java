/*
 * A full-screen dialog that shows a score just added, for subclasses that fill in the content and
 * do the actual sharing and publishing. inflateViews inflates the layout, binds each view field,
 * wires the picker, share and Done buttons, and then loads the user and box images through
 * updateViewData. mSharingSelection starts from the profile's default sharing choice, changes
 * through the picker dialog, and on Done decides which of the two publish methods runs, if any.
 * initShareIntent is a helper for subclasses: it opens a chooser limited to an installed app whose
 * package or activity name contains a given word. On dismissal the owner is told through
 * DialogActionInterface.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickSharingOptions;
import com.Solrovik.crossfitfeeds.utils.UtilsSharingOptions;
import com.Solrovik.crossfitfeeds.utils.UtilsStyle;
import com.google.android.gms.plus.PlusShare;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

/**
 * Base class that is used to display scores by both Records and Wods post which extend this class
 */
public abstract class FragmentScoreAddedBase extends FragmentFullScreenDialog {

    public static final int SCORE_ADDED_TYPE_WOD = 0;
    public static final int SCORE_ADDED_TYPE_RECORD = 1;

    /**
     * KEY_POST_ID and ARG_POST_ID hold the same string, so either name reads the same bundle
     * entry.
     */
    protected static final String KIIP_TAG = "kiip_fragment_tag";
    protected static final String KEY_POST_ID = "postId";

    protected static final String ARG_POST_ID = "postId";

    /**
     * Created again for each box-image load that takes the OpenGL ES 2 path.
     */
    GPUImage gpuImage;

    protected View mRootView;
    protected View mShareFacebook;
    protected View mShareGoogle;
    protected View mShareTwitter;
    protected View mImageDivider;
    protected View mContentDivider;
    protected View mPBIndicator;
    protected View mRxIndicator;
    protected View mShareArea;
    protected ViewProfileBig mUserImage;
    protected ImageView mPostImage;
    protected ImageView mBoxImage;
    protected TextView mTitleTextView;
    protected TextView mSubTitleTextView;
    protected TextView mDescriptionTextView;
    protected TextView mResultTextView;
    protected TextView mSharingOptionTextView;
    protected TextView mNotesView;
    protected RelativeLayout mSharingOptions;

    /**
     * Sharing choice code. On Done, 2 publishes to the box, 3 publishes to everyone, and any other
     * value publishes nothing.
     */
    protected int mSharingSelection;

    protected DialogActionInterface mInterface;

    protected String mPostId;

    // Held here so the box image load is not collected before its callback fires.
    private Target mBoxImageTarget;

    /**
     * Must run before any other member uses the view fields, because every one of them is assigned
     * here. The view is inflated with attachToRoot false and returned for the caller to place.
     */
    public View inflateViews(LayoutInflater inflater, ViewGroup container){

        mRootView = inflater.inflate(R.layout.dialog_score_added_2, container, false);

        // Reads the profile singleton, so a user profile must be loaded before the dialog is
        // built.
        mSharingSelection = ManagerUserProfile.getInstance().getUserProfile().getmDefaultSharing();

        mSharingOptionTextView = (TextView) mRootView.findViewById(R.id.sharing_options);
        mSubTitleTextView = (TextView) mRootView.findViewById(R.id.subtitle);
        mResultTextView = (TextView) mRootView.findViewById(R.id.results);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title);
        mDescriptionTextView = (TextView) mRootView.findViewById(R.id.description);

        mImageDivider = mRootView.findViewById(R.id.image_divider);

        mPostImage = (ImageView) mRootView.findViewById(R.id.post_image);
        mBoxImage = (ImageView) mRootView.findViewById(R.id.header_image);

        mUserImage = (ViewProfileBig) mRootView.findViewById(R.id.profile_image);

        mContentDivider = mRootView.findViewById(R.id.content_divider);
        mShareArea = mRootView.findViewById(R.id.share_area);
        mNotesView = (TextView) mRootView.findViewById(R.id.your_notes);

        mPBIndicator = mRootView.findViewById(R.id.pr_indicator);
        mRxIndicator = mRootView.findViewById(R.id.rx_indicator);

        mResultTextView.setTypeface(UtilsStyle.getResultsTypeface(getActivity()));

        mSharingOptions = (RelativeLayout) mRootView.findViewById(R.id.sharing_options_section);
        mRootView.findViewById(R.id.sharing_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current choice. Its result updates both the field and
                // the label before the picker is closed.
                final DialogPickSharingOptions dialog = DialogPickSharingOptions.newInstance(mSharingSelection);
                dialog.setStyle(0, R.style.Theme_Wodfire_NoActionBar);
                dialog.setPickerInterface(new DialogPickSharingOptions.SharingOptionsPickerInterface() {
                    @Override
                    public void sharingOptionsSelected(int optionSelected) {
                        mSharingSelection = optionSelected;
                        mSharingOptionTextView.setText(UtilsSharingOptions.getNameForSharingOption(mSharingSelection, getActivity()));
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), "pick_wod");
            }
        });

        // The label starts from the profile default and changes only through the picker callback.
        mSharingOptionTextView.setText(UtilsSharingOptions.getNameForSharingOption(mSharingSelection, getActivity()));


        mShareFacebook = mRootView.findViewById(R.id.facebook_share);
        mShareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        mShareTwitter = mRootView.findViewById(R.id.twitter_share);
        mShareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTwitter();
            }
        });

        mShareGoogle = mRootView.findViewById(R.id.google_share);
        mShareGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToGoogle();
            }
        });

        mRootView.findViewById(R.id.instagram_share)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });

        ((Button) mRootView.findViewById(R.id.done_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Make sure user is connected
                if(ApplicationWODFire.USER_CONNECTED) {
                    // 2: share with the box, 3: share with everyone
                    switch (mSharingSelection){
                        case 2:
                            publishPostToBox();
                            break;
                        case 3:
                            publishPostToEveryone();
                            break;
                        default:
                            break;
                    }
                    // The dialog closes after Done for every choice once connected, including
                    // choices that publish nothing. When disconnected it stays open and only a
                    // toast is shown.
                    dismiss();
                }else {
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Initialize views state
        updateViewData();

        return mRootView;
    }

    public abstract void shareToFacebook();

    public abstract void shareToTwitter();

    public abstract void shareToGoogle();

    public abstract void shareToInstagram();

    public abstract void publishPostToBox();

    public abstract void publishPostToEveryone();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The avatar takes its URL directly; the box header image comes in asynchronously through
     * Picasso into the Target kept in mBoxImageTarget.
     */
    private void updateViewData(){
        UserPublic user = ManagerUserProfile.getInstance().getUserProfile();
        Box box = ManagerBoxes.getInstance().getmUserSelectedBox();

        mUserImage.setImageUrl(user.getmImageUrl());

        Target target = new Target() {

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // The bitmap can arrive after the dialog has gone, so it is applied only while the
                // fragment is attached and has an activity.
                if (isAdded()) {
                    if (getActivity() != null) {

                        // With OpenGL ES 2 available the box image gets a Gaussian blur of size 1
                        // and a center-crop scale before display; without it the bitmap is shown
                        // as loaded.
                        if (ApplicationWODFire.OPEN_GL_ES2) {
                            gpuImage = new GPUImage(getActivity());
                            gpuImage.setFilter(new GPUImageGaussianBlurFilter(1));
                            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                            gpuImage.setImage(bitmap);

                            mBoxImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        } else {
                            mBoxImage.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        };
        mBoxImageTarget = target;
        Picasso.with(getContext())
                .load(box.getmImageUrl())
                .into(target);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The owner is notified after the base class has handled the dismissal.
        super.onDismiss(dialog);

        if(mInterface != null)
            mInterface.dialogDismissed();
    }

    public void setmInterface(DialogActionInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * The "plus" type takes a separate path: it builds a PlusShare plain-text intent with empty
     * text and starts it with request code 0, and does not use description or subject.
     */
    protected void initShareIntent(String type, String description, String subject) {

        boolean found = false;

        if (type.equals("plus")) {
            Intent shareIntent = new PlusShare.Builder(getActivity())
                    .setType("text/plain")
                    .setText("")
                    .getIntent();

            startActivityForResult(shareIntent, 0);
        } else {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            // Look for an installed app matching the requested type
            List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(share, 0);

            if (!activityList.isEmpty()) {
                for (ResolveInfo app : activityList) {
                    // Only the candidate names are lowercased, so type has to be lowercase to
                    // match: "mail" can match but "Mail" never will. The first matching app wins.
                    if ((app.activityInfo.packageName.toLowerCase(Locale.US).contains(type)) || app.activityInfo.name.toLowerCase(Locale.US).contains(type)) {
                        share.putExtra(Intent.EXTRA_SUBJECT, subject);
                        share.putExtra(Intent.EXTRA_TEXT, description);
                        // Setting the package limits the intent to the matched app, so the chooser
                        // offers that app only.
                        share.setPackage(app.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }

                // If no installed app matches, a snackbar is shown and no activity is started.
                if (!found) {
                    Snackbar.make(mRootView, R.string.something_went_wrong, Snackbar.LENGTH_SHORT).show();
                    return;

                }

                // Starts the chooser with request code 44, which is separate from the 0 used on
                // the "plus" path.
                Intent createShareIntent = Intent.createChooser(share, "Select");
                startActivityForResult(createShareIntent, 44);
            }

        }
    }

    /**
     * Interface that tells the owner to perform an action when the dialog is dismissed
     */
    public interface DialogActionInterface {

        /**
         * Called from onDismiss each time the dialog closes, while an interface is set.
         */
        void dialogDismissed();
    }
}
