package com.android.vending.billing;

/**
 * Test only: puts purchases into the billing stand-in's store, as if bought there, and forgets them.
 */
public final class StorePurchases {

    private StorePurchases() {
    }

    public static void buy(String sku) {
        PlayStoreBilling.addPurchase(PlayStoreBilling.ITEM_TYPE_INAPP, sku);
    }

    public static void clear() {
        PlayStoreBilling.clearPurchases();
    }
}
