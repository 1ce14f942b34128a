/*
 * Lets a signed-in user fill in their profile and choose a box before entering the main screen.
 * onCreateView loads the current profile and selected box from the manager singletons into the
 * views, a local broadcast can swap the box, and the activity-result observer path delivers a
 * picked photo. Saving validates the form. With a photo, it writes the bitmap to a private file
 * and starts the upload service, whose reply on the static UploaderHandler sets the image URL and
 * calls performSave; without one, performSave runs at once. performSave writes the profile and box
 * back, starts the feed loader and ActivityMain, and finishes this activity.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxMasterGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSLoader;
import com.Solrovik.crossfitfeeds.Services.ServiceUserImageUploader;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxPicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentInitialSetup extends FragmentBase implements IActivityResultObserver{

    /**
     * Receives the upload service's reply through the Messenger built in save(). It is static and
     * holds the fragment only weakly, so a pending reply does not keep a destroyed fragment alive.
     * An arg1 of -1 takes the success path, and any other value shows the upload error.
     */
    private static class UploaderHandler extends Handler {
        private WeakReference<FragmentInitialSetup> mTarget;

        UploaderHandler(FragmentInitialSetup target) {
            mTarget = new WeakReference<>(target);
        }

        /**
         * Points the shared handler at the newest fragment instance, so a reply sent after the
         * fragment is recreated reaches the live one.
         */
        public void setTarget(FragmentInitialSetup target) {
            mTarget.clear();
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            final FragmentInitialSetup target = mTarget.get();
            // A reply that arrives after the fragment is gone or detached is dropped, and this
            // handler then leaves the loader dialog alone.
            if (target == null || !target.isAdded()) {
                return;
            }
            if (msg.arg1 != -1)
            {
                target.showImageUploadError();
                if (target.isAdded() && target.mLoader != null) {
                    target.mLoader.dismiss();
                }
            }
            else
            {
                // The URL is built here rather than read from the reply, as a fixed prefix plus
                // the current profile's uid; performSave then copies it into the profile.
                target.mAmazonImageUrl = "https://s3.amazonaws.com/wodbookuserimages/" + ManagerUserProfile.getInstance().getUserProfile().getmUid();
                target.performSave();
                if (target.isAdded() && target.mLoader != null) {
                    target.mLoader.dismiss();
                }
            }
        }

    }

    /**
     * Static so one handler outlives the fragment; onCreateView creates it once and afterwards
     * only retargets it.
     */
    private static UploaderHandler mImageHandler;

    /**
     * Request code for the photo picker; activityResultCalled reacts only to results carrying it.
     */
    public final static int USER_PHOTO_SELECTED = 991;
    private Uri imageUri;

    @Bind(R.id.box_image) ImageView mBoxImage;
    @Bind(R.id.scroll_area) ObservableScrollView mScrollView;
    @Bind(R.id.members) TextView mBoxMembers;
    @Bind(R.id.email) EditText mUserEmail;
    @Bind(R.id.user_name) EditText mUserName;
    @Bind(R.id.box_thumb) ViewSmallCircularImage mBoxThumb;
    @Bind(R.id.box_name) TextView mBoxName;
    @Bind(R.id.profile_image) ViewProfileBig mUserImage;
    @Bind(R.id.measure_system) RadioGroup mUnitSystem;
    @Bind(R.id.toolbar) Toolbar mToolbar;

    private UserPublic mUserData;
    private Box mSelectedBox;
    /**
     * Picasso holds targets weakly, so this field keeps the anonymous Target from being collected
     * before the box image arrives.
     */
    private Target mBoxImageTarget;
    private MaterialDialog mLoader;
    /**
     * Non-null only after a photo was picked; save() uses it to choose between uploading first and
     * saving directly.
     */
    private Bitmap mSelectedImage;
    /**
     * Empty until an upload succeeds; performSave copies it into the profile only when it is
     * non-empty.
     */
    private String mAmazonImageUrl = "";
    private BroadcastReceiver mBoxPickedReceiver;


    public FragmentInitialSetup() {}

    public static FragmentInitialSetup newInstance(){
        return new FragmentInitialSetup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "box_picked" local broadcast carrying a non-null "box" parcelable replaces the
        // selected box and redraws the box card, and one without it changes nothing.
        mBoxPickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Box box = intent.getExtras().getParcelable("box");
                if (box != null) {
                    mSelectedBox = box;
                    updateBoxData();
                }
            }
        };

        // Registered here and unregistered in onDestroy, so the receiver spans the fragment's
        // whole lifetime rather than only its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBoxPickedReceiver, new IntentFilter("box_picked"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registers for activity results routed through the application, with activityResultCalled
        // as the callback.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);
        if (mImageHandler == null)
        {
            mImageHandler = new UploaderHandler(this);
        }
        else
        {
            mImageHandler.setTarget(this);
        }

        View rootView = inflater.inflate(R.layout.fragment_initial_setup, container, false);
        ButterKnife.bind(this, rootView);

        if (mToolbar != null) {
            // The toolbar starts fully transparent, and the scroll listener fades it in.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The box image appears to move up at half the scroll speed, and the toolbar alpha
                // equals the scroll offset clamped to 0..255. For example, y=100 shifts the image
                // by -50 and gives alpha 100, while y=400 gives a fully opaque toolbar.
                int scroolY = y;
                offsetImage(-(int) (0.5 * scroolY));
                int newAlpha = (int) (scroolY * (255f / 255));
                newAlpha = newAlpha < 0 ? 0 : newAlpha;
                newAlpha = newAlpha > 255 ? 255 : newAlpha;
                mToolbar.setBackgroundColor(Color.argb(newAlpha, 44, 62, 80));
            }
        });

        // Both must be loaded before updateUserData and updateBoxData, which dereference them.
        mUserData = ManagerUserProfile.getInstance().getUserProfile();
        mSelectedBox = ManagerBoxes.getInstance().getmUserSelectedBox();

        updateUserData();
        updateBoxData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBoxPickedReceiver);
    }

    private void offsetImage(int shift) {
        // scrollTo moves the drawn content, not the view, so a negative shift pushes the image
        // down inside its frame while the frame scrolls up.
        mBoxImage.scrollTo(0, shift);
    }

    private void updateUserData() {
        mUserName.setText(mUserData.getmName());
        mUserImage.setImageUrl(mUserData.getmImageUrl());
        // The radio group mirrors the stored unit flag, and performSave reads it back by checked
        // id.
        if (mUserData.ismUsesImperial())
        {
            mUnitSystem.check(R.id.imperial);
        }
        else
        {
            mUnitSystem.check(R.id.metric);
        }
        // Accounts whose stored login method is "password" show their stored email locked; for any
        // other method, the field keeps its layout state and stays editable.
        String connectionMethod = ((ApplicationWODFire)getActivity().getApplication()).retrieveObject(".loggedMethod");
        if (connectionMethod.equals("password")) {
            mUserEmail.setText(mUserData.getmEmail());
            mUserEmail.setEnabled(false);
            mUserEmail.setFocusable(false);
        }
    }

    private void updateBoxData() {
        mBoxName.setText(mSelectedBox.getmBoxName());
        // Exactly one follower takes the singular string, while 0 and every other count take the
        // plural. Locale.US grouping gives, for example, "1,234" before the plural word.
        if (mSelectedBox.getmFollowersNum() == 1)
        {
            mBoxMembers.setText(NumberFormat.getInstance(Locale.US).format(mSelectedBox.getmFollowersNum()) + " " + getString(R.string.follower));
        }
        else
        {
            mBoxMembers.setText(NumberFormat.getInstance(Locale.US).format(mSelectedBox.getmFollowersNum()) + " " + getString(R.string.followers));
        }
        mBoxThumb.loadImageUrl(mSelectedBox.getmImageUrl());

        // The load finishes asynchronously, so the callback rechecks that the fragment is attached
        // and has an activity before touching views.
        Picasso.with(getContext()).load(mSelectedBox.getmImageUrl()).into(mBoxImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (FragmentInitialSetup.this.isAdded() && FragmentInitialSetup.this.getActivity() != null) {
                    // When OpenGL ES 2 is available, the header gets a centre-cropped Gaussian
                    // blur with blur size 1; otherwise the plain bitmap is shown.
                    if (ApplicationWODFire.OPEN_GL_ES2) {
                        GPUImage mImage = new GPUImage(FragmentInitialSetup.this.getActivity());
                        GPUImageGaussianBlurFilter gaussianFilter = new GPUImageGaussianBlurFilter(1f);
                        mImage.setFilter(gaussianFilter);
                        mImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        mImage.setImage(bitmap);
                        mBoxImage.setImageBitmap(mImage.getBitmapWithFilterApplied());
                    } else {
                        mBoxImage.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    @OnClick(R.id.profile_image)
    void onProfileImageClicked() {
        // The picker opens only when hasCameraPermission(REQUEST_CODE_CAMERA) returns true.
        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            // A MediaStore entry is inserted only once per fragment instance, and later clicks
            // reuse imageUri.
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            Intent intent = new Intent(
                    Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picker is started on the activity, so the platform delivers its result to the
            // activity's onActivityResult rather than to this fragment's.
            getActivity().startActivityForResult(intent,USER_PHOTO_SELECTED);
        }
    }

    @OnClick(R.id.save)
    void onSaveClicked() {
        save();
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid fields show their
     * errors at once.
     */
    private boolean performLocalValidations() {
        boolean result = true;

        if (mUserName.getText().toString().isEmpty()) {
            mUserName.setError(getString(R.string.error_please_enter_a_valid_user_name));
            result = false;
        }

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mUserEmail.getText().toString()).matches()) {
            mUserEmail.setError(getString(R.string.error_invalid_email));
            result = false;
        }

        String[] mailSplit = mUserEmail.getText().toString().split("\\.");
        if (mailSplit[mailSplit.length - 1].length() == 1) {
            mUserEmail.setError(getString(R.string.error_invalid_email));
            result = false;
        }

        return result;
    }

    private void save() {
        if (performLocalValidations()) {
            // With a new photo, the save is deferred: the upload service runs, and UploaderHandler
            // calls performSave on success. Without a new photo, the save happens at once.
            if (mSelectedImage != null) {
                // The dialog can't be cancelled, so the user waits until UploaderHandler or the
                // failure branch below dismisses it.
                mLoader = new MaterialDialog.Builder(getActivity())
                        .title(R.string.loading)
                        .content(R.string.uploading_image)
                        .progress(true, 0)
                        .cancelable(false)
                        .show();
                Intent uploadIntent = new Intent(getActivity(), ServiceUserImageUploader.class);
                FileOutputStream fileOut = null;
                try {
                    fileOut = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                    // The service gets only the private file name; the bitmap stays in use for
                    // display and for a later retry.
                    mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
                    fileOut.close();
                    uploadIntent.putExtra("image", "bitmap.png");
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoader.dismiss();
                    showImageUploadError();
                    return;
                } finally {
                    if (fileOut != null) {
                        try {
                            fileOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The Messenger wraps the shared static handler, so the reply reaches whichever
                // fragment instance that handler currently targets.
                uploadIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
                getActivity().startService(uploadIntent);
            } else {
                performSave();
            }
        }
    }

    private void performSave() {
        // Nothing is written while offline, only a toast is shown. With no selected box, the
        // method also does nothing, which leaves the user on this screen.
        if (ApplicationWODFire.USER_CONNECTED) {
            RepositoryBox repositoryBox = new RepositoryBox();
            if (mSelectedBox != null) {
                // The follower count is incremented remotely with an empty callback and also
                // raised locally by one, so the cached box matches without a reload.
                repositoryBox.incrementFollowers(mSelectedBox.getmId(), new FirebaseBoxMasterGateway.FollowersActionCallback() {
                    @Override
                    public void onFollowersChanged() {

                    }
                });

                mSelectedBox.setmFollowersNum(mSelectedBox.getmFollowersNum() + 1);
                mUserData.setmSelectedBoxId(mSelectedBox.getmId());
                mUserData.setmName(mUserName.getText().toString());
                mUserData.setmEmail(mUserEmail.getText().toString());
                mUserData.setmProfileInitialized(true);

                int checkedId = mUnitSystem.getCheckedRadioButtonId();
                if (checkedId == R.id.imperial) {
                    mUserData.setmUsesImperial(true);
                } else {
                    mUserData.setmUsesImperial(false);
                }
                // A freshly uploaded image takes precedence; otherwise the existing URL is kept,
                // and an empty one falls back to a default image URL.
                if (mAmazonImageUrl != null && !mAmazonImageUrl.equals("")) {
                    mUserData.setmImageUrl(mAmazonImageUrl);
                }
                if (mUserData.getmImageUrl().isEmpty())
                {
                    mUserData.setmImageUrl("https://s3.amazonaws.com/wodbookuserimages/profile_default.jpg");
                }
                mUserData.setmDefaultSource(1);
                mUserData.setmDefaultSharing(2);
                // The profile and box are stored in the managers before startInitialActivity,
                // which reads the feed URL from ManagerBoxes' selected box. Reversing the order
                // would start the loader with the previous box.
                ManagerUserProfile.getInstance().setUserProfile(mUserData);
                new RepositoryUser().updateUser(mUserData);
                ManagerBoxes.getInstance().setmUserSelectedBox(mSelectedBox);
                startInitialActivity();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    private void startInitialActivity() {
        // The feed loader gets the selected box's feed URL as its intent data before the main
        // screen opens, and finishing the activity removes the setup screen from the back stack.
        Intent updaterService = new Intent(getActivity(), ServiceRSSLoader.class);
        updaterService.setData(Uri.parse(ManagerBoxes.getInstance().getmUserSelectedBox().getmFeedUrl()));
        getActivity().startService(updaterService);
        Intent mainIntent = new Intent(getActivity(), ActivityMain.class);
        startActivity(mainIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        getActivity().finish();
    }

    @OnClick(R.id.change_box)
    void onChangeBoxClicked() {
        // No result is requested here; apart from onCreateView, the receiver from onCreate is the
        // only path in this fragment that changes mSelectedBox.
        Intent intent = new Intent(getActivity(), ActivityBoxPicker.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to every registered observer, this fragment included, so its own result
        // handling goes through activityResultCalled.
        ApplicationWODFire.getInstance().notifyActivityResultObservers(requestCode, resultCode, data);
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // Acts only while attached and only on RESULT_OK with the USER_PHOTO_SELECTED code; all
        // other results are ignored.
        if (isAdded()) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == USER_PHOTO_SELECTED) {
                    try {
                        InputStream imageStream = getActivity().getContentResolver().openInputStream(data.getData());
                        Bitmap imageBitmap;
                        try {
                            // The stream is closed in finally whether decoding succeeds or not,
                            // and decodeStream returns null for data it cannot decode.
                            imageBitmap = BitmapFactory.decodeStream(imageStream);
                        } finally {
                            if (imageStream != null) {
                                try {
                                    imageStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // The picked bitmap is shown right away and kept in mSelectedImage, so the
                        // next save uploads it.
                        mUserImage.setVisibility(View.VISIBLE);
                        mUserImage.setImageBitmap(imageBitmap);
                        mSelectedImage = imageBitmap;
                    } catch (FileNotFoundException e) {
                        // openInputStream throws FileNotFoundException when the URI cannot be
                        // opened, and its message is appended to the toast.
                        Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void showImageUploadError() {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }
}
