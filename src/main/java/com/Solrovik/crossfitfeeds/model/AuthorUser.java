/*
 * Describes a user as a post author: the Author id, name and image, plus the user's Box and
 * whether they use imperial units. Instances come from explicit values, JSON or a parcel. The
 * parcel layout puts the box and the unit flag before Author's fields.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorUser extends Author implements Parcelable {

    protected Box mBox;
    protected boolean mUsesImperial;

    public AuthorUser () {
        super();
        mUsesImperial = true;
        mBox = null;
    }

    /**
     * Leaves the Author fields to Author's no-argument constructor.
     */
    public AuthorUser (Box box, boolean usesImperial) {
        mBox = box;
        mUsesImperial = usesImperial;
    }

    public AuthorUser (String mId, String mName, String mImageUrl, Box box, boolean usesImperial) {
        super(mId, mName, mImageUrl);
        mBox = box;
        mUsesImperial = usesImperial;
    }

    public Box getmBox() {
        return mBox;
    }

    public boolean ismUsesImperial() {
        return mUsesImperial;
    }

    /**
     * mBox must be a JSON object; a missing key or a null value makes getJSONObject throw.
     */
    public AuthorUser(JSONObject object) throws JSONException {
        super(object.getString("mId"), object.getString("mName"), object.getString("mImageUrl"));
        mUsesImperial = object.getBoolean("mUsesImperial");
        mBox = new Box(object.getJSONObject("mBox"));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AuthorUser createFromParcel(Parcel source) {
            return new AuthorUser(source);
        }

        @Override
        public AuthorUser[] newArray(int size) {
            return new AuthorUser[size];
        }
    };

    public AuthorUser(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null mBox is written as a null marker and read back as null.
        dest.writeParcelable(mBox, flags);
        dest.writeByte((byte) (mUsesImperial ? 1 : 0));
        super.writeToParcel(dest, flags);
    }

    /**
     * Reads in writeToParcel's order; swapping any two reads would misalign everything after them.
     */
    @Override
    protected void readFromParcel(Parcel in) {
        mBox = in.readParcelable(Box.class.getClassLoader());
        mUsesImperial = in.readByte() != 0;
        super.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
