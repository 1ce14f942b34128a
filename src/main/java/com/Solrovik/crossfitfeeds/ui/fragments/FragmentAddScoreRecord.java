/*
 * A full-screen dialog fragment for logging or editing a personal record score: it shows the
 * record's exercise, date, type, rep max and value, lets the user change them through picker
 * dialogs, and optionally attaches a camera or gallery image. Edit mode (record already has an id)
 * and add-score mode lock the type and rep max, and edit mode also locks the date. Saving copies
 * the form into the record, validates it, then either posts or updates the record directly, or
 * first uploads the image through a background service whose reply reaches a static handler that
 * finishes the post. Activity results for the image pickers come in through activityResultCalled,
 * which only works while the fragment is registered with the application as an observer, between
 * onCreateView and onDismiss.
 */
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
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageUploader;
import com.Solrovik.crossfitfeeds.helpers.RecordsHelper;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewHexagonalIndicator;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogAttachImage;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDatePicker;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickRM;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickRecordType;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsRecords;
import com.Solrovik.crossfitfeeds.utils.UtilsUri;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class FragmentAddScoreRecord extends FragmentFullScreenDialog implements IActivityResultObserver, HmsPickerDialogFragment.HmsPickerDialogHandler, NumberPickerDialogFragment.NumberPickerDialogHandler {

    //Attach photo/image
    public static final int PHOTO_SELECTED = 991;
    /**
     * Request codes sent with the gallery and camera intents; activityResultCalled matches them to
     * tell the two results apart.
     */
    public static final int CAMERA_PHOTO = 992;
    /**
     * Static so a reply from the upload service still finds a handler after the fragment is
     * recreated; onCreateView points it at the newest instance.
     */
    private static UploaderHandler mImageHandler;
    @Bind(R.id.date_data)
    TextView mLoggingDateTextView;
    @Bind(R.id.your_notes)
    MaterialEditText mYourNotes;
    @Bind(R.id.exercise_name)
    TextView mExerciseName;
    @Bind(R.id.record_value)
    TextView mRecordValue;
    @Bind(R.id.record_value_hint)
    TextView mRecordValueHint;
    @Bind(R.id.record_type)
    TextView mRecordTypeTextView;
    @Bind(R.id.rm)
    TextView mRecordRMTextView;
    @Bind(R.id.post_image)
    ResizeableImageView mPostImage;
    @Bind(R.id.value_icon)
    ViewHexagonalIndicator mValueIcon;
    @Bind(R.id.rm_section)
    RelativeLayout mRmSection;
    @Bind(R.id.rm_decorator)
    View mRmDecorator;
    /**
     * Saved and restored with the instance state but not read elsewhere in this class.
     */
    private String mPostId;
    private boolean mAdDisplayed = false;
    private PersonalRecord mRecord;
    /**
     * Derived in onCreateView from whether the record has an id; gates date, type and rep max
     * changes and chooses update over create on save.
     */
    private boolean mIsEditing = false;
    /**
     * Set by the caller through setIsAddingScore before the view is created; locks type and rep
     * max and keeps the notes field empty.
     */
    private boolean mIsAddingScore = false;
    private MaterialDialog mLoader;
    /**
     * Filled by the upload handler with the name the service returns for the uploaded image.
     */
    private String mImageUrl = "";
    /**
     * Set when the user picks the remove option; only in edit mode without a new image does it
     * trigger deletion of the original image.
     */
    private boolean mImageRemoved = false;
    /**
     * The record's image URL when editing began, used to delete the old image after a replacement
     * upload or a removal.
     */
    private String mOriginalImageUrl;
    /**
     * The decoded image chosen by the user; non-null means save must upload it before posting.
     */
    private Bitmap mSelectedImage;
    private FragmentScoreAddedBase.DialogActionInterface mInterface;
    private View mRootView;
    /**
     * MediaStore entry reserved once for the camera to write into and reused for later captures;
     * the camera result is decoded from its file path.
     */
    private Uri imageUri;


    public static FragmentAddScoreRecord newInstance() {
        FragmentAddScoreRecord addScoreWod = new FragmentAddScoreRecord();
        return addScoreWod;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record, post id and adding-score flag are restored; edit mode is recomputed from the record.
        if (savedInstanceState != null) {
            // Restoring here, before onCreateView, lets the view setup below see the record as if
            // it had been passed in by the caller.
            mRecord = savedInstanceState.getParcelable("record");
            mPostId = savedInstanceState.getString("postId");
            mIsAddingScore = savedInstanceState.getBoolean("isAddingScore");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps the keyboard from opening over the form when the dialog appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mRootView = inflater.inflate(R.layout.fragment_log_record_2, container, false);

        // Must run before any view field is touched; every bound field is null until this call.
        ButterKnife.bind(this, mRootView);

        // Registration is undone in onDismiss; without it the image picker results would never
        // reach activityResultCalled.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        // The handler keeps only a weak reference, so rebinding it here makes pending upload
        // replies go to this instance rather than a destroyed one.
        if (mImageHandler == null) {
            mImageHandler = new UploaderHandler(this);
        } else {
            mImageHandler.setTarget(this);
        }

        //There is a PR
        if (mRecord != null) {
            //Editing a PR, don't update date or type
            if (mRecord.getmId() != null) {
                // A stored record always has an id, so its presence marks edit mode; the original
                // image URL is captured before any change can clear it.
                mIsEditing = true;
                mOriginalImageUrl = mRecord.getmImageUrl();
                initViewsForEditMode();
            }

            //Adding a benchmark workout score or movement score
            if (mIsAddingScore) {
                initViewsForAddMode();
            }
            // Runs after the mode-specific setup because updateRecordTypeViews resets the value to
            // a placeholder, and this method puts the real value back when editing.
            updateViewsWithRecordData();
        }

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("record", mRecord);
        outState.putBoolean("isAddingScore", mIsAddingScore);
        // Only stored when set, since Bundle.getString returns null for a missing key in onCreate
        // anyway.
        if (mPostId != null)
            outState.putString("postId", mPostId);
    }

    private void showImageUploadError() {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.cancel_button)
    void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.save_button)
    void onSaveButtonClicked() {
        saveRecordResults();
    }

    @OnClick(R.id.save)
    void onSaveClicked() {
        saveRecordResults();
    }

    @OnClick(R.id.record_type_section)
    void onRecordTypeSectionClicked() {
        // Type may only change for a brand-new record; otherwise a short message explains why
        // nothing opened.
        if (!mIsEditing && !mIsAddingScore) {
            openTypePickerDialog();
        } else {
            Snackbar.make(mRootView, R.string.error_type_can_not_be_changed, Snackbar.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.rm_section)
    void onRmSectionClicked() {
        if (!mIsEditing && !mIsAddingScore) {
            openRMPickerDialog();
        } else {
            Snackbar.make(mRootView, R.string.error_rm_can_not_be_changed, Snackbar.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.date_section)
    void onDateClicked() {
        // Unlike type and rep max, the date stays changeable in add-score mode and is locked only
        // when editing.
        if (mIsEditing) {
            Snackbar.make(mRootView, getString(R.string.date_of_the_record_can_not_be_changed), Snackbar.LENGTH_SHORT).show();
        } else {
            openDatePickerDialog();
        }
    }

    @OnClick(R.id.record_value_section)
    void onRecordValueClicked() {
        // Opens the picker matching the record type (0 weight, 1 time, 2 reps, 3 distance);
        // results come back through onDialogNumberSet or onDialogHmsSet because this fragment is
        // the target. Any other type opens nothing.
        switch (mRecord.getmResults().getmRecordType()) {
            case 0: { //Weight
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setTargetFragment(this);
                // The label follows the profile's unit setting, which save also copies into the
                // record as its imperial flag.
                if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {
                    npb.setLabelText("LBS");
                } else {
                    npb.setLabelText("KGS");
                }
                npb.show();


            }
            break;
            case 1: { //Time
                HmsPickerBuilder hpb = new HmsPickerBuilder()
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setTargetFragment(this);
                hpb.show();
            }
            break;
            case 2: { //Reps
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setTargetFragment(this);
                npb.setLabelText("REPS");
                npb.show();
            }
            break;
            case 3: { //Distance
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(getFragmentManager())
                        .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                        .setTargetFragment(this);
                if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {
                    npb.setLabelText(getString(R.string.feet_uppercase));
                } else {
                    npb.setLabelText(getString(R.string.meters_upercase));
                }
                npb.show();
            }
            break;
        }
    }

    @OnClick(R.id.image)
    void onAttachImageClicked() {
        // Nothing happens unless the permission check passes.
        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {

            //Reserve a MediaStore entry for the camera photo
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // The false and true arguments here and in onImageClicked are the only difference
            // between the two entry points.
            openImagePicker(false);
        }
    }

    @OnClick(R.id.post_image)
    void onImageClicked() {
        if (hasCameraPermission(REQUEST_CODE_CAMERA)) {
            //Reserve a MediaStore entry for the camera photo
            if (imageUri == null) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            openImagePicker(true);
        }
    }

    private void removeImage() {
        // Clears the pending image too, so a later save does not upload it.
        mImageRemoved = true;
        mSelectedImage = null;
        mPostImage.setVisibility(View.GONE);
    }

    private void initViewsForEditMode() {

        updateRecordTypeViews();

        // Set after updateRecordTypeViews, since that call overwrites the value with a
        // placeholder.
        mRecordValue.setText(mRecord.getmResults().getmRecordValue());
        mYourNotes.setText(mRecord.getmResults().getmNotes());

        // Always true here, as onCreateView only calls this after setting edit mode; the original
        // URL is stored whether or not the record has an image.
        if (mIsEditing) {
            if (mRecord.getmImageUrl() != null && !mRecord.getmImageUrl().isEmpty()) {
                mPostImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(mRecord.getmImageUrl())
                        .into(mPostImage);
                mOriginalImageUrl = mRecord.getmImageUrl();
            } else {
                mPostImage.setVisibility(View.GONE);
                mOriginalImageUrl = mRecord.getmImageUrl();
            }
        }
    }

    public void setIsAddingScore(boolean isAddingScore) {
        mIsAddingScore = isAddingScore;
    }

    private void initViewsForAddMode() {
        updateRecordTypeViews();
    }

    private void updateViewsWithRecordData() {
        if (mRecord != null && mExerciseName != null) {
            mExerciseName.setText(mRecord.getExerciseName());
            mLoggingDateTextView.setText(UtilsCompoundId.getFormattedDate(mRecord.getCompoundId()));
            updateRecordTypeViews();

            if (mIsEditing) {
                // Only edit mode restores the saved value; add modes keep the type's placeholder
                // from updateRecordTypeViews.
                mRecordValue.setText(mRecord.getmResults().getmRecordValue());
            }

            // In add-score mode the notes start empty rather than showing the record's notes.
            if (!mIsAddingScore) {
                mYourNotes.setText(mRecord.getmResults().getmNotes());
            }
        }
    }

    /**
     * Called again whenever the type changes, so it also resets the value placeholder and rep max
     * for the new type.
     */
    private void updateRecordTypeViews() {
        //Update type section

        mRecordTypeTextView.setText(UtilsRecords.getDescriptionForRecordType(mRecord.getmResults().getmRecordType(), getActivity()));

        // Add the rep scheme section or change hint for the record value edit text, depending on the type of record.
        switch (mRecord.getmResults().getmRecordType()) {
            // Weight is the only type with a selectable rep max, so only it shows the rep max
            // section and keeps the record's current rep max.
            case 0:
                // A record for weight/rm.
                mRmSection.setVisibility(View.VISIBLE);
                mRmDecorator.setVisibility(View.VISIBLE);
                mRecordRMTextView.setText(String.valueOf(mRecord.getmResults().getmRm()));
                // Placeholder text; since validation only rejects an empty value, saving without
                // picking a value stores "000".
                mRecordValue.setText("000");
                mValueIcon.setmIconDrawable(R.drawable.icon_benchmark);
                if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {
                    mRecordValueHint.setText("Lbs");
                } else {
                    mRecordValueHint.setText("Kgs");
                }
                break;
            case 1:
                // A record for time.
                mRecord.getmResults().setmRm(1);
                mRecordRMTextView.setText(String.valueOf(1));
                mRmSection.setVisibility(View.GONE);
                mRmDecorator.setVisibility(View.GONE);
                mRecordValue.setText("00:00");
                mValueIcon.setmIconDrawable(R.drawable.menu_timer);
                mRecordValueHint.setText(getString(R.string.time_camelcase));
                break;
            case 2:
                // A record for reps.
                mRecord.getmResults().setmRm(1);
                mRecordRMTextView.setText(String.valueOf(1));
                mRmSection.setVisibility(View.GONE);
                mRmDecorator.setVisibility(View.GONE);
                mRecordValue.setText("000");
                mRecordValueHint.setText("Reps");
                mValueIcon.setmIconDrawable(R.drawable.reps_white_small);
                break;
            case 3:
                // A record for distance.
                mRecord.getmResults().setmRm(1);
                mRecordRMTextView.setText(String.valueOf(1));
                mRmSection.setVisibility(View.GONE);
                mRmDecorator.setVisibility(View.GONE);
                mRecordValue.setText("000");

                if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial()) {
                    mRecordValueHint.setText(getString(R.string.feet));
                } else {
                    mRecordValueHint.setText(getString(R.string.meters));
                }
                mValueIcon.setmIconDrawable(R.drawable.stations_small_white);

                break;
        }
    }

    /**
     * Safe to call before the view exists: updateViewsWithRecordData skips view updates until
     * views are bound, and onCreateView fills them later.
     */
    public void setPersonalRecordData(PersonalRecord pr) {
        mRecord = pr;
        updateViewsWithRecordData();
    }

    private void saveRecordResults() {
        // With no connected user nothing is saved and only a toast is shown.
        if (ApplicationWODFire.USER_CONNECTED) {

            //Populate results data structure with values to be uploaded
            mRecord.getmResults().setmRecordValue(mRecordValue.getText().toString());
            mRecord.getmResults().setmNotes(mYourNotes.getText().toString());
            mRecord.getmResults().setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());

            //Perform local validations
            if (performLocalValidations()) {

                //Create a new PR record result
                if (!mIsEditing) {
                    //No image to upload, post right away
                    if (mSelectedImage == null) {
                        // Without an image the post is created at once; the image path instead
                        // waits for the service reply in UploaderHandler.
                        createRecordPost();
                    } else {
                        //upload the image first, the post is created once the upload finishes
                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        // The image goes to the service as a file name in app-private storage, and
                        // the Messenger lets the service reply to the static handler.
                        Intent i = new Intent(getActivity(), ServicePostImageUploader.class);
                        try {
                            // Initiate the upload
                            FileOutputStream out = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                            // Despite the file name the bitmap is written as JPEG at quality 100;
                            // a false return is turned into an IOException so the catch below
                            // handles it.
                            boolean compressed = mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            if (!compressed) {
                                throw new IOException("Image could not be compressed");
                            }
                            // Kept after writing, so this bitmap can still be shown or written
                            // again.
                            i.putExtra("image", "bitmap.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the loader is closed and save stops, leaving the dialog
                            // open with no post created.
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }

                        i.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(i);
                    }

                    //Update an existing PR record result
                } else {
                    // In edit mode a new image goes through the same upload, and the handler then
                    // replaces the old image and updates the record.
                    if (mSelectedImage != null) {
                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        Intent i = new Intent(getActivity(), ServicePostImageUploader.class);

                        try {
                            // Initiate the upload

                            FileOutputStream out = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                            boolean compressed = mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            if (!compressed) {
                                throw new IOException("Image could not be compressed");
                            }
                            i.putExtra("image", "bitmap.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }

                        // The old post image is deleted by the handler once the upload succeeds.
                        i.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(i);
                    } else {
                        //delete original post image
                        if (mOriginalImageUrl != null && !mOriginalImageUrl.isEmpty() && mImageRemoved) {
                            // Removal alone is not enough: the record also needs a non-empty
                            // original URL before deletion is requested and its image URL cleared.
                            Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(),
                                    ServicePostImageDeletion.class);
                            deleteIntent.setData(Uri.parse(mOriginalImageUrl));
                            ApplicationWODFire.getInstance().startService(deleteIntent);
                            mRecord.setmImageUrl("");
                        }
                        //update post
                        updateRecordPost();
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateRecordPost() {
        // The fragment dismisses right after asking the helper to update, without waiting for any
        // result.
        RecordsHelper helper = new RecordsHelper();
        helper.updateRecord(mRecord);
        dismiss();
    }

    private void createRecordPost() {
        // postRecordScore returns the new post's id, which the completion dialog is built from.
        String postId = new RecordsHelper().postRecordScore(mRecord);
        showCompletionScreen(postId);
    }

    private void showCompletionScreen(String postId) {
        //Show the record score added fragment
        FragmentScoreAddedRecord dialog = (FragmentScoreAddedRecord) UtilsNavigation.getScoreAddedFragment(postId, 1);
        dialog.setPersonalRecord(mRecord);
        // When the completion dialog closes, the caller's callback is told first and then this
        // dialog closes too.
        dialog.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
            @Override
            public void dialogDismissed() {
                if (mInterface != null) {
                    mInterface.dialogDismissed();
                }
                dismiss();
            }
        });

        dialog.show(getFragmentManager(), "dialog");
    }

    private boolean performLocalValidations() {
        boolean isValid = true;
        // Only an empty value fails; the error is shown on the value view and save stops.
        if (mRecordValue.getText().toString().equals("")) {
            isValid = false;
            mRecordValue.setError(getString(R.string.error_enter_a_valid_record_value));
        }
        return isValid;
    }

    private void openDatePickerDialog() {
        String id = mRecord.getCompoundId();

        DialogDatePicker dialog = new DialogDatePicker();
        dialog.setmCompoundId(mRecord.getCompoundId());
        dialog.setmInterface(new DialogDatePicker.DatePickerInterface() {
            @Override
            public void dateSelected(String id, Calendar calendar) {
                // The picked compound id replaces the record's date, and the label is rebuilt from
                // it.
                mRecord.setCompoundId(id);
                mLoggingDateTextView.setText(UtilsCompoundId.getFormattedDate(mRecord.getCompoundId()));
            }
        });

        dialog.show(getFragmentManager(), "datePicker");
    }

    private void openTypePickerDialog() {
        final DialogPickRecordType dialog = DialogPickRecordType.newInstance(mRecord.getmResults().getmRecordType());
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);
        dialog.setPickerInterface(new DialogPickRecordType.RecordTypePickerInterface() {
            @Override
            public void recordTypeSelected(int value) {

                // Re-picking the current type does nothing, so the value and rep max are not reset
                // to placeholders.
                if (mRecord.getmResults().getmRecordType() != value) {
                    mRecord.getmResults().setmRecordType(value);
                    updateRecordTypeViews();
                }

                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "pick_wod");
    }

    private void openRMPickerDialog() {
        final DialogPickRM dialog = DialogPickRM.newInstance(mRecord.getmResults().getmRm());
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);
        dialog.setPickerInterface(new DialogPickRM.RMPickerInterface() {
            @Override
            public void rmSelected(int rm) {

                // The record and the label are updated together so save uses the rep max the user
                // sees.
                mRecord.getmResults().setmRm(rm);
                mRecordRMTextView.setText(String.valueOf(rm));
                dialog.dismiss();

            }

        });

        dialog.show(getFragmentManager(), "pick_wod");
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // Results can arrive after the fragment is detached, and the views would then be unusable,
        // so they are ignored.
        if (isAdded()) {
            if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_SELECTED) {
                try {
                    // This local shadows the imageUri field; the gallery hands back its own URI
                    // while the camera result uses the reserved field.
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(selectedImage);
                    mSelectedImage = selectedImage;

                } catch (IOException e) {
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_PHOTO) {

                try {
                    // The camera writes to the reserved MediaStore entry, so the file is read back
                    // through its real path; a null decode is treated as an error.
                    final Bitmap selectedImage = BitmapFactory.decodeFile(UtilsUri.getRealPathFromUri(getActivity(), imageUri));
                    if (selectedImage == null) {
                        throw new IOException("Image could not be decoded");
                    }
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(selectedImage);
                    mSelectedImage = selectedImage;

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void openImagePicker(boolean isClickingImage) {

        // Attaching images is a pro feature; other users get the upgrade dialog.
        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
            DialogAttachImage dialog = DialogAttachImage.newInstance(isClickingImage);
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);
            dialog.setPickerInterface(new DialogAttachImage.AttachImagePickerInterface() {
                @Override
                public void sourceOptionsSelected(int value) {
                    switch (value) {
                        case 0:
                            // Option 0 asks the camera to write its output into the reserved
                            // imageUri; the activity, not this fragment, receives the result.
                            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            getActivity().startActivityForResult(pictureIntent,
                                    CAMERA_PHOTO);
                            break;
                        case 1:
                            // Option 1 opens any image source; the returned data URI is read in
                            // activityResultCalled.
                            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            getActivity().startActivityForResult(intent, PHOTO_SELECTED);
                            break;
                        case 2:
                            // Option 2 removes the image without opening any other screen.
                            removeImage();
                            break;
                    }

                }
            });

            dialog.show(getFragmentManager(), "attach_image");
        } else {
            DialogFragment dialog = UtilsNavigation.getUpgradeToProFragment();
            dialog.show(getFragmentManager(), "upgrade");
        }


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Pairs with the registration in onCreateView so a dismissed dialog no longer receives
        // activity results.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    @Override
    public void onDialogHmsSet(int reference, int hours, int minutes, int seconds) {
        String text;
        // Hours are shown only when non-zero, with no padding: 0 h, 12 min, 30 s gives "12:30" and
        // 1 h, 5 min, 30 s gives "1:5:30".
        if (hours > 0) {
            text = String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds);
        } else {
            text = String.valueOf(minutes) + ":" + String.valueOf(seconds);
        }
        mRecordValue.setText(text);
    }

    @Override
    public void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber) {
        // A fractional part switches to the full double value, so 102.5 shows as "102.5" while a
        // whole 100 shows as "100".
        if(decimal> 0 ) {
            mRecordValue.setText(String.valueOf(fullNumber));
        } else {
            mRecordValue.setText(String.valueOf(number));
        }
    }

    public void setmInterface(FragmentScoreAddedBase.DialogActionInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Receives the upload service's reply on the main thread and finishes the save that
     * saveRecordResults started.
     */
    private static class UploaderHandler extends Handler {
        /**
         * A weak reference, so a pending reply does not keep a dismissed fragment in memory.
         */
        private WeakReference<FragmentAddScoreRecord> mTarget;

        UploaderHandler(FragmentAddScoreRecord target) {
            mTarget = new WeakReference<>(target);
        }

        public void setTarget(FragmentAddScoreRecord target) {
            // The old reference is cleared first so no reply can reach the previous instance.
            mTarget.clear();
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentAddScoreRecord target = mTarget.get();
            // A collected or detached fragment drops the reply, and its loader is not dismissed
            // here.
            if (target == null || !target.isAdded()) {
                return;
            }

            // arg1 carries the result code; the data bundle's "image" entry holds the uploaded
            // name, which is appended to a fixed URL prefix to form the record's image URL.
            if (msg.arg1 == Activity.RESULT_OK) {
                target.mImageUrl = msg.getData().getString("image");
                String imageUrl = "https://post-images.example/" + target.mImageUrl;
                target.mRecord.setmImageUrl(imageUrl);

                // The old image is deleted only after the new upload succeeded, so a failed upload
                // leaves the original in place.
                if (target.mIsEditing) {
                    //Delete the old post image
                    if (target.mOriginalImageUrl != null && !target.mOriginalImageUrl.isEmpty()) {
                        Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(),
                                ServicePostImageDeletion.class);
                        deleteIntent.setData(Uri.parse(target.mOriginalImageUrl));
                        ApplicationWODFire.getInstance().startService(deleteIntent);
                    }
                    target.updateRecordPost();
                } else {
                    target.createRecordPost();
                }
                if (target.mLoader != null) {
                    target.mLoader.dismiss();
                }
            } else {
                // An error occurred...
                target.showImageUploadError();
                // On failure the record is not posted or updated, and the dialog stays open for
                // another try.
                if (target.mLoader != null) {
                    target.mLoader.dismiss();
                }
            }
        }

    }
}
