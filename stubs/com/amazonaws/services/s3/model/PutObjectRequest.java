/*
 * Stand-in for the AWS SDK's PutObjectRequest (aws-android-sdk-s3; the storage service is a host
 * service): the bucket, key and data of one upload. Only the members the app and TransferManager
 * use.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class PutObjectRequest {

    private final String mBucketName;
    private final String mKey;
    private final InputStream mInputStream;

    public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        mBucketName = bucketName;
        mKey = key;
        mInputStream = input;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }
}
