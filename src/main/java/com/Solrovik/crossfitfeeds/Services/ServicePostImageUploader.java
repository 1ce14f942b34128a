package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.Solrovik.crossfitfeeds.utils.UtilsScalling;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Service for uploading the post image to AWS S3
 */
public class ServicePostImageUploader extends IntentService {


    /**
     * This is RESULT_OK only after the upload completes; any exception in the upload block sets
     * RESULT_CANCELED.
     */
    private int mResult = Activity.RESULT_CANCELED;


    public ServicePostImageUploader() {
        super("ImageUploader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        // START_STICKY lets the system restart the service with a null intent, which
        // onHandleIntent ignores.
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is a worker thread, so we can do normal IO here
        if (intent == null) {
            return;
        }
        String tempFileName;
        // Extract the temporal name of the file to upload
        tempFileName = intent.getStringExtra("image");

        Bitmap bMap = null;
        try {
            // The "image" extra names a file in the app's private files directory. On any failure
            // bMap stays null, and the upload block then fails with RESULT_CANCELED.
            FileInputStream fis = openFileInput(tempFileName);
            bMap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // keyName is assigned before waitForCompletion, so a failed upload can still reply with a
        // key; the caller must check arg1.
        String keyName = "";
        TransferManager transferManager = null;
        try {
            // Upload the image
            // Get the AWS S3 Client
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    ServicePostImageUploader.this, // get the context for the application
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // Create the image to upload
            String myFilepath = decodeFile(bMap, 700, 700);
            // A null path from decodeFile makes new File throw, and the handler below maps that to
            // RESULT_CANCELED.
            File mImage = new File(myFilepath);

            // Set up the metadata for the image
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentEncoding("UTF-8");
            FileInputStream fileInputStream = new FileInputStream(mImage);
            // For a newly opened local file, available() is its size, which is sent as the content
            // length.
            objectMetadata.setContentLength(fileInputStream.available());

            // Instantiate the store transfer manager
            transferManager = new TransferManager(credentialsProvider);

            // Important first create the image name and put the jpg format to it
            String mImageFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // The key is the time in milliseconds plus ".jpg"; for example 1500000000000 gives
            // "1500000000000.jpg". Uploads within one millisecond collide.
            keyName = mImageFileName;

            // This goes to wodbookpostimages, the bucket ServicePostImageDeletion removes keys
            // from. The call blocks until the transfer ends.
            Upload upload = transferManager.upload(new PutObjectRequest("wodbookpostimages", mImageFileName, fileInputStream, objectMetadata));
            // Now we are waiting to finish the upload
            upload.waitForCompletion();

            mResult = Activity.RESULT_OK;
        } catch (Exception e) {
            // If we have an error we get the result canceled flag
            mResult = Activity.RESULT_CANCELED;
        } finally {
            if (transferManager != null) {
                transferManager.shutdownNow();
            }
        }

        // Get the data of the intent
        Bundle bBundle = intent.getExtras();
        // When extras exist, "MESSENGER" must hold a Messenger. Only RemoteException is caught
        // around send.
        if (bBundle != null) {
            // in this case we send back the result as a message
            Messenger messenger = (Messenger) bBundle.get("MESSENGER");
            Message msg = Message.obtain();
            // arg1 carries the result code, and "image" in the data bundle carries the key, which
            // is empty if the upload was never reached.
            msg.arg1 = mResult;
            Bundle mBundle = new Bundle();
            mBundle.putString("image", keyName);
            msg.setData(mBundle);
            try {
                messenger.send(msg);
            } catch (RemoteException e1) {
            }
        }
    }

    /**
     * Resize and filter the bitmap
     *
     * @param mBitmap   the bitmap to scale
     * @param dstWidth  the target width
     * @param dstHeight the target height
     * @return the path of the saved image, or null on failure
     */
    private String decodeFile(Bitmap mBitmap, int dstWidth, int dstHeight) {
        // The path is set before the write and cleared again if the write fails. The method
        // returns null if scaling, directory setup or the write failed.
        String mSavedImagePath = null;

        // Create the new file
        try {
            // Any Throwable, OutOfMemoryError included, is swallowed here. The caller asks for a
            // fit within 700x700.
            Bitmap scaledBitmap = UtilsScalling.createScaledBitmap(mBitmap, dstWidth, dstHeight, UtilsScalling.ScalingLogic.FIT);

            String root = Environment.getExternalStorageDirectory().toString();
            // The same scratch file under WODBOOKTMP is also written by ServiceImageUploader, so
            // the last writer wins.
            File f = new File(root + "/WODBOOKTMP");
            if (!f.exists()) {
                // The mkdir result is unchecked; a missing directory shows up as
                // FileNotFoundException below, which is only printed.
                f.mkdir();
            }

            File filePath = new File(f.getAbsolutePath(), "tmp.png");
            mSavedImagePath = filePath.getAbsolutePath();

            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mSavedImagePath = null;
            } catch (Exception e) {
                e.printStackTrace();
                mSavedImagePath = null;
            }
            // Only the scaled copy is recycled; the caller's bitmap is untouched.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        return mSavedImagePath;
    }

    /**
     * Resize and filter the bitmap
     *
     * @param pathName     the path of the image file
     * @param targetWidth  the target width
     * @param targetHeight the target height
     * @return the path of the saved image, or the given path if it was not rescaled
     */
    private String decodeFile(String pathName, int targetWidth, int targetHeight) {
        String mSavedImagePath = null;

        try {
            Bitmap unscaledBitmap = UtilsScalling.decodeFile(pathName, targetWidth, targetHeight, UtilsScalling.ScalingLogic.FIT);
            // An image that already fits keeps its original path, and no file is written.
            if (unscaledBitmap.getWidth() <= targetWidth && unscaledBitmap.getHeight() <= targetHeight) {
                // The image already fits
                unscaledBitmap.recycle();
                return pathName;
            }

            // Scale the image
            Bitmap bitmap = UtilsScalling.createScaledBitmap(unscaledBitmap, targetWidth, targetHeight, UtilsScalling.ScalingLogic.FIT);

            String root = Environment.getExternalStorageDirectory().toString();
            File f = new File(root + "/WODBOOKTMP");
            if (!f.exists()) {
                f.mkdir();
            }

            File filePath = new File(f.getAbsolutePath(), "tmp.png");
            mSavedImagePath = filePath.getAbsolutePath();

            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                // Unlike the same overload in ServiceImageUploader, which writes at 75, this
                // writes at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap.recycle();
        } catch (Throwable e) {
        }

        // This falls back to the original path when something threw before the scratch path was
        // set.
        if (mSavedImagePath == null) {
            return pathName;
        } else {
            return mSavedImagePath;
        }
    }

}
