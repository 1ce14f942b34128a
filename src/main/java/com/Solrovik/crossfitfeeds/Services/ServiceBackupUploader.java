package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Service to upload the backup data to the AWS backup bucket
 */
public class ServiceBackupUploader extends IntentService {

    public static final String UTF_8 = "UTF-8";
    /**
     * This is RESULT_OK only after the upload has completed; any exception sets it back to
     * RESULT_CANCELED.
     */
    private int mResult = Activity.RESULT_CANCELED;


    /**
     * Default constructor
     */
    public ServiceBackupUploader() {
        super("BackupUploader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        // START_STICKY asks the system to restart the service after it is killed. onHandleIntent
        // may then receive a null intent, which it ignores.
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is a worker thread, so we can do normal IO here
        if (intent == null) {
            return;
        }
        String data;
        // Extract the file to upload as string from the intent
        data = intent.getStringExtra("data");

        TransferManager transferManager = null;
        try {
            // Upload the file
            // Get the AWS S3 Client
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    ServiceBackupUploader.this, // get the context for the application
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentEncoding(UTF_8);

            // A missing "data" extra makes getBytes throw inside the try, so nothing is uploaded
            // and the result is RESULT_CANCELED.
            InputStream in = new ByteArrayInputStream(data.getBytes(UTF_8));
            // For a ByteArrayInputStream, available() is the full byte count, so this is the UTF-8
            // length. For example, "é" gives 2, not 1.
            objectMetadata.setContentLength(in.available());

            // Instantiate the store transfer manager
            transferManager = new TransferManager(credentialsProvider);

            // The key is the user's uid plus ".backup", so every backup of one user is written to
            // the same key.
            String mImageFileName = ManagerUserProfile.getInstance().getUserProfile().getmUid() + ".backup";

            // The transfer blocks this worker thread until it ends; a failed upload surfaces as an
            // exception from waitForCompletion.
            Upload upload = transferManager.upload(new PutObjectRequest("wodbookoldbackups", mImageFileName, in, objectMetadata));

            // Now we are waiting to finish the upload
            upload.waitForCompletion();


            mResult = Activity.RESULT_OK;
        } catch (Exception e) {
            mResult = Activity.RESULT_CANCELED;
        } finally {
            if (transferManager != null) {
                transferManager.shutdownNow();
            }
        }

    }

}
