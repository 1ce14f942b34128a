package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v7.widget.SwitchCompat;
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
import com.Solrovik.crossfitfeeds.helpers.DailyWODHelper;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.batch.RepositoryPushNotifications;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogAttachImage;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDatePicker;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsUri;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Fragment dialog used for handling addition and edition of daily wods.
 */
public class FragmentCreateDailyWOD extends FragmentFullScreenDialog implements View.OnClickListener, IActivityResultObserver{

    /**
     * Request codes for startActivityForResult. activityResultCalled uses them to tell gallery and
     * camera results apart, so the two must stay distinct.
     */
    public static final int PHOTO_SELECTED = 991;
    public static final int CAMERA_PHOTO = 992;

    /* UI Elements*/
    @Bind(R.id.post_image) ResizeableImageView mPostImage;
    private MaterialEditText mWODDescriptionEditText;
    private MaterialEditText mWODTitleEditText;
    @Bind(R.id.date_data) TextView mDateTextView;
    @Bind(R.id.sharing_options_section) View mSharingOptionsSection;
    @Bind(R.id.date_section) View mDateSection;
    @Bind(R.id.date_divider) View mDateDivider;
    @Bind(R.id.share_divider) View mShareDivider;
    @Bind(R.id.push_switch) SwitchCompat mSendPush;
    @Bind(R.id.push_section) View mPushSection;
    @Bind(R.id.push_divider) View mPushDivider;

    /*Loader*/
    private MaterialDialog mLoader;

    /*Data*/
    private DailyWOD mWOD;
    private Bitmap mSelectedImage;
    /**
     * Holds the file name the upload service sends back. UploaderHandler builds the WOD's image
     * URL from it.
     */
    private String mImageUrl = "";
    /**
     * The image URL the WOD had when editing began. saveWOD uses it to decide whether an old image
     * must be deleted after a replacement or a removal.
     */
    private String mOriginalImageUrl;
    private boolean mImageRemoved = false; //Flag to know if the user wants to remove the image from the wod.
    private SwitchCompat mPublicSwitch;
    /**
     * Empty means no starting date was set, and a new WOD then takes today's date.
     */
    private String mCompoundId = "";
    /**
     * Reused across picker openings. A MediaStore entry is inserted only the first time, and the
     * camera writes its photo there.
     */
    private Uri imageUri; //Uri where the camera stores the photo

    /*GroupState*/
    private boolean mIsEditing = false;

    /* (non-javadoc)
    * we need to use a handler Uploader handler, to get messenger response from background service worker to do many tasks on the UI thread.
    * This handler is declared as static to prevent memory leaks.
    */
    private static UploaderHandler mImageHandler;

    /**
     *
     * @return new instance of the daily wod fragment.
     */
    public static FragmentCreateDailyWOD newInstance(){
        return new FragmentCreateDailyWOD();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View v = inflater.inflate(R.layout.fragment_post_daily_wod, container, false);
        ButterKnife.bind(this, v);

        //Register for result, to get the activity result from the attaching image process
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        /*
        * we need to use a handler Uploader handler, to get messenger response from background service worker to do many tasks on the UI thread.
        * This handler is declared as static to prevent memory leaks.
        */
        if(mImageHandler == null){
            mImageHandler = new UploaderHandler(this);
        }
        else{
            mImageHandler.setTarget(this);
        }

        v.findViewById(R.id.cancel_button).setOnClickListener(this);
        v.findViewById(R.id.save_button).setOnClickListener(this);
        v.findViewById(R.id.save).setOnClickListener(this);
        mWODTitleEditText = (MaterialEditText)v.findViewById(R.id.wod_title);
        mWODDescriptionEditText = (MaterialEditText)v.findViewById(R.id.wod_description);
        mPublicSwitch = (SwitchCompat)v.findViewById(R.id.public_switch);

        /*Check if we must configure the dialog for editing.*/
        if(mWOD != null){
            mOriginalImageUrl = mWOD.getmImageUrl(); //we store the original wod image url to later check if we must remove it.
            mIsEditing = true;
            initViewsForEditMode();
        }
        else{
            //Create a new wod.
            mWOD = new DailyWOD();
            //Check if a date has been specified as a starting point.
            if(mCompoundId.equals("")){
                // The compound id stands for the WOD's date. Today's date is used when no starting
                // compound id was given.
                mWOD.setCompoundId(UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime()));
            }
            else{
                mWOD.setCompoundId(mCompoundId);
            }
            mDateTextView.setText(UtilsCompoundId.getFormattedDate(mWOD.getCompoundId()));
            mWOD.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        }

