package com.Solrovik.crossfitfeeds.model;

/**
 * Plain holder for one row of a percentage-of-max table. mValue is stored as given and not
 * recomputed when the percentage changes.
 */
public class RmItem {

    private int mPercentage; // how much percentage of the one rep max does this weight represent
    private float mValue; // the value of the weight that such percentage represents
    /**
     * mUnit is the text label passed in, not a boolean flag.
     */
    private String mUnit; // if we are in imperial or not.

    public RmItem(int percentage, float value, String unit) {
        mPercentage = percentage;
        mValue = value;
        mUnit = unit;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public float getValue() {
        return mValue;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setPercentage(int mPercentage) {
        this.mPercentage = mPercentage;
    }

    public void setValue(float mValue) {
        this.mValue = mValue;
    }

    public void setUnit(String mUnit) {
        this.mUnit = mUnit;
    }
}
