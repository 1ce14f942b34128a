/*
 * Full-screen dialog for logging a WOD score: it builds result inputs for the chosen WOD type,
 * lets the user attach a picture, validates the form, then either posts a new WOD or updates an
 * existing one. onCreateView chooses edit or create mode from whether mWodData has an id. Every
 * type change goes through updateResultsView, which replaces mResults and its adapter. When a
 * picture is pending, saving first writes it to a private file and starts an upload service, and
 * the static UploaderHandler finishes the save once the reply arrives. Number, time and
 * activity-result callbacks feed values into the active input or into the selected picture.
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
import android.support.v7.widget.SwitchCompat;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Adapters.AdapterInputResults;
import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageUploader;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.factories.FactoryWODResults;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResults;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsCustom;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewWODInputResults;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogAttachImage;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDatePicker;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogPickWODType;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsExerciseTags;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.Solrovik.crossfitfeeds.utils.UtilsUri;
import com.Solrovik.crossfitfeeds.utils.UtilsWOD;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class FragmentAddScoreWOD extends FragmentFullScreenDialog
        implements View.OnClickListener, IActivityResultObserver, HmsPickerDialogFragment.HmsPickerDialogHandler, NumberPickerDialogFragment.NumberPickerDialogHandler {

    private boolean mAdDisplayed = false;
    /**
     * True only when mWodData arrived with an id; it locks the date and makes saving update
     * instead of post.
     */
    private boolean mIsEditing = false;
    /**
     * Name returned by the upload service, set by UploaderHandler on success.
     */
    private String mImageUrl = "";
    /**
     * Picture chosen from gallery or camera and not yet uploaded; a non-null value makes saving go
     * through the upload service.
     */
    private Bitmap mSelectedImage;
    /**
     * Image address the WOD had when editing began; it is deleted after a replacement upload, or
     * on save when the user removed it.
     */
    private String mOriginalImageUrl;
    /**
     * Set by the remove option; during an edit save without a new picture it triggers deletion of
     * the original image.
     */
    private boolean mImageRemoved = false;
    private String mPostId;

    @Bind(R.id.date_data)           TextView mDateTextView;
    @Bind(R.id.wod_type)            TextView mWodTypeTextView;
    @Bind(R.id.choose_fields)       RelativeLayout mCustomFields;
    @Bind(R.id.choose_fields_divider)View mCustomFieldsDivider;
    @Bind(R.id.post_image)          ResizeableImageView mPostImage;

    private AppWOD mWodData;
    private WODResults mResults;
    /**
     * Current WOD type; it selects the results built by the factory and the label in
     * mWodTypeTextView, and 7 means custom.
     */
    private int mWODType = 1;
    /**
     * Date key pushed in through setmCompoundId before the view is built; an empty value leaves
     * the new AppWOD's own key.
     */
    private String mCompoundId = "";
    /**
     * Passed to the results factory each time the inputs are rebuilt.
     */
    private String mTimerTime = "00:00";
    private View mRootView;

    private AdapterInputResults mResultsAdapter;
    private ViewWODInputResults mResultsView;
    private FragmentScoreAddedBase.DialogActionInterface mInterface;

    private MaterialEditText mWodTitle;
    private MaterialEditText mWodDescription;
    private MaterialEditText mYourNotesEditText;
    private SwitchCompat mRxSwitch;

    private MaterialDialog mLoader;

    /**
     * Request codes for startActivityForResult, matched again in activityResultCalled.
     */
    public static final int PHOTO_SELECTED = 991;
    public static final int CAMERA_PHOTO = 992;

    /**
     * MediaStore entry created on the first image request and reused afterwards, so the camera
     * always writes into the same entry.
     */
    private Uri imageUri;

    /**
     * Static so it outlives a single fragment instance; onCreateView points it at the current
     * instance before any upload can start.
     */
    private static UploaderHandler mImageHandler;

    /**
     * Receives the upload service's reply through a Messenger. The target is held weakly, so a
     * reply that arrives after the fragment is gone is dropped.
     */
    private static class UploaderHandler extends Handler {

        private WeakReference<FragmentAddScoreWOD> mTarget;

        UploaderHandler(FragmentAddScoreWOD target) {
            mTarget = new WeakReference<FragmentAddScoreWOD>(target);
        }

        /**
         * Swaps the target to a newly created fragment, so a reply reaches the instance that is on
         * screen.
         */
        public void setTarget(FragmentAddScoreWOD target) {
            this.mTarget.clear();
            mTarget = new WeakReference<FragmentAddScoreWOD>(target);
        }

        @Override
        public void handleMessage(Message msg) {

            FragmentAddScoreWOD fragment = mTarget.get();
            if (fragment == null) {
                return;
            }

            // arg1 carries the service's result code, and the "image" entry in the data bundle
            // carries the stored name.
            if (msg.arg1 == Activity.RESULT_OK) {

                fragment.mImageUrl = msg.getData().getString("image");

                // The stored name is prefixed with a fixed base to form the full address saved on
                // the WOD.
                String fullUrl = "https://images.example/postimages/" + fragment.mImageUrl;

                fragment.mWodData.setmImageUrl(fullUrl);

                if(fragment.mIsEditing) {
                    // The old image is deleted only once the new one has been stored.
                    if (fragment.mOriginalImageUrl != null && !fragment.mOriginalImageUrl.isEmpty()) {
                        Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                        deleteIntent.setData(Uri.parse(fragment.mOriginalImageUrl));
                        ApplicationWODFire.getInstance().startService(deleteIntent);
                    }
                    // Finishes the edit save that saveWODResults left pending while the upload
                    // ran.
                    fragment.updateWODResults();
                } else {
                    // Finishes a new save: it posts the WOD and shows the completion screen.
                    fragment.createWODResult();
                }

                // mLoader is only created in the save path, hence the null check.
                if (fragment.mLoader != null) {
                    fragment.mLoader.dismiss();
                }
            } else {
                // On failure nothing is saved; the loader closes and the form stays open so the
                // user can retry.
                fragment.showImageUploadError();
                if (fragment.mLoader != null) {
                    fragment.mLoader.dismiss();
                }
            }
        }
    }

    /**
     * Takes no arguments; callers push data through setWodData, setmCompoundId and setmTimerTime
     * before the view is created.
     */
    public static FragmentAddScoreWOD newInstance() {
        FragmentAddScoreWOD fragment = new FragmentAddScoreWOD();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the WOD after recreation so onCreateView can decide again between edit and
        // create mode.
        if (savedInstanceState != null) {
            mWodData = savedInstanceState.getParcelable("wod");
            mPostId = savedInstanceState.getString("postId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the picture that was picked but never uploaded.
        if (mSelectedImage != null) {
            mSelectedImage.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when the dialog opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View rootView = inflater.inflate(R.layout.fragment_log_wod_2, container, false);
        ButterKnife.bind(this, rootView);

        // Activity results arrive through the application's observer list, because pickers are
        // started from the activity; onDismiss removes the registration.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        if (mImageHandler == null) {
            mImageHandler = new UploaderHandler(this);
        } else {
            mImageHandler.setTarget(this);
        }

        // Hidden until a picture is chosen, or until edit mode finds an existing image address.
        mPostImage.setVisibility(View.GONE);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(this);
        rootView.findViewById(R.id.save_button).setOnClickListener(this);
        // save and save_button both lead to saveWODResults through onClick.
        rootView.findViewById(R.id.save).setOnClickListener(this);

        mWodTitle = (MaterialEditText) rootView.findViewById(R.id.wod_title);
        mWodDescription = (MaterialEditText) rootView.findViewById(R.id.wod_description);


        mResultsView = (ViewWODInputResults) rootView.findViewById(R.id.input_results);

        // The selector is only visible for type 7, so mResults is the custom results type here.
        // The dialog preselects the current indexes and stores the new choice.
        mCustomFields.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.select_input_results_fields))
                        .items(R.array.input_fields)
                        .itemsCallbackMultiChoice(((WODResultsCustom)mResults).getmSelectedIndexes(), new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                ((WODResultsCustom) mResults).setmSelectedIndexes(which);

                                // refreshResultsView keeps mResults and only rebuilds the adapter,
                                // so the chosen fields survive. updateResultsView would replace
                                // them.
                                refreshResultsView();
                                // Returning true accepts the selection.
                                return true;
                            }
                        })
                        .negativeText(getString(R.string.cancel_uppercase))
                        .positiveText(getString(R.string.choose_uppercase))
                        .show();
            }
        });

        mYourNotesEditText = (MaterialEditText) rootView.findViewById(R.id.your_notes);
        mRxSwitch = (SwitchCompat) rootView.findViewById(R.id.rx_switch);
        // Shows the default type's label before any WOD data is applied.
        mWodTypeTextView.setText(UtilsWOD.getDescriptionForWODType(mWODType, getActivity()));

        rootView.findViewById(R.id.wod_type_section).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Benchmark WODs keep their type; other WODs open the type picker, and picking a
                // type rebuilds the inputs and drops any values already entered.
                if (mWodData.ismIsBenchmark()) {
                    Snackbar.make(rootView, R.string.error_benchmark_wod_type_can_not_be_changed, Snackbar.LENGTH_SHORT).show();
                } else {
                    final DialogPickWODType dialog = DialogPickWODType.newInstance(mWODType);

                    dialog.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.Theme_Wodfire_NoActionBar);

                    dialog.setPickerInterface(new DialogPickWODType.WodTypePickerInterface() {
                        @Override public void wodTypeSelected(int wodType) {

                            updateWodType(wodType);

                            dialog.dismiss();

                        }
                    });

                    dialog.show(getFragmentManager(), "pick_wod");
                }
            }
        });

        // Three cases: data with an id is an edit, data without an id is a new WOD preset by the
        // caller, and no data starts from a fresh AppWOD.
        if (mWodData != null) {
            if (mWodData.getmId() != null) {
                mIsEditing = true;
                mOriginalImageUrl = mWodData.getmImageUrl();
                // Sets the stored type and then fills the inputs from the stored results.
                initResultsView();

            } else {
                // A preset without an id, such as a template, only passes on its type; the inputs
                // start empty.
                updateWodType(mWodData.getmWodType());
                mIsEditing = false;
            }
            updateViewsWithWodData();

        } else {

            mWodData = new AppWOD();
            // Uses the date key given by setmCompoundId, if one was set.
            if (!mCompoundId.equals("")) {
                mWodData.setCompoundId(mCompoundId);
            }
            // Builds inputs for the default type 1.
            updateResultsView();
        }

        mDateTextView.setText(UtilsCompoundId.getFormattedDate(mWodData.getCompoundId()));
        mRootView = rootView;

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole WOD goes into the bundle, so edits survive recreation.
        outState.putParcelable("wod", mWodData);

        if (mPostId != null) {
            outState.putString("postId", mPostId);
        }

    }

    /**
     * The date is locked while editing; otherwise the date picker opens.
     */
    @OnClick(R.id.date_section)
    void onDateClicked() {
        if( mIsEditing ) {
            Snackbar.make(mRootView, getString(R.string.date_of_the_wod_can_not_be_changed), Snackbar.LENGTH_SHORT).show();
        } else {
            openDatePickerDialog();
        }
    }

    @OnClick(R.id.image)
    void onAttachImageClicked() {
        // Nothing happens unless the camera permission check passes.
        if(hasCameraPermission(REQUEST_CODE_CAMERA)) {

            // Creates the camera's output entry once; later calls reuse it.
            if (imageUri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // Tapping the attach icon offers no remove option; tapping a shown picture calls
            // openImagePicker with true so it can be removed.
            openImagePicker(false);
        }
    }

    @OnClick(R.id.post_image)
    void onImageClicked() {

        if(hasCameraPermission(REQUEST_CODE_CAMERA)) {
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
     * Clearing mSelectedImage means saving will not upload, and mImageRemoved lets an edit save
     * delete the original image.
     */
    private void removeImage() {
        mImageRemoved = true;
        mSelectedImage = null;
        mPostImage.setVisibility(View.GONE);

    }

    private void showImageUploadError() {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    /**
     * Any type change goes through here, so the label and the input set always match mWODType.
     */
    private void updateWodType(int wodType) {

        mWODType = wodType;
        mWodTypeTextView.setText(UtilsWOD.getDescriptionForWODType(mWODType, getActivity()));
        updateResultsView();

    }

    /**
     * Works only once the views exist, which the mWodTitle check detects; setWodData calls it
     * early and onCreateView calls it again.
     */
    private void updateViewsWithWodData() {
        if (mWodData != null) {
            if (mWodTitle != null) {

                mDateTextView.setText(UtilsCompoundId.getFormattedDate(mWodData.getCompoundId()));

                // In edit mode a stored image is loaded with Picasso and its address kept as the
                // original, even when that address is empty.
                if( mIsEditing ) {
                    if (mWodData.getmImageUrl() != null && !mWodData.getmImageUrl().isEmpty()) {
                        mPostImage.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(mWodData.getmImageUrl()).into(mPostImage);
                        mOriginalImageUrl = mWodData.getmImageUrl();
                    } else {
                        mPostImage.setVisibility(View.GONE);
                        mOriginalImageUrl = mWodData.getmImageUrl();
                    }
                }

                mWodTitle.setText(mWodData.getmTitle());
                mWodDescription.setText(mWodData.getContent());

                // Benchmark titles and descriptions are read-only. The fields cannot take focus,
                // the selection callbacks return false so no copy/paste menu starts, and taps show
                // a snackbar instead.
                if (mWodData.ismIsBenchmark()) {
                    mWodTitle.setFocusable(false);

                    mWodTitle.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        @Override public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                            return false;
                        }

                        @Override public void onDestroyActionMode(ActionMode actionMode) {

                        }
                    });

                    mWodTitle.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            Snackbar.make(mRootView, R.string.error_you_can_not_change_benchmark_wod_title, Snackbar.LENGTH_SHORT).show();
                        }
                    });

                    mWodDescription.setFocusable(false);

                    mWodDescription.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        @Override public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                            return false;
                        }

                        @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                            return false;
                        }

                        @Override public void onDestroyActionMode(ActionMode actionMode) {

                        }
                    });

                    mWodDescription.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            Snackbar.make(mRootView, R.string.error_you_can_not_change_benchmark_wod_desc, Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
    }

    /**
     * Order matters. updateWodType first builds a fresh mResults and adapter for the stored type.
     * For type 7 the stored field list is copied in and the selected indexes are derived from it.
     * Finally the adapter switches to the WOD's own stored results, so their values show.
     */
    private void initResultsView() {

        if (mIsEditing){

            updateWodType(mWodData.getmWodType());

            // 7 is the custom WOD type
            if (mWodData.getmWodType() == 7) {

                mResults.setmResultFields(mWodData.getmResults().getmResultFields());
                ((WODResultsCustom) mResults).initSelectedIndexes();

            }

            // From here the adapter works on the stored results object rather than the fresh
            // mResults.
            mResultsAdapter.setmResults(mWodData.getmResults());

            mResultsAdapter.updateViewData();

            mYourNotesEditText.setText(mWodData.getmResults().getNotesFree());
            mRxSwitch.setChecked(mWodData.getmResults().ismRx());

        }

    }

    /**
     * Replaces mResults with an empty set from the factory, then binds a new adapter to
     * mResultsView. The custom-field selector and divider show only for type 7.
     */
    private void updateResultsView() {

        mResults = FactoryWODResults.getWODResultsForType(mWODType, getActivity(), mTimerTime);

        mResultsAdapter = new AdapterInputResults(this);
        mResultsAdapter.setmResults(mResults);
        mResultsAdapter.setmView(mResultsView);

        mResultsAdapter.updateViewData();

        // 7 is the custom WOD type
        if (mWODType == 7) {
            mCustomFields.setVisibility(View.VISIBLE);
            mCustomFieldsDivider.setVisibility(View.VISIBLE);

        }  else {
            mCustomFields.setVisibility(View.GONE);
            mCustomFieldsDivider.setVisibility(View.GONE);
        }

    }


    /**
     * Keeps the current mResults and rebuilds only the adapter, so a changed field selection is
     * drawn without losing the results object.
     */
    private void refreshResultsView() {

        mResultsAdapter = new AdapterInputResults(this);
        mResultsAdapter.setmResults(mResults);
        mResultsAdapter.setmView(mResultsView);

        mResultsAdapter.updateViewData();

    }

    /**
     * The picker opens on the WOD's current date key, and the chosen key is written back into
     * mWodData and the label.
     */
    private void openDatePickerDialog() {

        String currentMonth = mWodData.getCompoundId();

        DialogDatePicker dialog = new DialogDatePicker();
        dialog.setmCompoundId(mWodData.getCompoundId());

        dialog.setmInterface(new DialogDatePicker.DatePickerInterface() {
            @Override public void dateSelected(String compoundId, Calendar date) {
                mWodData.setCompoundId(compoundId);
                mDateTextView.setText(UtilsCompoundId.getFormattedDate(mWodData.getCompoundId()));

            }
        });

        dialog.show(getFragmentManager(), "datePicker");

    }

    /**
     * Called before the view exists, it only stores the data for onCreateView; called afterwards,
     * it refreshes the views at once.
     */
    public void setWodData(AppWOD wodData) {
        mWodData = wodData;

        if (mWodTitle != null) {
            updateViewsWithWodData();
        }
    }

    /**
     * Copies form values into mWodData and validates them, then branches on new or edit and on
     * whether a picture is pending. A pending picture is written as JPEG to a private file and
     * handed to ServicePostImageUploader with a Messenger. UploaderHandler then finishes the save.
     */
    public void saveWODResults() {

        // When the user is disconnected, a toast is shown and nothing is saved.
        if (ApplicationWODFire.USER_CONNECTED) {

            // Takes the entered values from the adapter, which may hold the stored results in edit
            // mode.
            mResults = mResultsAdapter.getUpdatedResults();

            mResults.setNotesFree(mYourNotesEditText.getText().toString());
            mResults.setmRx(mRxSwitch.isChecked());
            // Records the unit system from the user's profile with the score.
            mResults.setmImperial(ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());

            mWodData.setmWodType(mWODType);
            mWodData.setmResults(mResults);

            // Description and content both receive the same text.
            mWodData.setTitle(mWodTitle.getText().toString());
            mWodData.setDescription(mWodDescription.getText().toString());
            mWodData.setContent(mWodDescription.getText().toString());

            // Values are copied into mWodData before validation, so they stay there even when
            // validation fails and nothing is saved.
            if (performDataValidations()) {
                if (!mIsEditing) {

                    // New WOD with a picture: the post waits for the upload reply.
                    if (mSelectedImage != null){

                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        Intent uploadImageIntent = new Intent(getActivity(), ServicePostImageUploader.class);

                        try {

                            // The bitmap is kept after compression so it can still be drawn and
                            // compressed again. If writing fails, the error is shown and no
                            // upload starts.
                            String destination = "bitmap.png";
                            FileOutputStream out;
                            out = getActivity().openFileOutput(destination, Context.MODE_PRIVATE);
                            try {
                                mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }

                            uploadImageIntent.putExtra("image", destination);

                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }


                        // The Messenger wraps the static handler, so the reply reaches whichever
                        // fragment the handler currently targets.
                        uploadImageIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(uploadImageIntent);

                    } else {
                        // With no picture, the WOD is posted right away.
                        createWODResult();
                    }

                } else {
                    // Edit with a new picture: same upload path, after which the handler deletes
                    // the original image and updates.
                    if (mSelectedImage != null) {

                        mLoader = new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.loading))
                                .content(getString(R.string.uploading_image))
                                .progress(true, 0)
                                .cancelable(false)
                                .show();

                        Intent uploadImageIntent = new Intent(getActivity(), ServicePostImageUploader.class);

                        try {

                            String destination = "bitmap.png";
                            FileOutputStream out;
                            out = getActivity().openFileOutput(destination, Context.MODE_PRIVATE);
                            try {
                                mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }

                            uploadImageIntent.putExtra("image", destination);

                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoader.dismiss();
                            showImageUploadError();
                            return;
                        }

                        uploadImageIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
                        getActivity().startService(uploadImageIntent);

                    } else {

                        // With no new picture, the original image is deleted only if the user
                        // chose remove, and the WOD's address is then cleared.
                        if (mOriginalImageUrl != null && !mOriginalImageUrl.isEmpty() && mImageRemoved) {
                            Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                            deleteIntent.setData(Uri.parse(mOriginalImageUrl));
                            ApplicationWODFire.getInstance().startService(deleteIntent);

                            mWodData.setmImageUrl("");
                        }

                        updateWODResults();
                    }
                }
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Edits close directly without the completion screen and without calling mInterface.
     */
    private void updateWODResults() {
        WODsHelper helper = new WODsHelper();
        helper.updateWOD(mWodData);

        this.dismiss();
    }

    /**
     * Exercise tags are derived from the description only when none are set, whether the list is
     * null or empty.
     */
    private void createWODResult() {

        if (mWodData.getmExercises() == null) {
            mWodData.setmExercises(UtilsExerciseTags.getTagsFromDescription(mWodData.getContent(), ManagerExercises.getInstance().getmExercises(false)));
        } else if (mWodData.getmExercises().size() == 0) {
            mWodData.setmExercises(UtilsExerciseTags.getTagsFromDescription(mWodData.getContent(), ManagerExercises.getInstance().getmExercises(false)));
        }

        WODsHelper helper = new WODsHelper();
        // postWOD returns the compound id that the completion screen is opened with.
        String wodCompoundId = helper.postWOD(mWodData);

        showCompletionScreen(wodCompoundId);

    }

    /**
     * When the completion dialog closes, this fragment also dismisses and then notifies
     * mInterface.
     */
    private void showCompletionScreen(String wodCompoundId) {

        FragmentScoreAddedWOD dialog = (FragmentScoreAddedWOD)UtilsNavigation.getScoreAddedFragment(wodCompoundId, 0);
        dialog.setmWOD(mWodData);

        dialog.setmInterface(new FragmentScoreAddedBase.DialogActionInterface() {
            @Override
            public void dialogDismissed() {
                FragmentAddScoreWOD.this.dismiss();

                if (mInterface != null) {
                    mInterface.dialogDismissed();
                }
            }
        });

        dialog.show(getFragmentManager(), "dialog");

    }

    /**
     * Every check runs, so all problems show at once; each flag is true when its check passes. For
     * example, an empty title and an empty description both get error text in the same pass.
     */
    public boolean performDataValidations() {

        boolean titleError = true;

        if (mWodTitle.getText().toString().equals("")) {
            mWodTitle.setError(getString(R.string.error_enter_a_wod_title));
            titleError = false;
        }

        boolean descriptionError = true;

        if (mWodDescription.getText().toString().equals("")) {
            mWodDescription.setError(getString(R.string.error_enter_a_wod_description));
            descriptionError = false;
        }

        boolean fieldsSelectedError = true;

        // A custom type with no fields selected fails here.
        if (mResultsAdapter.getmResults().getmResultFields().size() == 0) {
            Snackbar.make(mRootView, getString(R.string.error_select_one_input_field), Snackbar.LENGTH_SHORT).show();
            fieldsSelectedError = false;
        }

        boolean caseErrors = true;

        if (!mResultsAdapter.validateData()) caseErrors = false;

        return (titleError && descriptionError && fieldsSelectedError && caseErrors);
    }

    public void setmInterface(FragmentScoreAddedBase.DialogActionInterface mInterface) {
        this.mInterface = mInterface;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button: {
                // Cancel closes without saving and notifies mInterface, if one is set.
                this.dismiss();

                if (mInterface != null) {
                    mInterface.dialogDismissed();
                }
            }break;

            case R.id.save :
            case R.id.save_button: {
                saveWODResults();
            }break;
        }
    }

    /**
     * Read each time the inputs are rebuilt, so it should be set before onCreateView.
     */
    public void setmTimerTime(String mTimerTime) {
        this.mTimerTime = mTimerTime;
    }

    public void setmCompoundId(String compoundId) {
        mCompoundId = compoundId;
    }

    /**
     * Only pro users get the source picker; others see the upgrade dialog instead.
     */
    private void openImagePicker(boolean allowRemove) {

        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro()) {
            final DialogAttachImage attachImageDialog = DialogAttachImage.newInstance(allowRemove);

            attachImageDialog.setStyle(DialogFragment.STYLE_NORMAL,
                    R.style.Theme_Wodfire_NoActionBar);



            // options: 0 camera, 1 gallery, 2 remove image
            attachImageDialog.setPickerInterface(new DialogAttachImage.AttachImagePickerInterface() {
                @Override public void sourceOptionsSelected(int option) {
                    switch (option) {
                        case 1: {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            // Started from the activity, so the result comes back through
                            // activityResultCalled.
                            getActivity().startActivityForResult(intent, PHOTO_SELECTED);
                        }break;

                        case 0: {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full-size photo into imageUri rather than
                            // returning it in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            getActivity().startActivityForResult(intent, CAMERA_PHOTO);

                        }break;

                        case 2: {
                            // The remove option appears only when openImagePicker got true.
                            removeImage();
                        } break;
                    }
                }
            });

            attachImageDialog.show(getFragmentManager(), "attach_image");

        } else {
            UtilsNavigation.getUpgradeToProFragment().show(getFragmentManager(), "upgrade");
        }
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {

        // The observer may fire while this fragment is not attached, and the guard ignores those
        // calls.
        if (isAdded()) {
            if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_SELECTED) {

                // BitmapFactory returns null for undecodable data, so mSelectedImage can end up
                // null and the save then skips the upload.
                Bitmap bitmap = null;
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }

                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bitmap);
                    mSelectedImage = bitmap;

                } catch (FileNotFoundException e) {
                    // openInputStream throws this when the chosen content cannot be opened.
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_PHOTO) {
                try {
                    // The photo is read from the file path behind imageUri, the entry the camera
                    // wrote to.
                    Bitmap bitmap = BitmapFactory.decodeFile(UtilsUri.getRealPathFromUri(getActivity(), imageUri));
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bitmap);
                    mSelectedImage = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops activity results reaching a dismissed dialog.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    @Override public void onDialogNumberSet(int reference,
            int number,
            double decimal,
            boolean isNegative,
            double fullNumber) {

        // Whole numbers are shown without a decimal part: 42 gives "42", while 42.5 gives "42.5"
        // from fullNumber.
        if (decimal > 0) {
            mResultsAdapter.updateActiveViewWithText(String.valueOf(fullNumber));
        } else {
            mResultsAdapter.updateActiveViewWithText(String.valueOf(number));
        }
    }

    /**
     * Only seconds are padded to two digits, and hours appear only when positive: 0h 3m 7s gives
     * "3:07" and 1h 5m 30s gives "1:5:30".
     */
    @Override public void onDialogHmsSet(int reference, int hours, int minutes, int seconds) {

        String formattedSeconds = String.valueOf(seconds);

        if (formattedSeconds.length() == 1 ) {
            formattedSeconds = "0" + formattedSeconds;
        }

        String time;

        if (hours > 0) {
            time = String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + formattedSeconds;
        } else {
            time = String.valueOf(minutes) + ":" + formattedSeconds;
        }

        mResultsAdapter.updateActiveViewWithText(time);

    }
}
