/*
 * Holds a box's street line, city, country, coordinates, phone number and website as public
 * fields, filled with defaults, from a JSONObject or from a Parcel. getFormattedAddress joins the
 * text parts and is marked @Exclude so Firebase does not treat it as a stored property.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxAddress implements Parcelable {

    public String mLineOne;
    public String mCountry;
    public String mCity;
    public double mLatitude;
    public double mLongitude;
    public String mPhoneNumber;
    public String mWebSite;


    public BoxAddress() {
        this.mLineOne = "";
        this.mCountry = "";
        this.mCity = "";
        // -99 lies outside the valid latitude and longitude ranges, so it cannot coincide with a
        // real position.
        this.mLatitude = -99d;
        this.mLongitude = -99d;
        this.mPhoneNumber = "";
        this.mWebSite = "";
    }

    /**
     * All seven keys are required; any missing one throws JSONException, which Box's JSON
     * constructor catches to leave its address null.
     */
    public BoxAddress(JSONObject inObject) throws JSONException {
        this.mLineOne = inObject.getString("mLineOne");
        this.mCountry = inObject.getString("mCountry");
        this.mCity = inObject.getString("mCity");
        this.mLatitude = inObject.getDouble("mLatitude");
        this.mLongitude = inObject.getDouble("mLongitude");
        this.mPhoneNumber = inObject.getString("mPhoneNumber");
        this.mWebSite = inObject.getString("mWebSite");
    }

    @Exclude
    public String getFormattedAddress() {
        String temp = "";
        // Empty only when all three text parts are empty; otherwise all three are joined even if
        // some are blank, so city Oslo and country Norway with no street give ", Oslo, Norway".
        if (!mLineOne.isEmpty() || !mCountry.isEmpty() || !mCity.isEmpty()) {
            temp = mLineOne + ", " +
                    mCity + ", " + mCountry;
        }
        return temp;
    }

    public BoxAddress(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings first, then both doubles; readFromParcel mirrors this order exactly.
        dest.writeString(mLineOne);
        dest.writeString(mCountry);
        dest.writeString(mCity);
        dest.writeString(mPhoneNumber);
        dest.writeString(mWebSite);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
    }

    private void readFromParcel(Parcel source) {
        mLineOne = source.readString();
        mCountry = source.readString();
        mCity = source.readString();
        mPhoneNumber = source.readString();
        mWebSite = source.readString();
        mLatitude = source.readDouble();
        mLongitude = source.readDouble();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BoxAddress createFromParcel(Parcel source) {
            return new BoxAddress(source);
        }

        @Override
        public BoxAddress[] newArray(int size) {
            return new BoxAddress[size];
        }
    };
}
