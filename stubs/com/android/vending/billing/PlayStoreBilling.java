package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Store in-app billing service, which the app's IabHelper reaches on a
 * phone by binding to the store app. There is no store here, so this stand-in answers unpaid:
 * billing is supported, the purchases it holds are listed (there are none), and every purchase
 * ends with "item unavailable" without holding anything new. The app itself has no way to add a
 * purchase; only test code in this package can, through the package-private addPurchase; buying
 * a SKU so added then succeeds.
 */
public class PlayStoreBilling {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Lowest billing API version answered.
     */
    private static final int API_VERSION = 3;

    /**
     * Purchases held, as item type and SKU pairs, shared by every helper in the process like the
     * store on a phone. Only addPurchase and clearPurchases write it.
     */
    private static final List<String[]> sPurchases = new ArrayList<>();

    /**
     * RESULT_OK for one-time products and subscriptions from API version 3 on.
     */
    public int isBillingSupported(int apiVersion, String itemType) {
        if (apiVersion >= API_VERSION && (ITEM_TYPE_INAPP.equals(itemType) || ITEM_TYPE_SUBS.equals(itemType))) {
            return RESULT_OK;
        }
        return RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * The SKUs of the held purchases of the given item type; a new list, empty unless a test
     * added purchases.
     */
    public List<String> getPurchases(int apiVersion, String itemType) {
        List<String> skus = new ArrayList<>();
        synchronized (sPurchases) {
            for (String[] purchase : sPurchases) {
                if (purchase[0].equals(itemType)) {
                    skus.add(purchase[1]);
                }
            }
        }
        return skus;
    }

    /**
     * Nothing is for sale here: the answer is RESULT_ITEM_UNAVAILABLE and no purchase is held
     * afterwards. Only a SKU that test code already put in as bought is handed over (RESULT_OK), as
     * after the user paid on the store's own screen.
     */
    public int buy(int apiVersion, String sku, String itemType, String developerPayload) {
        if (getPurchases(apiVersion, itemType).contains(sku)) {
            return RESULT_OK;
        }
        return RESULT_ITEM_UNAVAILABLE;
    }

    /**
     * Test only: holds a purchase of the SKU, as if it had been bought in the store.
     */
    static void addPurchase(String itemType, String sku) {
        synchronized (sPurchases) {
            sPurchases.add(new String[]{itemType, sku});
        }
    }

    /**
     * Test only: forgets every held purchase.
     */
    static void clearPurchases() {
        synchronized (sPurchases) {
            sPurchases.clear();
        }
    }
}
