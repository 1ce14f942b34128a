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
 * Service for uploading the image to AWS S3
 */
public class ServiceImageUploader extends IntentService {

    /**
     * This is RESULT_OK only once waitForCompletion returns; any exception in the upload block
     * leaves it at RESULT_CANCELED.
     */
    private int mResult = Activity.RESULT_CANCELED;

    public ServiceImageUploader() {
        super("ImageUploader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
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
            // openFileInput reads from the app's private files directory, so the "image" extra is
            // a bare file name, not a path. If opening or decoding fails, bMap stays null.
            FileInputStream fis = openFileInput(tempFileName);
            bMap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // keyName is set just before the upload starts, so a failed upload can still reply with a
        // key. Only arg1 tells the caller whether the upload succeeded.
        String keyName = "";
        try {
            // Upload the image
            // Get the AWS S3 Client
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    ServiceImageUploader.this, // get the context for the application
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // Create the image to upload
            String myFilepath = decodeFile(bMap, 300, 300);
            // A null path from decodeFile makes new File throw NullPointerException, which the
            // handler below turns into RESULT_CANCELED.
            File mImage = new File(myFilepath);

            // Set up the metadata for the image
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentEncoding("UTF-8");
            FileInputStream fileInputStream = new FileInputStream(mImage);
            // On a freshly opened FileInputStream, available() gives the local file's size, and
            // that is used as the exact content length.
            objectMetadata.setContentLength(fileInputStream.available());

            // Instantiate the store transfer manager
            TransferManager transferManager = new TransferManager(credentialsProvider);

            // Important first create the image name and put the jpg format to it
            String mImageFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // The key is the current time in milliseconds plus ".jpg"; for example 1500000000000
            // gives "1500000000000.jpg". Two uploads in the same millisecond get the same key.
            keyName = mImageFileName;

            try {
                Upload upload = transferManager.upload(new PutObjectRequest("wodbookboximages", mImageFileName, fileInputStream, objectMetadata));
                // Now we are waiting to finish the upload
                upload.waitForCompletion();
            } finally {
                transferManager.shutdownNow();
            }

            mResult = Activity.RESULT_OK;
        } catch (Exception e) {
            // If we have an error we get the result canceled flag
            mResult = Activity.RESULT_CANCELED;
        }
        // Get the data of the intent
        Bundle bBundle = intent.getExtras();
        // An intent with extras must carry a Messenger under "MESSENGER". Only RemoteException is
        // caught, so a missing one makes send throw.
        if (bBundle != null) {
            // in this case we send back the result as a message
            Messenger messenger = (Messenger) bBundle.get("MESSENGER");
            Message msg = Message.obtain();
            // arg1 holds RESULT_OK or RESULT_CANCELED, and the data bundle holds the uploaded key
            // under "image".
            msg.arg1 = mResult;
            Bundle mBundle = new Bundle();
            mBundle.putString("image", keyName);
            msg.setData(mBundle);
            try {
                // A RemoteException means the receiving side is gone, and the reply is dropped.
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
        // The path is set before writing and cleared if the write fails. The method returns
        // null if scaling, directory setup or the write failed.
        String mSavedImagePath = null;

        // Create the new file
        try {
            // Any Throwable here, OutOfMemoryError included, is swallowed and null is returned.
            // The bitmap is fitted within 300x300 by the caller's arguments.
            Bitmap scaledBitmap = UtilsScalling.createScaledBitmap(mBitmap, dstWidth, dstHeight, UtilsScalling.ScalingLogic.FIT);

            String root = Environment.getExternalStorageDirectory().toString();
            // Every call writes the same scratch file under WODBOOKTMP on external storage.
            // ServicePostImageUploader writes the same path too.
            File f = new File(root + "/WODBOOKTMP");
            if (!f.exists()) {
                // The mkdir result is not checked. If the directory is still absent, the
                // FileOutputStream below throws FileNotFoundException, and null is returned.
                f.mkdir();
            }

            File filePath = new File(f.getAbsolutePath(), "tmp.png");
            mSavedImagePath = filePath.getAbsolutePath();

            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                // Quality 100 is the JPEG maximum; the path-based overload writes at 75.
                boolean written = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                if (!written) {
                    mSavedImagePath = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mSavedImagePath = null;
            } catch (Exception e) {
                e.printStackTrace();
                mSavedImagePath = null;
            }
            // Only the scaled copy is recycled here; the source bitmap passed in is left as it is.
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
            // An image that already fits the target box is returned by its original path, without
            // writing a new file.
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
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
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
