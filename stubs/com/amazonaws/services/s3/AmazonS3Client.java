/*
 * Stand-in for the AWS SDK's AmazonS3Client (aws-android-sdk-s3; the storage service is a host
 * service). Objects are files in a local folder (see LocalBuckets). Only the member the app calls.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /**
     * Deletes the object's file. As with the service, deleting a key that does not exist is not
     * an error.
     */
    public void deleteObject(String bucketName, String key) {
        LocalBuckets.getObjectFile(bucketName, key).delete();
    }
}
