/*
 * Holds one shop item with its own id, an Amazon product id and link, title, description, price
 * text, image URL and a numeric category. It is filled through setters after the empty constructor
 * and moved between Android components as a Parcel. getCategoryFromValue turns the category number
 * into a text key.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreProduct implements Parcelable {

    private String mId;
    private String mAmazonId, mAmazonUrl;
    private String mTitle;
    private String mDescription;
    /**
     * The price is kept as text, so no arithmetic or currency handling happens in this class.
     */
    private String mPrice;
    private String mImageUrl;
    /**
     * Values 0 to 5 have keys in getCategoryFromValue; any other number maps to "default".
     */
    private int mCategory; /*the type of product this is*/

    /**
     * Leaves every string null and mCategory at 0, which getCategoryFromValue reports as
     * "men_apparel".
     */
    public StoreProduct() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmAmazonId() {
        return mAmazonId;
    }

    public void setmAmazonId(String mAmazonId) {
        this.mAmazonId = mAmazonId;
    }

    public String getmAmazonUrl() {
        return mAmazonUrl;
    }

    public void setmAmazonUrl(String mAmazonUrl) {
        this.mAmazonUrl = mAmazonUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }


    public int getmCategory() {
        return mCategory;
    }

    public void setmCategory(int mCategory) {
        this.mCategory = mCategory;
    }

    /*
    * Parcel implementation
    * */
    public StoreProduct(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild StoreProduct objects from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StoreProduct createFromParcel(Parcel source) {
            return new StoreProduct(source);
        }

        @Override
        public StoreProduct[] newArray(int size) {
            return new StoreProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read the seven strings and the category int in this same order,
        // since a Parcel carries no field names.
        dest.writeString(mId);
        dest.writeString(mAmazonId);
        dest.writeString(mAmazonUrl);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mPrice);
        dest.writeString(mImageUrl);
        dest.writeInt(mCategory);
    }

    private void readFromParcel(Parcel in) {
        mId = in.readString();
        mAmazonId = in.readString();
        mAmazonUrl = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mPrice = in.readString();
        mImageUrl = in.readString();
        mCategory = in.readInt();
    }

    /**
     * Example: mCategory 3 returns "women_shoes"; 6 or -1 falls through to "default".
     */
    public String getCategoryFromValue(){
        switch (mCategory) {
            case 0:
                return "men_apparel";
            case 1:
                return "women_apparel";
            case 2:
                return "men_shoes";
            case 3:
                return "women_shoes";
            case 4:
                return "equipment";
            case 5:
                return "supplements";
            default:
                return "default";
        }
    }

}
