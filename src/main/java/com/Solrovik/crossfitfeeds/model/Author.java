package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who wrote a post: a user or a box. Holds the id, the display name and the image url that
 * both share; the subclasses write their own fields first and this class's last.
 */
public abstract class Author implements Parcelable {

    protected String mId;
    protected String mName;
    protected String mImageUrl;

    public Author() {

    }

    public Author(String mId, String mName, String mImageUrl) {
        this.mId = mId;
        this.mName = mName;
        this.mImageUrl = mImageUrl;
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
    }

    protected void readFromParcel(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mImageUrl = in.readString();
    }
}
