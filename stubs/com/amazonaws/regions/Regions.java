/*
 * Stand-in for the AWS SDK's Regions (aws-android-sdk-core; the storage service is a host
 * service, replaced by a local folder). Only the region the app names.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
