package com.Solrovik.crossfitfeeds.utils.billing;

/**
 * An item the billing service reports as bought.
 */
public class Purchase {

    private String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
