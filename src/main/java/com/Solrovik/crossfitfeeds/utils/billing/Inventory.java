package com.Solrovik.crossfitfeeds.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service holds for the user, one-time products and subscriptions
 * alike, by SKU.
 */
public class Inventory {

    private Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /**
     * Returns null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
