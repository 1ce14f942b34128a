/*
 * Lets a user create a new custom benchmark WOD or edit an existing one in a full-screen dialog,
 * optionally with a photo from the camera or gallery. onCreateView chooses create or edit mode
 * from mWOD, which comes from setmWOD or the saved bundle, and fills the form. Picker dialogs
 * write their choices back through updateWODType, updateSharingOptions and removeImage. Camera and
 * gallery results arrive in activityResultCalled, because the fragment registers itself with the
 * application as an observer and unregisters in onDismiss. saveWOD validates the form, then either
 * saves directly or uploads the bitmap and finishes in UploaderHandler once the uploader replies.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageUploader;
import com.Solrovik.crossfitfeeds.helpers.BenchmarkWODHelper;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogAttachImage;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickSharingOptions;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickWODType;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsSharingOptions;
import com.Solrovik.crossfitfeeds.utils.UtilsUri;
import com.Solrovik.crossfitfeeds.utils.UtilsWOD;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Dialog to allow a user to create and edit their benchmark WODs
 */
public class FragmentCreateWOD extends FragmentFullScreenDialog implements View.OnClickListener, IActivityResultObserver {

    // Whether an existing WOD is being edited
    private boolean mIsEditing = false;

    @Bind(R.id.wod_title)
    MaterialEditText mWODTitleEditText;

    /**
     * Non-cancelable progress dialog shown while an upload runs. The handler dismisses it on
     * either outcome, and saveWOD dismisses it if writing the file fails.
     */
    private MaterialDialog mLoader;

    @Bind(R.id.wod_description)
    MaterialEditText mWODDescriptionEditText;

    @Bind(R.id.wod_type)
    TextView mWODTypeTextView;

    @Bind(R.id.sharing_options)
    TextView mSharingOptionsTextView;

    @Bind(R.id.sharing_section)
    View mSharingOptionsSection;

    @Bind(R.id.post_image)
    ResizeableImageView mPostImage;

    // The bitmap of the image selected from the users phone
    private Bitmap mSelectedImage;

    // The name of the uploaded image
    private String mImageUrl = "";

    /**
     * The image url the WOD had when editing began. It is sent to ServicePostImageDeletion when
     * the image is replaced or removed; an empty string in edit mode means there was no image.
     */
    private String mOriginalImageUrl;

    /**
     * Set only by removeImage. In edit mode without a new pick, saveWOD reads it to decide whether
     * to delete the original and clear the url.
     */
    private boolean mImageRemoved = false;

    // The WOD being created or edited
    private BenchmarkWOD mWOD;

    /**
     * Request codes for startActivityForResult. activityResultCalled compares them to tell a
     * gallery pick from a camera shot. Both are started on the host activity, so their results are
     * read in activityResultCalled.
     */
    public static final int PHOTO_SELECTED = 991;
    public static final int CAMERA_PHOTO = 992;

    /**
     * MediaStore entry that the camera writes into. It is created lazily once and reused for later
     * shots, and it is saved in the bundle so a camera result after recreation can still find the
     * file.
     */
    private Uri imageUri;

    /**
     * Copied to the WOD only in createWOD. Edit mode hides the sharing section, so an edited WOD
     * keeps its stored option. It stays 0 if the profile default is not 1, 2 or 3.
     */
    private int mShareOptionSelected;

    /**
     * Static, so the handler and the Messenger handed to the uploader outlive a recreated
     * fragment; onCreateView points it at the current instance.
     */
    private static UploaderHandler mImageHandler;

    /**
     * Holds the fragment weakly, so a pending upload reply does not keep a closed fragment in
     * memory. A reply that arrives after the fragment has been collected is dropped.
     */
    private static class UploaderHandler extends Handler {
        private WeakReference<FragmentCreateWOD> mTarget;

        UploaderHandler(FragmentCreateWOD target) {
            mTarget = new WeakReference<>(target);
        }

