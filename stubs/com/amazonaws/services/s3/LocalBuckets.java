/*
 * Part of the stand-in for the AWS S3 client (aws-android-sdk-s3; the storage service is a host
 * service). Buckets are folders of a local folder: an object is the file <dir>/<bucket>/<key>,
 * where dir is the Java system property "stubs.s3.dir", by default <java.io.tmpdir>/s3.
 */
package com.amazonaws.services.s3;

import java.io.File;

public final class LocalBuckets {

    private LocalBuckets() {
    }

    public static File getObjectFile(String bucketName, String key) {
        String dir = System.getProperty("stubs.s3.dir",
                new File(System.getProperty("java.io.tmpdir"), "s3").getPath());
        return new File(new File(dir, bucketName), key);
    }
}
