package com.Solrovik.crossfitfeeds.model;

/*
* Small wrapper describing a subscription of our users: its box, the box id,
* the tier and the product sku.
* */
public class Subscription {
    public String mBoxId, mProductSku;
    public BoxTier mTier;
    public Box box;

    /**
     * No field is initialized, so mTier stays null until it is assigned.
     */
    public enum BoxTier{
        OFFICIAL,
        PREMIUM,
        FREE
    }
}
