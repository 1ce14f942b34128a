/*
 * Stand-in for the AWS SDK's ObjectMetadata (aws-android-sdk-s3; the storage service is a host
 * service). The local folder keeps no metadata, so the setters change nothing.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {

    public void setContentEncoding(String contentEncoding) {
    }

    public void setContentLength(long contentLength) {
    }
}
