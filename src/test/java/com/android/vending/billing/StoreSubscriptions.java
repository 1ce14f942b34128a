package com.android.vending.billing;

/**
 * Test only: puts subscriptions into the billing stand-in's store, as if bought there, and forgets
 * every purchase.
 */
public final class StoreSubscriptions {

    private StoreSubscriptions() {
    }

    public static void subscribe(String sku) {
        PlayStoreBilling.addPurchase(PlayStoreBilling.ITEM_TYPE_SUBS, sku);
    }

    public static void clear() {
        PlayStoreBilling.clearPurchases();
    }
}
