/*
 * Lets a user write a title and body for a message in the selected box, optionally attach a photo,
 * and either create a new post or update an existing one. onCreateView picks the mode: a message
 * supplied through setmMessage before the view exists means editing, otherwise a fresh Message
 * gets the selected box id and a date-based compound id. Images come from a Pro-only chooser that
 * starts the camera or gallery from the activity, and the results return through
 * activityResultCalled while the observer registered in onCreateView is in place. postMessage
 * validates the form, then either saves at once or writes the bitmap to a private file for the
 * upload service and finishes in UploaderHandler when the service replies.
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
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageUploader;
import com.Solrovik.crossfitfeeds.helpers.MessageHelper;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.batch.RepositoryPushNotifications;
import com.Solrovik.crossfitfeeds.ui.components.ResizeableImageView;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogAttachImage;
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

public class FragmentPostMessage extends FragmentFullScreenDialog implements View.OnClickListener,
        IActivityResultObserver
{

    /**
     * Request codes given to startActivityForResult; activityResultCalled compares against them to
     * tell a camera shot (992) from a gallery pick (991).
     */
    public static final int CAMERA_PHOTO            = 992;
    public static final int PHOTO_SELECTED          = 991;
    @Bind(R.id.message_title)     MaterialEditText    mTitle;
    @Bind(R.id.message_content)   MaterialEditText    mContent;

    @Bind(R.id.push_switch)  SwitchCompat           mSendPush;
    @Bind(R.id.post_image)   ResizeableImageView    mPostImage;

    /**
     * Message being created or edited; it stays null until onCreateView unless setmMessage
     * supplied one, which switches the fragment into edit mode.
     */
    private Message         mMessage;
    private MaterialDialog  mLoader;
    /**
     * MediaStore entry the camera writes into. It is created on the first image request and then
     * reused, so each later camera shot overwrites the same entry, and it is saved with the
     * instance state so it survives recreation while the camera app is in front.
     */
    private Uri             imageUri;
    /**
     * File name returned by the upload service rather than a full URL; only UploaderHandler sets
     * it.
     */
    private String          mImageUrl = "";
    /**
     * Image URL the message had when editing began; this is the file deleted once it is replaced
     * or removed.
     */
    private String          mOriginalImageUrl;
    /**
     * Decoded picked or captured bitmap; when it is non-null, postMessage goes through the upload
     * service instead of saving directly.
     */
    private Bitmap          mSelectedImage = null;
    /**
     * Set by the remove option of the chooser; postMessage reads it only when editing without a
     * new image.
     */
    private boolean         mImageRemoved = false;
    private boolean         mIsEditing = false;
    /**
     * Static, so one handler outlives any single fragment instance; onCreateView points it at the
     * current instance, and an upload reply that arrives after recreation reaches the live
     * fragment.
     */
    private static UploaderHandler   mImageHandler;

    public FragmentPostMessage()

    {
    }

    public static FragmentPostMessage newInstance()
    {
        return new FragmentPostMessage();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restores the camera target, so a photo taken before recreation can still be decoded
            // from imageUri in activityResultCalled.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(R.layout.fragment_post_message, container, false);
        ButterKnife.bind(this, view);
        // Without this registration, camera and gallery results never reach activityResultCalled;
        // onDismiss removes it again.
        ApplicationWODFire.getInstance().addActivityResultObserver(this);

        // The first instance creates the handler; later instances only replace its weak target.
        if (mImageHandler == null)
        {
            mImageHandler = new UploaderHandler(this);
        }
        else
        {
            mImageHandler.setTarget(this);
        }

        view.findViewById(R.id.cancel_button).setOnClickListener(this);
        view.findViewById(R.id.save_button).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);

        // mMessage is non-null here only if setmMessage ran before the view was created, which is
        // what marks edit mode.
        if (mMessage != null)
        {
            mOriginalImageUrl = mMessage.getmImageUrl();
            mIsEditing = true;
            initViewsForEditMode();
        }
        else
        {
            mMessage = new Message();
            mMessage.setmBoxId(ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
            // New-post mode: the compound id is derived from the current date, and the box id
            // comes from the user's selected box.
            mMessage.setmCompoundId(UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime()));
            mMessage.setmAuthorId(ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        }

        return view;

    }

    private void initViewsForEditMode()
    {
        if (mMessage != null)
        {
            mTitle.setText(mMessage.getmTitle());
            mContent.setText(mMessage.getmContent());
            // The preview is shown only for a non-empty URL. Both branches record the starting
            // URL, including a null or empty one, and postMessage and the handler check it for
            // non-empty before requesting any deletion.
            if (mMessage.getmImageUrl() != null && !mMessage.getmImageUrl().isEmpty())
            {
                mPostImage.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(mMessage.getmImageUrl()).into(mPostImage);
                mOriginalImageUrl = mMessage.getmImageUrl();
            }
            else
            {
                mPostImage.setVisibility(View.GONE);
                mOriginalImageUrl = mMessage.getmImageUrl();
            }
        }
    }

    /**
     * Takes effect only if called before the view is created, because onCreateView reads mMessage
     * once to choose between edit and new mode.
     */
    public void setmMessage(Message mMessage)
    {
        this.mMessage = mMessage;
    }

    @OnClick(R.id.image)
    void onAttachImageClicked()
    {
        // If hasCameraPermission returns false, this handler does nothing further.
        if(hasCameraPermission(REQUEST_CODE_CAMERA))
        {
            // The MediaStore entry is created lazily, so repeated taps reuse the same target.
            if (imageUri == null)
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The boolean passed to openImagePicker is the only difference from onImageClicked; it
            // is handed on to DialogAttachImage.
            openImagePicker(false);
        }

    }

    @OnClick(R.id.post_image)
    void onImageClicked()
    {
        // Same flow as onAttachImageClicked, but the chooser is opened with true.
        if(hasCameraPermission(REQUEST_CODE_CAMERA))
        {
            if (imageUri == null)
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            openImagePicker(true);
        }

    }

    /**
     * Hides the preview and drops the picked bitmap; the stored image file is deleted and the URL
     * cleared only later, by postMessage, and only in edit mode. A new post simply goes out
     * without an image because mSelectedImage is null.
     */
    private void removeImage()
    {
        mImageRemoved = true;
        mSelectedImage = null;
        mPostImage.setVisibility(View.GONE);
    }

    /**
     * Four paths. Edit with a new image: upload it, then delete the old one and update from the
     * handler callback. Edit without a new image: delete the old image if it was removed, then
     * update now. New post with an image: upload, then create from the callback. New post without
     * an image: create now.
     */
    private void postMessage()
    {
        // Checked before validation, so nothing is uploaded or saved while the application flag
        // reports the user as disconnected.
        if (!ApplicationWODFire.USER_CONNECTED)
        {
            Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (performLocalValidations())
        {
            if (mIsEditing)
            {
                // Title and content are copied into the message before the branch, so a later
                // update from the handler saves the edited text too.
                mMessage.setmContent(mContent.getText().toString());
                mMessage.setmTitle(mTitle.getText().toString());
                if (mSelectedImage != null)
                {
                    mLoader = new MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.loading))
                            .content(getString(R.string.uploading_image))
                            .progress(true,0)
                            .cancelable(false)
                            .show();
                    Intent intent = new Intent(getActivity(), ServicePostImageUploader.class);
                    try
                    {
                        // Only a private file name goes into the intent, since a full bitmap can
                        // exceed the Binder transaction limit for extras. The bitmap stays usable
                        // for the preview and a retry, and is recycled when the view is destroyed.
                        // If writing fails, the service still starts, without the "image" extra.
                        FileOutputStream fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                        try
                        {
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        finally
                        {
                            fos.close();
                        }
                        // The extra is added only after the file was written and closed; the
                        // service receives the file name rather than the pixels.
                        intent.putExtra("image", "bitmap.png");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The Messenger wraps the shared static handler, so the service's reply is
                    // delivered to UploaderHandler.handleMessage.
                    intent.putExtra("MESSENGER", new Messenger(mImageHandler));
                    getActivity().startService(intent);

                    // Deletion of the old image starts from the handler once the upload succeeds.
                }
                else
                {
                    // Deletes only when there was an original image and the user removed it. The
                    // URL is cleared before updateMessage so the saved message no longer points at
                    // the deleted file; for example, a non-empty original that was not removed
                    // keeps its URL unchanged.
                    if (mOriginalImageUrl != null && !mOriginalImageUrl.isEmpty() && mImageRemoved)
                    {
                        Intent intent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
                        intent.setData(Uri.parse(mOriginalImageUrl));
                        ApplicationWODFire.getInstance().startService(intent);
                        mMessage.setmImageUrl("");
                    }
                    updateMessage();
                }
            }
            else
            {
                mMessage.setmContent(mContent.getText().toString());
                mMessage.setmTitle(mTitle.getText().toString());
                // New post with an image: the upload runs as in edit mode, and createMessage is
                // called from the handler only after a successful reply.
                if (mSelectedImage != null)
                {
                    mLoader = new MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.loading))
                            .content(getString(R.string.uploading_image))
                            .progress(true,0)
                            .cancelable(false)
                            .show();
                    Intent intent = new Intent(getActivity(), ServicePostImageUploader.class);
                    try
                    {
                        // Same hand-off as in the edit branch: only the file name is passed.
                        FileOutputStream fos = getActivity().openFileOutput("bitmap.png", Context.MODE_PRIVATE);
                        try
                        {
                            mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        finally
                        {
                            fos.close();
                        }
                        intent.putExtra("image", "bitmap.png");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    intent.putExtra("MESSENGER", new Messenger(mImageHandler));
                    getActivity().startService(intent);
                }
                else
                {
                    createMessage();
                }
            }
        }
    }

    private void showImageUploadError()
    {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_image), Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the dialog right after handing the message to MessageHelper, with no confirmation,
     * unlike createMessage.
     */
    private void updateMessage()
    {
        new MessageHelper().updateMessage(mMessage);
        dismiss();
    }

    private void createMessage()
    {

        // The message is posted under the box the user currently has selected.
        new MessageHelper().postMessage(mMessage, ManagerBoxes.getInstance()
                .getmUserSelectedBox().getmId());

        // A push notification is sent only from this creation path, never when an existing message
        // is updated.
        if (mSendPush.isChecked())
        {
            new RepositoryPushNotifications().sendNotification(
                    mMessage.getmTitle(),
                    mMessage.getmContent(),
                    ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        }

        FragmentMessagePosted message = FragmentMessagePosted.newInstance();
        message.setStyle(STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar_Dialog);
        message.setmMessage(mMessage);
        // Dismissing the confirmation dialog also closes this dialog.
        message.setmInterface(new FragmentMessagePosted.DialogActionInterface()
        {
            @Override public void dialogDismissed()
            {
                FragmentPostMessage.this.dismiss();
            }
        });
        message.show(getFragmentManager(), "dialog");
    }

    /**
     * All three checks run without stopping at the first failure, so every problem is shown at
     * once; for example, an empty title and empty content give two field errors and return false.
     * An inactive box shows a dialog and fails even when both fields are filled.
     */
    private boolean performLocalValidations()
    {
        boolean valid = true;
        if (mContent.getText().toString().equals(""))
        {
            mContent.setError(getString(R.string.error_empty_content));
            valid = false;
        }

        if (mTitle.getText().toString().equals(""))
        {
            mTitle.setError(getString(R.string.error_empty_title));
            valid =  false;
        }

        if (ManagerBoxes.getInstance().getmUserSelectedBox().ismInactive())
        {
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

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_button:
                this.dismiss();
                break;
            // Both save controls in the layout lead to the same posting path.
            case R.id.save_button:
                postMessage();
                break;
            case R.id.save:
                postMessage();
                break;
            default:
                break;
        }
    }

    private void openImagePicker(boolean fromImageView)
    {
        // Non-Pro users get an upgrade prompt instead of the chooser.
        if (ManagerUserProfile.getInstance().getUserProfile().ismIsPro())
        {
            DialogAttachImage dAi = DialogAttachImage.newInstance(fromImageView);
            dAi.setStyle(STYLE_NORMAL, R.style.Theme_Wodfire_NoActionBar);
            dAi.setPickerInterface(new DialogAttachImage.AttachImagePickerInterface()
            {

                @Override public void sourceOptionsSelected(int option)
                {
                    // Option 0 asks the camera to write into imageUri, 1 picks any image content,
                    // and 2 removes the current image; any other value is ignored.
                    switch (option)
                    {

                        case 0:
                            Intent takePictureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Started from the activity, so the result is delivered to the
                            // activity and reaches this fragment only through
                            // activityResultCalled.
                            getActivity().startActivityForResult(takePictureIntent, CAMERA_PHOTO);
                            break;

                        case 1:
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            getActivity().startActivityForResult(intent, PHOTO_SELECTED);
                            break;
                        case 2:
                            removeImage();
                            break;
                        default:
                            break;
                    }
                }
            });
            dAi.show(getFragmentManager(), "attach_image");
        }
        else
        {
            UtilsNavigation.getUpgradeToProFragment()
                    .show(getFragmentManager(), "upgrade");
        }
    }

    @Override
    public void activityResultCalled(int requestCode, int resultCode, Intent data)
    {
        // Results can arrive while the fragment is not attached; in that case they are ignored
        // rather than touching the activity or the views.
        if (isAdded())
        {
            if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_SELECTED) {
                try
                {
                    // For a gallery pick, the returned intent carries the content Uri of the
                    // chosen image.
                    final InputStream imageStream = getActivity().getContentResolver()
                            .openInputStream(data.getData());
                    Bitmap bitmap;
                    try
                    {
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    }
                    finally
                    {
                        // The finally block closes the stream even if decoding throws, with a null
                        // check before closing.
                        if (imageStream != null)
                        {
                            imageStream.close();
                        }
                    }
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bitmap);
                    mSelectedImage = bitmap;
                }
                catch (IOException e)
                {
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
            else if (resultCode == Activity.RESULT_OK
                    && requestCode == CAMERA_PHOTO)
            {
                try
                {
                    // The camera wrote the full image into imageUri, which UtilsUri turns into a
                    // file path before it is decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(UtilsUri
                            .getRealPathFromUri(getActivity(), imageUri));
                    mPostImage.setVisibility(View.VISIBLE);
                    mPostImage.setImageBitmap(bitmap);
                    mSelectedImage = bitmap;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Failed to get image" + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Frees the bitmap's pixel memory with the view; dropping the reference means no later
        // code can use a recycled bitmap.
        if (mSelectedImage != null)
        {
            mSelectedImage.recycle();
            mSelectedImage = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreateView, so a dismissed dialog no longer receives
        // activity results.
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    /**
     * Receives the upload service's reply. The weak reference keeps a pending reply from holding a
     * dismissed fragment in memory; if the fragment has been collected, the reply is dropped.
     */
    private static class UploaderHandler extends Handler
    {
        private WeakReference<FragmentPostMessage> mTarget;

        UploaderHandler(FragmentPostMessage target)
        {
            mTarget = new WeakReference<>(target);
        }

        public void setTarget(FragmentPostMessage target)
        {
            // The old reference is cleared before the new one replaces it.
            mTarget.clear();
            mTarget = new WeakReference<>(target);
        }
        @Override
        public void handleMessage(android.os.Message msg)
        {
            FragmentPostMessage target = mTarget.get();
            if (target == null)
            {
                return;
            }
            // arg1 carries the upload result code, and the "image" entry in the data holds the
            // uploaded file name.
            if (msg.arg1 == Activity.RESULT_OK)
            {
                target.mImageUrl = msg.getData().getString("image");
                // The file name is appended to a fixed storage base URL and set on the message
                // before update or create, so the saved message points at the new file.
                String url = "https://s3.amazonaws.com/wodbookpostimages/" + target.mImageUrl;
                target.mMessage.setmImageUrl(url);
                if (target.mIsEditing)
                {
                    // The old image is deleted only after the new upload succeeded, so a failed
                    // upload leaves the original in place; this also covers an image that was
                    // removed and then replaced.
                    if (target.mOriginalImageUrl != null && !target.mOriginalImageUrl.isEmpty())
                    {
                        Intent deleteIntent = new Intent(ApplicationWODFire.getInstance(),
                                ServicePostImageDeletion.class);
                        deleteIntent.setData(Uri.parse(target.mOriginalImageUrl));
                        ApplicationWODFire.getInstance().startService(deleteIntent);
                    }
                    target.updateMessage();
                }
                else
                {
                    target.createMessage();
                }
                if (target.mLoader != null)
                {
                    target.mLoader.dismiss();
                }
            }
            else
            {
                // On failure nothing is saved, the message keeps its earlier URL, and the form
                // stays open with the same bitmap for another try.
                target.showImageUploadError();
                if (target.mLoader != null)
                {
                    target.mLoader.dismiss();
                }
            }
        }
    }

}
