/*
 * Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (aws-android-sdk-core; the
 * identity service is a host service). The local storage folder needs no credentials, so it holds
 * nothing.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