        // Push notifications are offered only for an official box that is not inactive. Otherwise
        // the section is hidden.
        if(!ManagerBoxes.getInstance().getmUserSelectedBox().ismOfficial() || ManagerBoxes.getInstance().getmUserSelectedBox().ismInactive()){
            mPushSection.setVisibility(View.GONE);
            mPushDivider.setVisibility(View.GONE);
        }
        else{
            mPushSection.setVisibility(View.VISIBLE);
            mPushDivider.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Method that initializes the fragment elements when we are editing a wod.
     */
    private void initViewsForEditMode(){
        // Date and sharing sections are hidden because an edit does not change them.
        if(mWOD != null){
            mShareDivider.setVisibility(View.GONE);
            mDateDivider.setVisibility(View.GONE);
            mWODTitleEditText.setText(mWOD.getmTitle());
            mWODDescriptionEditText.setText(mWOD.getContent());
            mSharingOptionsSection.setVisibility(View.GONE);
            mDateSection.setVisibility(View.GONE);
            //Config the initial image
            if(mWOD.getmImageUrl() != null && !mWOD.getmImageUrl().isEmpty()){
                mPostImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(mWOD.getmImageUrl()).into(mPostImage);
                mOriginalImageUrl = mWOD.getmImageUrl();
            }
            else{
                mPostImage.setVisibility(View.GONE);
                mOriginalImageUrl = mWOD.getmImageUrl();
            }

        }

    }

    /**
     * Method that sets the wod for edition.
     * @param WOD the wod to be edited.
     */
    public void setmWOD(DailyWOD WOD) {
        this.mWOD = WOD;
    }

    /**
     * Called when the user wants to attach an image.
     */
    @OnClick(R.id.image) void onAttachImageClicked(){
        // The camera needs a target Uri before the picker opens. It is created once and kept in
        // imageUri.
        if(hasCameraPermission(REQUEST_CODE_CAMERA)){
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = (getActivity()).getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            openImagePicker(false); //False, so we can show all the source cases (Camera, gallery, and remove image).
        }
    }

    /**
     * Method that launches the image picker.
     */
    @OnClick(R.id.post_image) void onImageClicked(){
        if(hasCameraPermission(REQUEST_CODE_CAMERA)){
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = (getActivity()).getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            openImagePicker(true); //True, so we can only select between camera or gallery.
        }
    }

    /**
     * Method that called when the user wants to remove an image.
     */
    private void removeImage(){
        // The flag matters only when editing: saveWOD then deletes the original image and clears
        // the URL. Clearing mSelectedImage means no upload is started.
        mImageRemoved = true;
        mSelectedImage = null;
        mPostImage.setVisibility(View.GONE);
    }

    /**
     * Method called when the user tries to select a date.
     */
    @OnClick(R.id.date_section) void onDateClicked(){
        openDatePickerDialog();
    }

    /**
     * Method that launches the date picker.
     */
    private void openDatePickerDialog(){
        DialogDatePicker dialogDatePicker = new DialogDatePicker();
        // Preselects the WOD's current date. The chosen compound id is written straight into mWOD.
        dialogDatePicker.setmCompoundId(mWOD.getCompoundId());
        dialogDatePicker.setmInterface(new DialogDatePicker.DatePickerInterface() {
            @Override
            public void dateSelected(String compoundIdForSelectedDate, Calendar selectedDate) {
                mWOD.setCompoundId(compoundIdForSelectedDate);
                mDateTextView.setText(UtilsCompoundId.getFormattedDate(mWOD.getCompoundId()));
            }
        });
        dialogDatePicker.show(getFragmentManager(), "datePicker");
    }

    /**
     * Method called in order to save the post.
     */
    private void saveWOD(){
        // Nothing is saved while the user is disconnected; only a toast is shown.
        if(ApplicationWODFire.USER_CONNECTED){
            if(performLocalValidations()){
                // Edit path. With a new image, the update finishes in UploaderHandler once the
                // upload replies. Without one, the update happens right away.
                if(mIsEditing){

                    //Set the data with the UI values. We don't care about the other values because we are not going to update them.
                    mWOD.setDescription(mWODDescriptionEditText.getText().toString());
                    mWOD.setContent(mWODDescriptionEditText.getText().toString());
                    mWOD.setTitle(mWODTitleEditText.getText().toString());

                    if(mSelectedImage != null){
                        //Launch the message, since we are going to upload an image.
                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();
                        //Prepare the background service worker to upload the image.
                        Intent sendImage = new Intent(getActivity(), ServicePostImageUploader.class);
                        FileOutputStream fileOutputStream = null;
                        try {
                            // The bitmap reaches the service as a private file name, not inside
                            // the Intent. Both paths use the same name, so each save overwrites
                            // the file.
                            fileOutputStream = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                            // Written as JPEG at full quality.
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close(); //Close the stream
                            //Pass the name of the stored file to the service
                            sendImage.putExtra("image", "bitmap.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fileOutputStream != null) {
                                try { fileOutputStream.close(); } catch (Exception ignored) { }
                            }
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }
                        // The service replies through this Messenger. The reply's arg1 carries the
                        // result code that UploaderHandler checks.
                        sendImage.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(sendImage);

                    }
                    else{
                        // Deletes only an image that existed and that the user chose to remove.
                        // The URL is cleared before the update is saved.
                        if(mOriginalImageUrl != null && !mOriginalImageUrl.isEmpty() && mImageRemoved){ //Start deletion of the removed image.
                            Intent deleteImage = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                            deleteImage.setData(Uri.parse(mOriginalImageUrl));
                            ApplicationWODFire.getInstance().startService(deleteImage);
                            mWOD.setmImageUrl("");
                        }
                        updateWOD();
                    }
                }
                else{
                    // Public state is set only on creation, since edit mode hides the sharing
                    // section.
                    mWOD.setmIsPublic(mPublicSwitch.isChecked()); //Setting public state
                    mWOD.setDescription(mWODDescriptionEditText.getText().toString());
                    mWOD.setContent(mWODDescriptionEditText.getText().toString());
                    mWOD.setTitle(mWODTitleEditText.getText().toString());
                    // With an image, createWOD runs from UploaderHandler after the upload replies,
                    // not here.
                    if(mSelectedImage != null){
                        //Launch the message, since we are going to upload an image.
                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();
                        //Prepare the background service worker to upload the image.
                        Intent sendImage = new Intent(getActivity(), ServicePostImageUploader.class);
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close(); //Close the stream
                            //Pass the name of the stored file to the service
                            sendImage.putExtra("image", "bitmap.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fileOutputStream != null) {
                                try { fileOutputStream.close(); } catch (Exception ignored) { }
                            }
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }
                        sendImage.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(sendImage);
                    }
                    else{
                        createWOD();
                    }
                }
            }
        }
        else{
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method that displays an upload image error.
     */
    private void showImageUploadError(){
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    /**
     * Method that updates the daily wod if that's what we are doing.
     */
    private void updateWOD(){
        // The dialog is dismissed right after the update call; no result is awaited.
        new DailyWODHelper().updateDailyWod(mWOD);
        dismiss(); //Dismiss the dialog.
    }

    /**
     * Method that creates the daily wod if that's what we are doing.
     */
    private void createWOD(){
        // Posts under the user's selected box. The push and the confirmation dialog follow without
        // checking the post's outcome.
        new DailyWODHelper().postDailyWodIfNeeded(mWOD, ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        //Send a push notification if the user tapped the button to share the wod.
        if(mSendPush.isChecked()){
            new RepositoryPushNotifications().sendNotification(mWOD.getmTitle(), mWOD.getContent(), ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        }
        //Show our custom dialog to share.
        FragmentDailyWodPosted postedWod = FragmentDailyWodPosted.newInstance();
        postedWod.setStyle(STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        postedWod.setmWod(mWOD);
        // This dialog closes only once the confirmation dialog reports it was dismissed.
        postedWod.setmInterface(new FragmentDailyWodPosted.DialogActionInterface() {
            @Override
            public void dialogDismissed() {
                dismiss();
            }
        });
        postedWod.show(getFragmentManager(), "dialog");
    }

    /**
     * Method that performs local validations for the daily wod.
     * @return true, if everything is ok.
     */
    private boolean performLocalValidations(){
        // Every check runs, so each empty field shows its error at once instead of stopping at the
        // first.
        boolean valid = true;

        if(mWODDescriptionEditText.getText().toString().equals("")){
            mWODDescriptionEditText.setError(getString(R.string.error_enter_a_wod_description));
            valid = false;
        }
        if(mWODTitleEditText.getText().toString().equals("")){
            mWODTitleEditText.setError(getString(R.string.error_enter_a_wod_title));
            valid = false;
        }
        // An inactive box blocks saving even when both fields are filled.
        if(ManagerBoxes.getInstance().getmUserSelectedBox().ismInactive()){
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.sorry))
                    .content(getString(R.string.error_inactive_box))
                    .positiveText(getString(R.string.close))
                    .positiveColor(getResources().getColor(R.color.alizarin))
                    .show();
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        // save_button and save both lead to saveWOD.
        switch (v.getId()){
            case R.id.save_button:
                saveWOD();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.save:
                saveWOD();
                break;
        }
    }

    /**
     * Method that launch the attach image dialog.
     */
    private void openImagePicker(boolean mCameraOrGallery){
        // Only pro users can attach images; others get the upgrade dialog.
        if(ManagerUserProfile.getInstance().getUserProfile().ismIsPro()){
            DialogAttachImage attachImage = DialogAttachImage.newInstance(mCameraOrGallery); //Pass if we can add or remove.
            attachImage.setStyle(STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);
            attachImage.setPickerInterface(new DialogAttachImage.AttachImagePickerInterface() {
                @Override
                public void sourceOptionsSelected(int mSourceId) {
                    switch (mSourceId){
                        case 0: //Camera
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Started on the activity, so the result comes back through
                            // activityResultCalled, not this fragment's onActivityResult.
                            getActivity().startActivityForResult(takePictureIntent, CAMERA_PHOTO);
                            break;
                        case 1: //Gallery
                            Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                            pickPhoto.setType("image/*");
                            getActivity().startActivityForResult(pickPhoto, PHOTO_SELECTED);
                            break;
                        case 2: //Remove image
                            removeImage();
                            break;
                    }
                }
            });
            attachImage.show(getFragmentManager(), "attach_image");
        }
        else{
            UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");
        }
    }

    @Override
     public void activityResultCalled(int mRequestCode, int mResultCode, Intent mIntent) {
        //validate if the fragment is currently added to an activity.
        if(isAdded()){
            if (mResultCode == Activity.RESULT_OK && mRequestCode == PHOTO_SELECTED) {
                try {
                    // This local shadows the camera Uri field, which is left unchanged.
                    Uri imageUri = mIntent.getData();
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    // BitmapFactory returns null for data it cannot decode. mSelectedImage is then
                    // null, and saving skips the upload.
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    try { imageStream.close(); } catch (IOException ignored) { }
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(selectedImage);
                    mSelectedImage = selectedImage;
                } catch (FileNotFoundException e) {
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else if (mResultCode == Activity.RESULT_OK && mRequestCode == CAMERA_PHOTO){
                try {
                    // The camera wrote to imageUri, so the photo is read back from that Uri's file
                    // path.
                    Bitmap selectedImage = BitmapFactory.decodeFile(UtilsUri.getRealPathFromUri(getActivity(), imageUri));
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(selectedImage);
                    mSelectedImage = selectedImage;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After recycle the bitmap cannot be drawn or compressed again.
        if (mSelectedImage != null) {
            mSelectedImage.recycle(); //Clear the bitmap
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops picker results from reaching a dismissed dialog.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    /**
     * Method that sets the compoundId from which the date must start.
     * @param compoundId compound id of the starting date.
     */
    public void setmCompoundId(String compoundId) {
        mCompoundId = compoundId;
    }

    /**
     * Static, so it keeps no implicit reference to the fragment.
     */
    private static class UploaderHandler extends Handler {

        /* The handler is static and holds the fragment only weakly, to prevent a memory leak*/
        private WeakReference<FragmentCreateDailyWOD> mTarget;


        UploaderHandler(FragmentCreateDailyWOD target){
            this.mTarget = new WeakReference<>(target);
        }

        public void setTarget(FragmentCreateDailyWOD target) {
            // Drops the reference to the previous fragment before pointing at the new one.
            mTarget.clear();
            this.mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentCreateDailyWOD fragmentCreateDailyWOD = mTarget.get();
            if(fragmentCreateDailyWOD == null){
                return;
            }
            // Only RESULT_OK counts as success. Any other code shows the upload error.
            if(msg.arg1 == Activity.RESULT_OK){
                // The "image" key holds the stored file name. The WOD URL is the fixed base plus
                // that name, e.g. name "a1.jpg" gives base + "a1.jpg".
                fragmentCreateDailyWOD.mImageUrl = msg.getData().getString("image");
                String url = "https://s3.amazonaws.com/wodbookpostimages/" + fragmentCreateDailyWOD.mImageUrl;
                fragmentCreateDailyWOD.mWOD.setmImageUrl(url);

                if(fragmentCreateDailyWOD.mIsEditing){
                    // The new upload replaces the original image, so the original is sent for
                    // deletion.
                    if(fragmentCreateDailyWOD.mOriginalImageUrl != null && !fragmentCreateDailyWOD.mOriginalImageUrl.isEmpty()){
                        Intent deleteImage = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                        deleteImage.setData(Uri.parse(fragmentCreateDailyWOD.mOriginalImageUrl));
                        ApplicationWODFire.getInstance().startService(deleteImage);
                    }
                    fragmentCreateDailyWOD.updateWOD();
                }
                else{
                    fragmentCreateDailyWOD.createWOD();
                }
                // The loader is dismissed in both branches, after the WOD has been saved on
                // success.
                fragmentCreateDailyWOD.mLoader.dismiss();
            }
            else{ //Upload failed
                fragmentCreateDailyWOD.showImageUploadError();
                fragmentCreateDailyWOD.mLoader.dismiss();
            }
        }

    }

}
