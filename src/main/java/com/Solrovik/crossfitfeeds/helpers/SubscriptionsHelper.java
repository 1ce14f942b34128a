/*
 * Builds an in-app billing helper from the stored context and an encoded license key, and holds
 * the SKU strings of the box upgrades; callers construct it, call init, then fetch the helper with
 * getIabHelper.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.utils.billing.IabHelper;

/**
 * Sets up the in-app billing helper and holds the SKUs of the box upgrades
 */
public class SubscriptionsHelper {

    /**
     * Five official and five premium upgrade SKUs, numbered 1 to 5.
     */
    public static final String SKU_UPGRADE_OFFICIAL_1 = "upgrade_box_official_1";
    public static final String SKU_UPGRADE_OFFICIAL_2 = "upgrade_box_official_2";
    public static final String SKU_UPGRADE_OFFICIAL_3 = "upgrade_box_official_3";
    public static final String SKU_UPGRADE_OFFICIAL_4 = "upgrade_box_official_4";
    public static final String SKU_UPGRADE_OFFICIAL_5 = "upgrade_box_official_5";
    public static final String SKU_UPGRADE_PREMIUM_1 = "upgrade_box_premium_1";
    public static final String SKU_UPGRADE_PREMIUM_2 = "upgrade_box_premium_2";
    public static final String SKU_UPGRADE_PREMIUM_3 = "upgrade_box_premium_3";
    public static final String SKU_UPGRADE_PREMIUM_4 = "upgrade_box_premium_4";
    public static final String SKU_UPGRADE_PREMIUM_5 = "upgrade_box_premium_5";
    /**
     * Stays null until init runs.
     */
    private IabHelper mHelper;
    private Context mContext;

    public SubscriptionsHelper(Context context){
        mContext = context;
    }

    /**
     * Each call replaces any earlier helper with a new one, with debug logging turned off.
     */
    public void init(){
        //Base64-encoded license public key of the app
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
    }

    /**
     * Returns null if init has not been called yet.
     */
    public IabHelper getIabHelper(){
        return mHelper;
    }

}
