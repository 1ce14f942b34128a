/*
 * Runs a full-screen dialog that creates a new box or edits an existing one, with a name, an
 * optional feed URL, a description and an optional image. Saving is a chain of steps. First come
 * local checks. A new box is then looked up by feed URL and by name, the feed is checked by a
 * background service, and the image is sent to an upload service. The repositories are written
 * last. The two service replies come back through static handlers that reach the current fragment
 * through a weak reference, and the steps pass work along through mBox, mIsEditing, mHasFeedUrl
 * and mLoader.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceImageUploader;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSValidator;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.repositories.subscriptions.RepositoryUserBoxes;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.MapsInitializer;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class FragmentCreateBox extends FragmentFullScreenDialog implements View.OnClickListener, IActivityResultObserver {

    /**
     * Request code for the image picker. The picker is started from the activity, so its result
     * reaches this fragment only through the observer that onCreateView registers.
     */
    public static final int BOX_PHOTO_SELECTED = 992;

    private SwitchCompat mFollowSwitch;
    private ScrollView mScrollView;

    private MaterialEditText mBoxNameEditText;
    private MaterialEditText mBoxUrlEditText;
    private MaterialEditText mBoxDescription;

    /**
     * Bitmap decoded from the picked image. When it is non-null, save uploads it before writing
     * the box. It is recycled once the box is created or updated.
     */
    private Bitmap mSelectedImage;
    private View mFollowSection;

    private ImageView mBoxImageView;

    /**
     * Set to true only when setmBox supplied a box with a non-empty id. It selects the update
     * path, skips the existence lookups and bypasses the created-box limit.
     */
    private boolean mIsEditing = false;
    /**
     * Box being built. If setmBox is called before the view exists, the dialog opens in edit mode;
     * otherwise onCreateView makes a fresh Box. The text fields are copied into it in performSave,
     * and later steps read only this object.
     */
    private Box mBox;
    /**
     * Whether the save must check a feed. performLocalValidations recomputes it from the URL field
     * on every save, so the value set in onCreateView is replaced before it is read.
     */
    private boolean mHasFeedUrl;
    /**
     * File name returned by the upload service, which UploaderHandler appends to the upload base
     * URL.
     */
    private String mImageUrl = "";
    /**
     * Non-cancelable progress dialog opened by performSave. Whichever step ends the save dismisses
     * it: create, update, an error, or a duplicate dialog button.
     */
    private MaterialDialog mLoader;

    /**
     * Static so a reply from a service started by an earlier instance of this fragment still finds
     * a handler. onCreateView points it at the current instance.
     */
    static UploaderHandler mImageHandler;
    static ValidatorHandler mHandler;

    /**
     * Receives the created or updated box, or an existing box the user chose instead. It may be
     * null, so every call is guarded.
     */
    private ActionsInterface mInterface;

    public FragmentCreateBox() {
        mHasFeedUrl = false;
    }

    public static FragmentCreateBox newInstance() {
        return new FragmentCreateBox();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Inflate the layout for this fragment
        MapsInitializer.initialize(getActivity());
        View view = inflater.inflate(R.layout.fragment_create_box, container, false);
        // Lets this fragment receive activity results for the image picker. onDismiss removes it
        // again.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);
        // Reuses the static handler and points it at this instance, so a reply still pending from
        // a service reaches the live fragment.
        if (mHandler == null) {
            mHandler = new ValidatorHandler(this);
        } else {
            mHandler.setTarget(this);
        }
        if (mImageHandler==null) {
            mImageHandler = new UploaderHandler(this);
        } else {
            mImageHandler.setTarget(this);
        }
        mFollowSwitch = (SwitchCompat) view.findViewById(R.id.follow_switch);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);
        view.findViewById(R.id.save_button).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        mFollowSection = view.findViewById(R.id.follow_section);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_area);
        mBoxNameEditText = (MaterialEditText) view.findViewById(R.id.box_name);
        mBoxUrlEditText = (MaterialEditText) view.findViewById(R.id.box_url);
        mBoxDescription = (MaterialEditText) view.findViewById(R.id.description);
        mBoxImageView = (ImageView) view.findViewById(R.id.box_image);
        view.findViewById(R.id.box_image_section).setOnClickListener(this);

        // mBox is non-null here only if setmBox ran before view creation.
        if (mBox != null) {
            //This is an edit case
            if (!mBox.getmId().equals("")) {
                mIsEditing = true;
                if (!mBox.getmFeedUrl().equals("")) {
                    if (mBox.getmFeedUrl().equals("http://")) {
                        mHasFeedUrl = true;
                    }
                }
            }
            // Runs for any box passed in, even one with an empty id. It hides the follow section
            // and fills the fields.
            initViewsForEditMode();
        } else {
            // Fresh box whose author is the current user's uid.
            mBox = new Box();
            mBox.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        }
        return view;
    }

    private void showImageUploadError() {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image),Toast.LENGTH_LONG).show();
    }

    private void initViewsForEditMode() {
        // The fields exist only after inflation, so this does nothing if called before
        // onCreateView.
        if (mBox!=null&&mBoxUrlEditText!=null) {
            mFollowSection.setVisibility(View.GONE);
            mBoxNameEditText.setText(mBox.getmBoxName());
            mBoxUrlEditText.setText(mBox.getmFeedUrl());
            mBoxDescription.setText(mBox.getmDescription());
            // Loads the stored image only when there is a URL; otherwise the layout's own image
            // stays.
            if (mBox.getmImageUrl() != null && !mBox.getmImageUrl().equals("")) {
                Picasso.with(getContext()).load(mBox.getmImageUrl()).into(mBoxImageView);
            }
        }
    }

    private void saveBox() {
        //Ensure that the user is in a valid state to perform this action.
        if (ApplicationWODFire.USER_CONNECTED) {
            // Free users may create one box. For example, with boxesCreated at 1, isPro false and
            // a new box, the upgrade dialog is shown and nothing is saved. Edits always pass this
            // check.
            if (ManagerUserProfile.getInstance().getUserProfile().getmBoxesCreated()>=1&&
                    !ManagerUserProfile.getInstance().getUserProfile().ismIsPro()&&!mIsEditing) {
                UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade_to_pro");
            } else {
                // Errors are shown on the fields, and nothing is saved when validation fails.
                if (performLocalValidations()) {
                    performSave();
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    private void performSave() {
        mBox.setmOfficial(false);
        // Gives the box the default image when it has none. A later upload replaces this URL.
        if (mBox.getmImageUrl()==null) {
            mBox.setmImageUrl("https://media.example/uploads/default_180.png");
        } else if (mBox.getmImageUrl().equals("")) {
            mBox.setmImageUrl("https://media.example/uploads/default_180.png");
        }
        mLoader = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.loading))
                .content(getString(R.string.validating_box_data))
                .progress(true, 0)
                .cancelable(false)
                .show();
        // Copies the form into mBox, because every later step, including the async callbacks,
        // reads mBox rather than the views.
        mBox.setmBoxName(mBoxNameEditText.getText().toString());
        mBox.setmFeedUrl(mBoxUrlEditText.getText().toString());
        mBox.setmDescription(mBoxDescription.getText().toString());
        // Edits skip the URL and name lookups. New boxes with a feed start with the URL lookup,
        // which then leads to the name lookup.
        if (mIsEditing) {
            if (mHasFeedUrl) {
                validateFeedUrl();
            } else {
                updateBoxOrUploadImage();
            }
        } else {
            if (mHasFeedUrl) {
                checkUrlExists();
            } else {
                checkBoxNameExists();
            }
        }
    }

    /**
     * Only the file name goes to the upload service, and the bitmap is written to private storage
     * first. createBox runs later, from UploaderHandler, when the upload reply arrives. If writing
     * the file throws, the error is shown and nothing is uploaded.
     */
    private void createBoxOrUploadImage() {
        if (mSelectedImage != null) {
            mLoader.setContent(getString(R.string.uploading_image));
            Intent uploadServiceIntent = new Intent(getActivity(), ServiceImageUploader.class);
            if (!writeSelectedImage(uploadServiceIntent)) {
                return;
            }
            //Create a new messenger.
            Messenger messenger = new Messenger(mImageHandler);
            uploadServiceIntent.putExtra("MESSENGER",messenger);
            getActivity().startService(uploadServiceIntent);
        } else {
            createBox();
        }
    }

    private void createBox() {
        if (mLoader != null) {
            mLoader.dismiss();
        }
        RepositoryBox repositoryBox = new RepositoryBox();
        // The repository returns the new id, which is stored on mBox and used by every write
        // below.
        String boxId = repositoryBox.createBox(mBox);
        mBox.setmId(boxId);
        UserPublic currentUser = ManagerUserProfile.getInstance().getUserProfile();
        new RepositoryUser().incrementNumberOfBoxesCreated(currentUser.getmUid());
        // Also bumps the local profile count, so the one-box check in saveBox sees the new box
        // without a refetch.
        currentUser.incrementBoxesCreated();
        new RepositoryUserBoxes().addBoxToUser(boxId, currentUser.getmUid());
        if (mInterface != null) {
            // The follow switch tells the listener whether the user wants to follow the box they
            // just created.
            mInterface.boxCreated(mBox, mFollowSwitch.isChecked());
        }
        repositoryBox.addAdmin(boxId, currentUser.getmUid());
        if (mSelectedImage != null) {
            // Recycled only after the listener call; the bitmap cannot be drawn after this.
            mSelectedImage.recycle();
        }
        this.dismiss();
    }

    /**
     * Writes the selected image to the private file bitmap.png and names it in the upload intent.
     * On failure the upload error is shown, the loader dismissed, and false returned.
     */
    private boolean writeSelectedImage(Intent uploadServiceIntent) {
        FileOutputStream fos = null;
        try {
            fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
            // Compressed as JPEG at quality 100 into the app's private file.
            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            uploadServiceIntent.putExtra("image", "bitmap.png");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showImageUploadError();
            mLoader.dismiss();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as the create variant. The upload reply goes through UploaderHandler, which calls
     * updateBox because mIsEditing is true.
     */
    private void updateBoxOrUploadImage() {
        if (mSelectedImage != null) {
            mLoader.setContent(getString(R.string.uploading_image));
            Intent uploadServiceIntent = new Intent(getActivity(), ServiceImageUploader.class);
            if (!writeSelectedImage(uploadServiceIntent)) {
                return;
            }
            //create a new messenger.
            Messenger messenger = new Messenger(mImageHandler);
            uploadServiceIntent.putExtra("MESSENGER",messenger);
            getActivity().startService(uploadServiceIntent);
        } else {
            updateBox();
        }
    }

    private void updateBox() {
        if (mLoader != null) {
            mLoader.dismiss();
        }
        RepositoryBox repository = new RepositoryBox();
        repository.updateBox(mBox);
        if (mInterface != null) {
            mInterface.boxCreated(mBox, mFollowSwitch.isChecked());
        }
        // If the edited box is the user's currently selected box, the manager's copy is replaced
        // so it holds the new fields.
        if (ManagerBoxes.getInstance().getmUserSelectedBox().getmId().equals(mBox.getmId())) {
            ManagerBoxes.getInstance().setmUserSelectedBox(mBox);
        }
        if (mSelectedImage != null) {
            mSelectedImage.recycle();
        }
        this.dismiss();
    }

    private void checkUrlExists() {
        RepositoryBox repositoryBox = new RepositoryBox();
        // The lookup answers asynchronously. isAdded skips the reply when the fragment is no
        // longer attached.
        repositoryBox.getBoxByURL(mBox.getmFeedUrl(), new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box boxInfo) {
                if(isAdded()) {
                    // No box with this feed URL leads on to the name check; a match asks the user
                    // what to do.
                    if (boxInfo == null) {
                        checkBoxNameExists();
                    } else {
                        showBoxUrlAlreadyExistsDialog(boxInfo);
                    }
                }
            }
        });
    }

    private void checkBoxNameExists() {
        RepositoryBox repositoryBox = new RepositoryBox();
        repositoryBox.getBoxByName(mBox.getmBoxName(), new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box boxInfo) {
                if(isAdded()) {
                    // With no name clash, the next step is feed validation when there is a feed
                    // URL, otherwise image upload or creation.
                    if (boxInfo == null) {
                        if (mHasFeedUrl) {
                            validateFeedUrl();
                        } else {
                            createBoxOrUploadImage();
                        }
                    } else {
                        showBoxNameAlreadyExistsDialog(boxInfo);
                    }
                }
            }
        });
    }

    private void validateFeedUrl() {
        Intent validatorIntent = new Intent(getActivity(), ServiceRSSValidator.class);
        // The feed URL is passed as intent data. The reply comes to ValidatorHandler, with arg1
        // equal to RESULT_OK on success.
        validatorIntent.setData(Uri.parse(mBox.getmFeedUrl()));
        validatorIntent.putExtra("MESSENGER", new Messenger(mHandler));
        getActivity().startService(validatorIntent);
    }

    private void showInvalidFeedDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.invalid_feed_url))
                .content(getString(R.string.error_invalid_feed_url))
                .positiveText(getString(R.string.close ))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Closing only dismisses the loader, so the form stays open and the URL
                        // can be corrected.
                        if (mLoader !=null) {
                            mLoader.dismiss();
                        }
                    }
                }).show();

    }

    /**
     * Here "no" selects the existing box and closes this dialog, and "yes" continues the save,
     * with feed validation when there is a feed URL.
     */
    private void showBoxNameAlreadyExistsDialog(final Box existingBox) {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.box_name_already_exists))
                .content(getString(R.string.error_box_name_already_exists_1)
                        + " " + existingBox.getmFeedUrl() + " "
                        + getString(R.string.error_box_name_already_exists_2)
                        + " "+String.valueOf(existingBox.getmFollowersNum())
                        + " " + getString(R.string.error_box_name_already_exists_3))
                .positiveText(getString(R.string.no))
                .negativeText(getString(R.string.yes))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        //That's what a negative is here
                        if (mHasFeedUrl) {
                            validateFeedUrl();
                        } else {
                            createBoxOrUploadImage();
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (mLoader !=null) {
                            mLoader.dismiss();
                        }
                        if (mInterface != null) {
                            mInterface.boxSelected(existingBox);
                        }
                        dismiss();
                    }
                }).show();

    }

    /**
     * Here "yes" goes straight to createBoxOrUploadImage, skipping both the name check and feed
     * validation. "No" selects the existing box and closes the dialog.
     */
    private void showBoxUrlAlreadyExistsDialog(final Box existingBox) {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.box_url_already_exists))
                .content(getString(R.string.error_box_url_already_exists_1)
                        + " " + existingBox.getmBoxName() + " "
                        + getString(R.string.error_box_url_already_exists_2)
                        + " " + String.valueOf(existingBox.getmFollowersNum())
                        + " " + getString(R.string.error_box_url_already_exists_3))
                .positiveText(getString(R.string.no))
                .negativeText(getString(R.string.yes))
                .negativeColor(getResources().getColor(R.color.alizarin))
                .positiveColor(getResources().getColor(R.color.alizarin))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        //That's what a negative is here
                        createBoxOrUploadImage();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (mLoader !=null) {
                            mLoader.dismiss();
                        }
                        if (mInterface != null) {
                            mInterface.boxSelected(existingBox);
                        }
                        dismiss();
                    }
                }).show();
    }

    /**
     * Method to verify initial entered data.
     * @return True if everything's good. False otherwise.
     */
    private boolean performLocalValidations() {
        //Ensure entered data is valid
        boolean isEverythingValid = true;
        // An empty name marks the field with an error but does not stop mHasFeedUrl from being
        // recomputed below.
        if (mBoxNameEditText.getText().toString().equals("")) {
            mBoxNameEditText.setError(getString(R.string.error_enter_a_box_name));
            isEverythingValid = false;
        }
        if (mBoxUrlEditText.getText().toString().equals("")) {
            mHasFeedUrl = false;
        } else if (mBoxUrlEditText.getText().toString().equals("http://")) {
            mHasFeedUrl = false;
        } else {
            mHasFeedUrl = true;
        }
        return isEverythingValid;
    }

    @Override
    public void onClick(View view) {
        // Both save views start the same save.
        switch (view.getId()) {
            case R.id.cancel_button:
                this.dismiss();
                break;
            case R.id.box_image_section:
                openImagePicker();
                break;
            case R.id.save:
                saveBox();
                break;
            case R.id.save_button:
                saveBox();
                break;
        }
    }

    /**
     * Must be called before onCreateView for the dialog to open in edit mode.
     */
    public void setmBox(Box mBox) {
        this.mBox = mBox;
    }

    private void openImagePicker() {
        // The picker opens only when the parent class's permission check for REQUEST_CODE_CAMERA
        // passes.
        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            Intent pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pictureActionIntent.setType("image/*");
            // Started on the activity, so the result comes back through activityResultCalled.
            getActivity().startActivityForResult(pictureActionIntent, BOX_PHOTO_SELECTED);
        }
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // The observer is application-wide, so results that arrive while the fragment is detached
        // are ignored.
        if (isAdded()) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case BOX_PHOTO_SELECTED:
                        try {
                            // BitmapFactory returns null for content it cannot decode.
                            // mSelectedImage then stays null, and no upload happens.
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                            Bitmap userUploadedImage = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            mBoxImageView.setImageBitmap(userUploadedImage);
                            mSelectedImage = userUploadedImage;
                        } catch (FileNotFoundException e) {
                            Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregisters so the application stops passing activity results to a dismissed dialog.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    public void setmInterface(ActionsInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * boxCreated is called after both a create and an update. boxSelected is called when the user
     * picks an existing duplicate instead.
     */
    public static interface ActionsInterface {
        public void boxCreated(Box mCreatedBox, boolean shouldFollowCreatedBox);
        public void boxSelected(Box mSelectedBox);
    }

    /**
     * Handler for the service, in case our users want to know how validation went
     */
    private static class ValidatorHandler extends Handler {

        /**
         * Weak so the static handler does not keep a dismissed fragment alive.
         */
        private WeakReference<FragmentCreateBox> mTarget;

        ValidatorHandler(FragmentCreateBox target) {
            mTarget = new WeakReference<FragmentCreateBox>(target);
        }

        public void setTarget(FragmentCreateBox target) {
            // Switches the handler to a new fragment instance without creating a new handler.
            mTarget.clear();
            mTarget = new WeakReference<FragmentCreateBox>(target);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            FragmentCreateBox target = mTarget.get();
            // The reply is ignored when the fragment has been collected or is detached.
            if (target!=null&&target.isAdded()) {
                if (msg.arg1 == Activity.RESULT_OK) {
                    //Create to go next to image upload or create box.
                    if (target.mIsEditing) {
                        // A valid feed moves on to the image step, which then updates or creates
                        // the box.
                        target.updateBoxOrUploadImage();
                    } else {
                        target.createBoxOrUploadImage();
                    }
                } else {
                    target.showInvalidFeedDialog();
                }
            }
        }
    }

    /**
     * Handler for the service, in case our users want to know how image upload went
     */
    private static class UploaderHandler extends Handler {

        private WeakReference<FragmentCreateBox> mTarget;

        UploaderHandler(FragmentCreateBox target) {
            mTarget = new WeakReference<FragmentCreateBox>(target);
        }

        public void setTarget(FragmentCreateBox target) {
            mTarget.clear();
            mTarget = new WeakReference<FragmentCreateBox>(target);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Returns quietly when the fragment has been collected.
            FragmentCreateBox target = mTarget.get();
            if (target == null) {
                return;
            }
            if (msg.arg1 == Activity.RESULT_OK) {
                //Image uploaded, go on to create or update the box.
                target.mImageUrl = msg.getData().getString("image");
                String s3Url = "https://media.example/uploads/" + target.mImageUrl;
                target.mBox.setmImageUrl(s3Url);
                if (target.mIsEditing) {
                    target.updateBox();
                } else {
                    target.createBox();
                }
            } else {
                // On failure the error toast shows and the loader closes, but the dialog stays
                // open so the user can try again.
                target.showImageUploadError();
                target.mLoader.dismiss();
            }
        }
    }
}
