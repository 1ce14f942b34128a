/*
 * Stand-in for the AWS SDK's transfer manager Upload (aws-android-sdk-s3; the storage service is
 * a host service): the outcome of one upload made by TransferManager.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager;

import java.io.IOException;

public class Upload {

    private final IOException mFailure;

    Upload(IOException failure) {
        mFailure = failure;
    }

    /**
     * Returns once the upload is done; the stand-in's uploads are done before this is called.
     *
     * @throws IOException when the file could not be written
     */
    public void waitForCompletion() throws IOException {
        if (mFailure != null) {
            throw mFailure;
        }
    }
}
