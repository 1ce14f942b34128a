/*
 * Full-screen dialog that lets the signed-in user edit their name, email, avatar, measurement
 * system and default sharing level. onCreateView binds the views, fills them from the cached
 * profile, and loads a blurred header image of the selected box that scrolls with a parallax
 * effect. Saving first validates the fields. With a newly picked photo, the bitmap is written to
 * private storage and handed to an upload service, whose reply reaches the static UploaderHandler
 * and then performSave; otherwise performSave runs at once. performSave writes the form into the
 * cached profile, sends it to RepositoryUser and closes the screen.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceUserImageUploader;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.components.ObservableScrollView;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewProfileBig;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class FragmentEditUserProfile extends FragmentFullScreenDialog implements IActivityResultObserver {
    /**
     * Request code for the image picker; activityResultCalled acts only on results carrying this
     * code.
     */
    public static final int PHOTO_SELECTED = 991;
    @Bind(R.id.lolipop_toolbar)
    Toolbar mToolbar;

    @Bind(R.id.user_name)
    MaterialEditText mUserName;

    @Bind(R.id.email)
    MaterialEditText mUserEmail;

    @Bind(R.id.box_image)
    ImageView mBoxImage;
    @Bind(R.id.profile_image)
    ViewProfileBig mAuthorImage;

    @Bind(R.id.scroll_area)
    ObservableScrollView mScrollView;

    @Bind(R.id.measure_system)
    RadioGroup mMeasureSystem;

    @Bind(R.id.sharing_options)
    RadioGroup mDefaultSharing;

    /**
     * Non-cancelable progress dialog shown during an upload; UploaderHandler dismisses it once the
     * service replies.
     */
    private MaterialDialog mLoader;

    private View mRootView;

    /**
     * Static so the handler wrapped in the Messenger outlives a recreated fragment; it holds the
     * fragment only weakly and is retargeted in every onCreateView, so an upload reply reaches the
     * newest instance.
     */
    private static UploaderHandler mImageHandler;


    /**
     * Photo picked in activityResultCalled; non-null means a save must upload it first. Recycled
     * in onDestroy.
     */
    private Bitmap mSelectedImage;

    /**
     * Set by UploaderHandler after a successful upload; performSave copies it into the profile
     * only when non-empty, so the empty default keeps the existing image URL.
     */
    private String mAmazonImageUrl = "";

    /**
     * Kept in a field because Picasso holds targets only weakly; an unreferenced anonymous Target
     * could be collected before the box image arrives.
     */
    private Target mBoxImageTarget;


    public static FragmentEditUserProfile newInstance(){
        return new FragmentEditUserProfile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The picker is started from the activity, so its result reaches this fragment only
        // through this observer registration.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);
        if(mImageHandler == null){
            mImageHandler = new UploaderHandler(this);
        }else{
            mImageHandler.setTarget(this);
        }
        // Binding must come before the scroll listener and updateViewData below, which dereference
        // the bound views.
        ButterKnife.bind(this, mRootView);
        if(mToolbar!=null){
            // Starts fully transparent, the same alpha the scroll listener computes at y = 0.
            mToolbar.setBackgroundColor(Color.argb(0, 44, 62, 80));
        }
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Move the header image at half the scroll speed
                offsetImage(-(int)((float)y * .5f));

                // Fade the toolbar in over the first 255 pixels of scrolling
                float relativeY = (float)y / 255f;
                // Example: y = 255 gives relativeY 1 and alpha 255; y = 510 gives 510, clamped to
                // 255; a negative overscroll y clamps to 0.
                int alpha = (int)(255 * relativeY);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }

                mToolbar.setBackgroundColor(Color.argb(alpha, 44, 62, 80));

            }
        });

        updateViewData();

        setHasOptionsMenu(true);

        return mRootView;
    }

    private void offsetImage(int y) {
        // A negative y shifts the image content down inside its view. Scrolling the page 100 px
        // calls this with -50, so the header moves only 50 px upward on screen.
        mBoxImage.scrollTo(0, y);
    }

    @OnClick(R.id.close_button)
    void onCloseClicked(){
        getActivity().onBackPressed();
    }

    /**
     * Shares its flow with onSaveButtonClicked. With a picked photo the save waits for the upload
     * service's reply, and the non-cancelable loader blocks input meanwhile.
     */
    @OnClick(R.id.save)
    void onSaveClicked(){

        if(performLocalValidations()){
            if(mSelectedImage != null){

                mLoader = new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.loading))
                        .content(getString(R.string.uploading_image))
                        .progress(true, 0)
                        .cancelable(false)
                        .show();
                Intent sendIntent = new Intent(getActivity(), ServiceUserImageUploader.class);
                try {
                    // The bitmap goes to a fixed file in app-private storage, and only the file
                    // name is put in the intent.
                    FileOutputStream fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                    mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    sendIntent.putExtra("image", "bitmap.png");
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoader.dismiss();
                    showImageUploadError();
                    return;
                }
                // The Messenger lets the service reply to mImageHandler; the reply's arg1 decides
                // between saving and showing an error.
                sendIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
                getActivity().startService(sendIntent);
            }else {
                performSave();
            }
        }

    }

    /**
     * Same flow as onSaveClicked, for the second save control in the layout.
     */
    @OnClick(R.id.save_button)
    void onSaveButtonClicked(){

        if(performLocalValidations()){
            if(mSelectedImage != null){

                mLoader = new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.loading))
                        .content(getString(R.string.uploading_image))
                        .progress(true, 0)
                        .cancelable(false)
                        .show();
                Intent sendIntent = new Intent(getActivity(), ServiceUserImageUploader.class);
                try {
                    FileOutputStream fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                    mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    sendIntent.putExtra("image", "bitmap.png");
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoader.dismiss();
                    showImageUploadError();
                    return;
                }
                sendIntent.putExtra("MESSENGER", new Messenger(mImageHandler));
                getActivity().startService(sendIntent);
            }else {
                performSave();
            }
        }

    }

    @OnClick(R.id.profile_image)
    void onProfileImageClicked(){
        // The picker opens only when hasCameraPermission(REQUEST_CODE_CAMERA) returns true;
        // otherwise the click does nothing here.
        if(hasCameraPermission(REQUEST_CODE_CAMERA)){
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            // Started on the activity, so the result returns through activityResultCalled with
            // PHOTO_SELECTED as its request code.
            getActivity().startActivityForResult(photoPickerIntent, PHOTO_SELECTED);
        }
    }

    /**
     * Checks every field rather than stopping at the first failure, so all errors show together.
     * An empty email fails both email checks, and the valid-email message is the one set last.
     */
    private boolean performLocalValidations(){
        boolean toRet = true;
        if(mUserName.getText().toString().isEmpty()){
            mUserName.setError(getString(R.string.please_enter_your_user_name));
            toRet = false;
        }
        if(mUserEmail.getText().toString().isEmpty()){
            mUserEmail.setError(getString(R.string.please_enter_your_email));
            toRet = false;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(mUserEmail.getText().toString()).matches()){
            mUserEmail.setError(getString(R.string.please_enter_a_valid_email));
            toRet = false;
        }

        return toRet;
    }

    private void performSave(){
        // When disconnected nothing is written, and the screen stays open showing a toast.
        if(ApplicationWODFire.USER_CONNECTED){
            UserPublic userPublic = ManagerUserProfile.getInstance().getUserProfile();

            userPublic.setmName(mUserName.getText().toString());
            userPublic.setmEmail(mUserEmail.getText().toString());

            // The upload URL is the same for each upload by a user, so Picasso's cached copy is
            // dropped to stop the old avatar from showing.
            if(mAmazonImageUrl!=null && !mAmazonImageUrl.isEmpty()){
                userPublic.setmImageUrl(mAmazonImageUrl);
                //Picasso invalidate image
                Picasso.with(getContext()).invalidate(mAmazonImageUrl);
            }


            if(mMeasureSystem.getCheckedRadioButtonId() == R.id.imperial){
                userPublic.setmUsesImperial(true);
            }else{
                userPublic.setmUsesImperial(false);
            }

            // Sharing levels: 1 = private, 2 = box, 3 = public
            switch (mDefaultSharing.getCheckedRadioButtonId()){
                case R.id.share_private:
                    userPublic.setmDefaultSharing(1);
                    break;
                case R.id.share_public:
                    userPublic.setmDefaultSharing(3);
                    break;
                case R.id.share_box:
                    userPublic.setmDefaultSharing(2);
                    break;
            }

            ManagerUserProfile.getInstance().setUserProfile(userPublic);

            new RepositoryUser().updateUser(userPublic);
            getActivity().onBackPressed();
        }else{
            Toast.makeText(getActivity(),getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the cached profile and starts the header load; called from onCreateView
     * after binding.
     */
    private void updateViewData(){
        UserPublic mUser = ManagerUserProfile.getInstance().getUserProfile();
        mAuthorImage.setImageUrl(mUser.getmImageUrl());

        mUserEmail.setText(mUser.getmEmail());
        mUserName.setText(mUser.getmName());

        if(mUser.ismUsesImperial()){
            mMeasureSystem.check(R.id.imperial);
        }else{
            mMeasureSystem.check(R.id.metric);
        }

        // For password logins the email field is disabled and unfocusable, so it cannot be edited
        // here.
        if(((ApplicationWODFire)getActivity().getApplication()).retrieveObject(".loggedMethod").equals("password")){
            mUserEmail.setEnabled(false);
            mUserEmail.setFocusable(false);
        }

        // Values other than 1, 2 or 3 leave no sharing button checked.
        switch (mUser.getmDefaultSharing()){
            case 1:
                mDefaultSharing.check(R.id.share_private);
                break;
            case 2:
                mDefaultSharing.check(R.id.share_box);
                break;
            case 3:
                mDefaultSharing.check(R.id.share_public);
                break;
        }

        // The load can finish after the fragment is gone, so onBitmapLoaded checks isAdded and
        // getActivity before touching views.
        Picasso.with(getContext()).load(ManagerBoxes.getInstance().getmUserSelectedBox().getmImageUrl()).into(mBoxImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if(FragmentEditUserProfile.this.isAdded() && FragmentEditUserProfile.this.getActivity()!=null){
                    // Blurring runs through GPUImage and needs OpenGL ES 2; without it the box
                    // image is shown unblurred.
                    if(ApplicationWODFire.OPEN_GL_ES2){
                        GPUImage headerImage = new GPUImage(FragmentEditUserProfile.this.getActivity());
                        headerImage.setFilter(new GPUImageGaussianBlurFilter(1f));
                        headerImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                        headerImage.setImage(bitmap);
                        mBoxImage.setImageBitmap(headerImage.getBitmapWithFilterApplied());

                    }else{
                        mBoxImage.setImageBitmap(bitmap);
                    }
                }
            }

            // On failure and while loading, the header is left unchanged.
            @Override
            public void onBitmapFailed(Drawable drawable) {

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        });
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the picked bitmap's pixel memory, and nulling it keeps later code from
        // reaching the recycled bitmap.
        if(mSelectedImage != null){
            mSelectedImage.recycle();
            mSelectedImage = null;
        }
    }

    private void showImageUploadError(){
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data) {
        // Results arriving while the fragment is not added are ignored.
        if(isAdded()){
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == PHOTO_SELECTED) {
                    //has been called by image selector
                    try {
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        mAuthorImage.setVisibility(View.VISIBLE);
                        mAuthorImage.setImageBitmap(selectedImage);
                        // The full-size bitmap is kept here so the next save uploads it.
                        this.mSelectedImage = selectedImage;
                        imageStream.close();
                    } catch (FileNotFoundException e) {
                        // A missing file shows a toast with the exception message; other IO errors
                        // are only logged.
                        Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    /**
     * Handles the upload service's reply on the looper of the thread that built it; onCreateView
     * builds it, so that is the main thread.
     */
    private static class UploaderHandler extends Handler {
        private WeakReference<FragmentEditUserProfile> mTarget;
        UploaderHandler(FragmentEditUserProfile target) {
            this.mTarget = new WeakReference<FragmentEditUserProfile>(target);
        }
        public void setTarget(FragmentEditUserProfile target) {
            // Clearing the old reference first means replies can no longer reach the previous
            // fragment instance.
            this.mTarget.clear();
            this.mTarget = new WeakReference<FragmentEditUserProfile>(target);
        }
        @Override
        public void handleMessage(Message msg) {
            FragmentEditUserProfile target = mTarget.get();
            // Replies for a collected or detached fragment are dropped.
            if(target == null || !target.isAdded())
                return;
            switch (msg.arg1) {
                case Activity.RESULT_OK:{
                    Bundle data = msg.getData();
                    // Built from a fixed prefix plus the user's uid, so every upload by the same
                    // user yields the same URL.
                    target.mAmazonImageUrl="https://images.example/userimages/" + ManagerUserProfile.getInstance().getUserProfile().getmUid();
                    target.performSave();
                    // performSave may close the screen through onBackPressed, so isAdded is
                    // checked again before the loader is dismissed.
                    if(target.isAdded() && target.mLoader!=null)
                        target.mLoader.dismiss();
                    break;
                }
                default:
                    // Any arg1 other than RESULT_OK counts as failure: the error toast shows and
                    // nothing is saved.
                    target.showImageUploadError();
                    if(target.isAdded() && target.mLoader!=null)
                        target.mLoader.dismiss();
            }
        }
    }

}
