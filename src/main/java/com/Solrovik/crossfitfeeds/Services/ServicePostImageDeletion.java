package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * Service to delete the post image from Amazon S3 on post deletion
 */
public class ServicePostImageDeletion extends IntentService {

    private int mResult = Activity.RESULT_CANCELED;


    public ServicePostImageDeletion() {
        super("ImageDeletion");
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
        // Get the image to delete
        String imageName = intent.getDataString();
        // An intent without data makes split throw before the try, so no reply is sent.
        String[] parts = imageName.split("/");
        // Only the last path segment is used as the object key. For example, "a/b/123.jpg" gives
        // "123.jpg", and a string with no "/" is used whole.
        imageName = parts[parts.length - 1];
        try {
            // Get the AWS S3 Client
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    ServicePostImageDeletion.this, // get the context for the application
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1 // Region
            );

            // deleteObject runs synchronously on this worker thread. S3 reports success for a key
            // that does not exist, so RESULT_OK does not prove the object was there.
            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
            // Removing the image from the bucket
            s3Client.deleteObject("wodbookpostimages", imageName);

            mResult = Activity.RESULT_OK;
        } catch (Exception e) {
            mResult = Activity.RESULT_CANCELED;
        }

        // Get the data of the intent
        Bundle bBundle = intent.getExtras();
        // The reply carries only the result code in arg1, with no data bundle. "MESSENGER" must
        // hold a Messenger whenever extras are present.
        if (bBundle != null) {
            // in this case we send back the result code of the action as a message
            Messenger messenger = (Messenger) bBundle.get("MESSENGER");
            Message msg = Message.obtain();
            msg.arg1 = mResult;
            try {
                messenger.send(msg);
            } catch (RemoteException e1) {
            }
        }
    }
}