        /**
         * The old reference is cleared before it is replaced, so the previous fragment is no
         * longer reachable through the handler.
         */
        public void setTarget(FragmentCreateWOD target) {
            mTarget.clear();
            mTarget = new WeakReference<>(target);
        }


        @Override
        public void handleMessage(Message msg) {
            FragmentCreateWOD activity = mTarget.get();
            if (activity == null) {
                return;
            }
            // The uploader reports its outcome in arg1. Any value other than RESULT_OK, including
            // RESULT_CANCELED, is treated as a failure.
            switch (msg.arg1) {
                case Activity.RESULT_OK:
                    // The image was uploaded successfully! Now we can post
                    // the WOD with the image's url
                    activity.mImageUrl = msg.getData().getString("image");

                    // Build the full image url
                    String url = "https://s3.amazonaws.com/example-post-images/" + activity.mImageUrl;
                    // The WOD stores the full url, while mImageUrl keeps only the name returned by
                    // the uploader.
                    activity.mWOD.setmImageUrl(url);

                    // Both branches run after the url is set, so the image is saved with the WOD
                    // whether this upload was for an update or a new post.
                    if (activity.mIsEditing) {
                        // Also delete the image if it had one
                        if (activity.mOriginalImageUrl != null && !activity.mOriginalImageUrl.isEmpty()) {
                            // Deletion of the previous image starts only once the new image is
                            // uploaded.
                            Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                            deleteIntent.setData(Uri.parse(activity.mOriginalImageUrl));

                            ApplicationWODFire.getInstance().startService(deleteIntent);
                        }
                        activity.updateWod();
                    } else {
                        activity.createWOD();
                    }

                    if (activity.mLoader != null) {
                        activity.mLoader.dismiss();
                    }

                    // Free the bitmap memory
                    if (activity.mSelectedImage != null) {
                        // The bitmap is detached from the view before it is recycled, since
                        // drawing a recycled bitmap throws.
                        activity.mPostImage.setImageDrawable(null);
                        activity.mSelectedImage.recycle();
                        activity.mSelectedImage = null;
                    }

                    break;
                default:
                    // On failure the WOD is not saved and the dialog stays open with its bitmap,
                    // so pressing save again retries the upload.
                    activity.showImageUploadError();
                    if (activity.mLoader != null) {
                        activity.mLoader.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Takes no arguments; to edit a WOD, callers pass it through setmWOD before the view is
     * created.
     */
    public static FragmentCreateWOD newInstance() {
        FragmentCreateWOD fragment = new FragmentCreateWOD();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore any bundle info
        if (savedInstanceState != null) {
            // Only the WOD and the camera output uri are restored. The selected image, image
            // flags and sharing choice start over after recreation.
            mWOD = savedInstanceState.getParcelable("wod");
            imageUri = savedInstanceState.getParcelable("image_uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        View v = inflater.inflate(R.layout.fragment_create_wod_2, container, false);

        ButterKnife.bind(this, v);

        // Registered on every view creation and removed in onDismiss.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        // The first view creation makes the shared handler; later ones, including after
        // recreation, only repoint it at this instance.
        if (mImageHandler == null) {
            mImageHandler = new UploaderHandler(this);
        } else {
            mImageHandler.setTarget(this);
        }

        v.findViewById(R.id.cancel_button).setOnClickListener(this);
        v.findViewById(R.id.save_button).setOnClickListener(this);
        v.findViewById(R.id.save).setOnClickListener(this);

        // Handle setting up the UI based on if this is a new WOD or one we should
        // be modifying.
        if (mWOD != null) {
            // An empty id is handled as a WOD not yet saved: its fields are copied back into the
            // form and the profile's default sharing is applied. Any other id switches to edit
            // mode, and mIsEditing is derived again this way after recreation.
            if (mWOD.getmId().equals("")) {

                mWODTitleEditText.setText(mWOD.getmTitle());
                mWODDescriptionEditText.setText(mWOD.getmDescription());
                updateWODType(mWOD.getmWodType());

                // Only defaults 1, 2 and 3 are applied; any other value leaves
                // mShareOptionSelected at 0 and the sharing text as the layout sets it.
                switch (ManagerUserProfile.getInstance().getUserProfile().getmDefaultSharing()) {
                    case 1:
                        updateSharingOptions(1);

                        break;

                    case 2:
                        updateSharingOptions(2);
                        break;

                    case 3:
                        updateSharingOptions(3);
                        break;
                }
            } else {
                mOriginalImageUrl = mWOD.getmImageUrl();

                mIsEditing = true;
                initViewsForEditMode();
            }
        } else {
            // No WOD was supplied, so a blank one starts with type 1.
            mWOD = new BenchmarkWOD();
            updateWODType(1);

            switch (ManagerUserProfile.getInstance().getUserProfile().getmDefaultSharing()) {
                case 1:
                    updateSharingOptions(1);

                    break;

                case 2:
                    updateSharingOptions(2);
                    break;

                case 3:
                    updateSharingOptions(3);
                    break;
            }
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the WOD
        outState.putParcelable("wod", mWOD);
        outState.putParcelable("image_uri", imageUri);

    }

    /**
     * The camera output uri is created before the source dialog opens because the camera intent
     * needs it as EXTRA_OUTPUT. When hasCameraPermission returns false, nothing is opened here.
     */
    @OnClick(R.id.image)
    void onAttachImageClicked() {

        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            openImagePicker(false);
        }

    }

    /**
     * Same flow as onAttachImageClicked, but it passes true to DialogAttachImage.newInstance; this
     * is the path taken from the image already shown.
     */
    @OnClick(R.id.post_image)
    void onImageClicked() {

        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            openImagePicker(true);
        }
    }

    /**
     * Drops the in-memory pick and hides the preview. The remote image is deleted later by
     * saveWOD, and only in edit mode; in create mode the WOD is simply posted without an image.
     */
    private void removeImage() {
        mImageRemoved = true;

        mSelectedImage = null;
        mPostImage.setVisibility(View.GONE);
    }

    private void initViewsForEditMode() {
        // Set the text to match the wod object
        if (mWOD != null) {
            mWODTitleEditText.setText(mWOD.getmTitle());
            mWODDescriptionEditText.setText(mWOD.getmDescription());

            updateWODType(mWOD.getmWodType());
            // Sharing cannot be changed while editing.
            mSharingOptionsSection.setVisibility(View.GONE);


            if (mWOD.getmImageUrl() != null && !mWOD.getmImageUrl().isEmpty()) {
                mPostImage.setVisibility(View.VISIBLE);

                // The existing remote image is only displayed; mSelectedImage stays null, so
                // saving without a new pick does not upload it again.
                Picasso.with(getContext())
                        .load(mWOD.getmImageUrl())
                        .into(mPostImage);

                mOriginalImageUrl = mWOD.getmImageUrl();

            } else {
                mPostImage.setVisibility(View.GONE);
                mOriginalImageUrl = "";
            }
        }
    }

    /**
     * Writes the type into mWOD immediately, so mWOD must be non-null; onCreateView ensures this
     * before it calls here.
     */
    private void updateWODType(int wodType) {
        mWOD.setmWodType(wodType);
        mWODTypeTextView.setText(UtilsWOD.getDescriptionForWODType(wodType, getActivity()));
    }

    /**
     * Unlike the type, the choice is only kept in a field until createWOD copies it to the WOD.
     */
    private void updateSharingOptions(int sharingOptions) {
        mShareOptionSelected = sharingOptions;
        mSharingOptionsTextView.setText(UtilsSharingOptions.getNameForSharingOption(sharingOptions, getActivity()));
    }

    /**
     * Edit with a new image uploads it and lets the handler delete the old one and call updateWod.
     * Edit without a new image deletes the old one if it was removed, then updates. Create uploads
     * first if an image was chosen, and the handler then calls createWOD. Otherwise it creates
     * directly.
     */
    private void saveWOD() {
        // The user should only be able to save if they are connected
        if (ApplicationWODFire.USER_CONNECTED) {

            // When validation fails, the fields already show their errors and nothing is saved.
            if (performLocalValidations()) {
                // The form text is copied into mWOD before branching, so both direct saves and the
                // upload callback save it.
                mWOD.setmDescription(mWODDescriptionEditText.getText().toString());
                mWOD.setmTitle(mWODTitleEditText.getText().toString());

                if (mIsEditing) {
                    // Will need to post a new image or a blank image

                    if (mSelectedImage != null) {

                        mLoader = (new MaterialDialog.Builder(getActivity()))
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        Intent mServiceIntent = new Intent(getActivity(), ServicePostImageUploader.class);

                        try {
                            // The bitmap goes to a fixed private file and only the file name is
                            // passed to the service, so every save overwrites the same file.
                            FileOutputStream fileBitmapOutputStream = getActivity().openFileOutput("bitmap.png", getActivity().MODE_PRIVATE);

                            // Write the image to the stream
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileBitmapOutputStream);
                            fileBitmapOutputStream.close();

                            mServiceIntent.putExtra("image", "bitmap.png");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }
                        // The Messenger lets the service reply to mImageHandler, which finishes
                        // the save in handleMessage.
                        mServiceIntent.putExtra("MESSENGER", new Messenger(mImageHandler));

                        getActivity().startService(mServiceIntent);
                    } else {
                        // Delete the original image if it was removed
                        if (mOriginalImageUrl != null && !mOriginalImageUrl.isEmpty() && mImageRemoved) {
                            Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                            deleteIntent.setData(Uri.parse(mOriginalImageUrl));

                            ApplicationWODFire.getInstance().startService(deleteIntent);

                            // Clearing the url after deletion is queued makes updateWod store the
                            // WOD without an image.
                            mWOD.setmImageUrl("");
                        }

                        updateWod();
                    }
                } else {
                    if (mSelectedImage != null) {

                        mLoader = (new MaterialDialog.Builder(getActivity()))
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        Intent mServiceIntent = new Intent(getActivity(), ServicePostImageUploader.class);

                        try {
                            FileOutputStream fileBitmapOutputStream = getActivity().openFileOutput("bitmap.png", getActivity().MODE_PRIVATE);

                            // Write the image to the stream
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileBitmapOutputStream);
                            fileBitmapOutputStream.close();

                            mServiceIntent.putExtra("image", "bitmap.png");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }
                        mServiceIntent.putExtra("MESSENGER", new Messenger(mImageHandler));

                        getActivity().startService(mServiceIntent);
                    } else {
                        createWOD();
                    }
                }
            }
        } else {
            // When offline, only a toast is shown and nothing is saved.
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the changed WOD through BenchmarkWODHelper and closes this dialog right away.
     */
    private void updateWod() {
        BenchmarkWODHelper helper = new BenchmarkWODHelper();

        helper.updateCustomWod(mWOD);

        dismiss();
    }

    private void showImageUploadError() {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    /**
     * Applies the chosen sharing option, posts the WOD, then shows a confirmation dialog. This
     * dialog closes only when the confirmation reports that it was dismissed.
     */
    private void createWOD() {
        mWOD.setmSharingOption(mShareOptionSelected);

        BenchmarkWODHelper helper = new BenchmarkWODHelper();
        helper.postCustomWOD(mWOD);

        FragmentBenchmarkWodPosted dialog = FragmentBenchmarkWodPosted.newInstance();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);

        dialog.setmWod(mWOD);

        dialog.setmInterface(new FragmentBenchmarkWodPosted.DialogActionInterface() {
            @Override
            public void dialogDismissed() {
                dismiss();
            }
        });

        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Both fields are checked without stopping at the first failure, so both errors can show at
     * once. Only exactly empty text is rejected, so text made only of spaces passes.
     */
    private boolean performLocalValidations() {
        boolean validated = true;

        if (mWODDescriptionEditText.getText().toString().equals("")) {
            mWODDescriptionEditText.setError(getString(R.string.error_enter_a_wod_description));
            validated = false;
        }

        if (mWODTitleEditText.getText().toString().equals("")) {
            mWODTitleEditText.setError(getString(R.string.error_enter_a_wod_title));
            validated = false;
        }

        return validated;
    }

    private void openWODTypeDialog() {

        // Opens with the current type preselected; the pick goes through updateWODType and then
        // closes the picker.
        final DialogPickWODType dialog = DialogPickWODType.newInstance(mWOD.getmWodType());
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);

        dialog.setPickerInterface(new DialogPickWODType.WodTypePickerInterface() {
            @Override
            public void wodTypeSelected(int wodType) {
                updateWODType(wodType);
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "wod_type");
    }


    private void openSharingOptionsDialog() {
        // Opens with the current option preselected, which is 0 when no default was applied.
        final DialogPickSharingOptions dialog = DialogPickSharingOptions.newInstance(mShareOptionSelected);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);

        dialog.setPickerInterface(new DialogPickSharingOptions.SharingOptionsPickerInterface() {
            @Override
            public void sharingOptionsSelected(int sharingOptions) {
                updateSharingOptions(sharingOptions);
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "sharing_options");
    }

    @OnClick(R.id.wod_type_section)
    void onWodTypeClicked() {
        openWODTypeDialog();
    }

    @OnClick(R.id.sharing_section)
    void onSharingOptionsclicked() {
        openSharingOptionsDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.save_button:
                saveWOD();
                break;
            case R.id.save:
                saveWOD();
                break;
        }

    }

    /**
     * Must be called before onCreateView for the form to open prefilled or in edit mode. After
     * recreation, the WOD restored in onCreate replaces it.
     */
    public void setmWOD(BenchmarkWOD mWOD) {
        this.mWOD = mWOD;
    }

    private void openImagePicker(boolean replace) {
        // Only pro profiles get the source dialog; other users see the upgrade dialog instead.
        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {

            final DialogAttachImage dialog = DialogAttachImage.newInstance(replace);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);

            dialog.setPickerInterface(new DialogAttachImage.AttachImagePickerInterface() {
                @Override
                public void sourceOptionsSelected(int sourceOption) {
                    // Option 0 shoots with the camera into imageUri, 1 picks any image from the
                    // gallery and 2 removes the current image.
                    switch (sourceOption) {
                        case 0:
                            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // No bitmap comes back in this result; activityResultCalled decodes
                            // the file behind imageUri.
                            getActivity().startActivityForResult(cameraIntent, CAMERA_PHOTO);
                            break;

                        case 1:
                            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            photoPickerIntent.setType("image/*");
                            getActivity().startActivityForResult(photoPickerIntent, PHOTO_SELECTED);
                            break;

                        case 2:
                            removeImage();
                            break;
                    }

                }
            });


            dialog.show(getFragmentManager(), "attach_image");
        } else {
            UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");
        }
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not attached are ignored, since getActivity
        // would be null.
        if (isAdded()) {
            if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_SELECTED) {
                try {
                    // This local shadows the field, so the camera target in imageUri is kept after
                    // a gallery pick.
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    // Decodes the picked image at full size. It becomes both the preview and
                    // mSelectedImage, replacing any earlier pick.
                    Bitmap bitmapImageWOD = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                    // Load into image view
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bitmapImageWOD);

                    mSelectedImage = bitmapImageWOD;

                } catch (IOException e) {
                    // Only IOException is caught here; the message is appended to the toast text.
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_PHOTO) {
                try {
                    // The camera result is found through the saved imageUri, resolved to a file
                    // path by UtilsUri.
                    Bitmap bm = BitmapFactory.decodeFile(UtilsUri.getRealPathFromUri(getActivity(), imageUri));

                    // Load into image view
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bm);

                    mSelectedImage = bm;
                } catch (Exception ex) {
                    // Camera decode failures are only logged, and the preview stays as it was.
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Unregisters the observer added in onCreateView so that results stop reaching a closed
        // dialog.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }
}
