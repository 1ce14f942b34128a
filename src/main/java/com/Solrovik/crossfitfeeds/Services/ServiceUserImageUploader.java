/*
 * Decodes the image file named by the "image" extra from the app's private storage, shrinks it to
 * 500 by 500 with FIT scaling, writes it to a temporary file on external storage and uploads it to
 * Amazon S3 with Cognito credentials, keyed by the current user's uid. IntentService handles each
 * start request in onHandleIntent on a worker thread, one at a time. The outcome goes back through
 * the Messenger under "MESSENGER", with RESULT_OK or RESULT_CANCELED in arg1 and the key under
 * "image".
 */
package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.utils.UtilsScalling;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ServiceUserImageUploader extends IntentService {

    private int mResult = 0;

    public ServiceUserImageUploader() {
        super("ImageUploader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, startId, startId);

        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which onHandleIntent ignores.
        return Service.START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String filename = intent.getStringExtra("image");
        Bitmap b = null;
        try {
            // A missing or undecodable file is only printed here and leaves b null for decodeFile.
            FileInputStream is = openFileInput(filename);
            b = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stays empty if the run fails before the uid lookup, and the reply then carries an empty
        // key.
        String imageUploadKey = "";
        FileInputStream data = null;
        TransferManager transferManager = null;
        try {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(this, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_EAST_1);
            String path = decodeFile(b, 500, 500);
            File file = new File(path);
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentEncoding("UTF-8");
            data = new FileInputStream(file);
            objectMetadata.setContentLength(data.available());
            transferManager = new TransferManager(credentialsProvider);
            // the object is stored under the user's uid, which the profile's image URL names
            imageUploadKey = ManagerUserProfile.getInstance().getUserProfile().getmUid();
            // waitForCompletion blocks this worker thread until the transfer ends; a failed
            // transfer throws into the catch, so RESULT_OK is set only after a completed upload.
            transferManager.upload(new PutObjectRequest("wodbookuserimages", imageUploadKey, data, objectMetadata)).waitForCompletion();
            mResult = Activity.RESULT_OK;
        } catch (Exception ex) {
            mResult = Activity.RESULT_CANCELED;
        } finally {
            // Runs on success and failure alike, closing the file stream and stopping the transfer
            // manager with shutdownNow once the upload has ended.
            if (data != null) {
                try {
                    data.close();
                } catch (Exception ignored) {
                }
            }
            if (transferManager != null) {
                transferManager.shutdownNow();
            }
        }

        Bundle extras = intent.getExtras();
        // A reply goes out only when the intent had extras; if the receiving side is gone, send
        // throws RemoteException and the result is dropped.
        if (extras != null) {
            Messenger messenger = (Messenger) extras.get("MESSENGER");
            Message msg = Message.obtain();
            msg.arg1 = mResult;
            Bundle bundle = new Bundle();
            bundle.putString("image", imageUploadKey);
            msg.setData(bundle);
            try {
                messenger.send(msg);

            } catch (RemoteException e1) {
            }
        }
    }



    /**
     * Scales the bitmap with UtilsScalling's FIT logic, writes it as JPEG at quality 100 to
     * tmp.png in a WODBOOKTMP folder on external storage, recycles the scaled copy and returns the
     * file path. Every call reuses that one file. The path is set only after the stream closes, so
     * any failure returns null.
     */
    private String decodeFile(Bitmap bitmap, int REQUIRED_SIZE_WIDTH, int REQUIRED_SIZE_HEIGHT) {
        FileOutputStream out = null;
        String path = null;
        try {
            Bitmap cropedBitmap = UtilsScalling.createScaledBitmap(bitmap, REQUIRED_SIZE_WIDTH, REQUIRED_SIZE_HEIGHT, UtilsScalling.ScalingLogic.FIT);
            File sd = Environment.getExternalStorageDirectory();
            File dest = new File(sd.toString() + "/WODBOOKTMP");
            if (!dest.exists()) {
                // mkdir creates only the last folder level and its result is unchecked; a missing
                // folder makes the stream open fail, which leaves path null.
                dest.mkdir();
            }
            File f = new File(dest.getAbsolutePath(), "tmp.png");
            try {
                out = new FileOutputStream(f);
                cropedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                path = f.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cropedBitmap.recycle();

        } catch (Throwable e) {
            // any failure returns whatever path was resolved so far
        }
        return path;
    }

    /**
     * Decodes the file at the given path. When the result already fits both bounds, say 400 by 300
     * for 500 by 500, it returns the input path unchanged; otherwise it writes a JPEG at quality
     * 75 to the same tmp.png. The path is set before writing, so a failed write still returns the
     * temp path, while an earlier failure returns the input path.
     */
    private String decodeFile(String image, int REQUIRED_SIZE_WIDTH, int REQUIRED_SIZE_HEIGHT) {
        FileOutputStream out = null;
        String path = null;
        try {
            Bitmap bitmap = UtilsScalling.decodeFile(image, REQUIRED_SIZE_WIDTH, REQUIRED_SIZE_HEIGHT, UtilsScalling.ScalingLogic.FIT);
            if (bitmap.getWidth() > REQUIRED_SIZE_WIDTH || bitmap.getHeight() > REQUIRED_SIZE_HEIGHT) {
            } else {
                bitmap.recycle();
                return image;
            }
            Bitmap cropedBitmap = UtilsScalling.createScaledBitmap(bitmap, REQUIRED_SIZE_WIDTH, REQUIRED_SIZE_HEIGHT, UtilsScalling.ScalingLogic.FIT);
            File sd = Environment.getExternalStorageDirectory();
            File dest = new File(sd.toString() + "/WODBOOKTMP");
            if (!dest.exists()) {
                dest.mkdir();
            }
            File f = new File(dest.getAbsolutePath(), "tmp.png");
            path = f.getAbsolutePath();
            try {
                out = new FileOutputStream(f);
                cropedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cropedBitmap.recycle();
        } catch (Throwable e) {
            // falls back to the original image below
        }
        if (path == null) {
            return image;
        }
        return path;
    }
}
