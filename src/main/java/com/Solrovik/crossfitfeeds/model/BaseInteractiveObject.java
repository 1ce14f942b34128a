/*
 * Holds like and comment counts, an author id and a sharing option for a shareable item, and
 * flattens them into an Android Parcel. The parcel constructor and CREATOR rebuild an object by
 * reading the fields back in the same order writeToParcel wrote them. Subclasses such as
 * BenchmarkWOD write their own fields first and then call these super methods, so the base fields
 * sit at the tail of the parcel.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseInteractiveObject implements Parcelable {

    protected int mNumLikes;
    protected int mNumComments;
    protected String mAuthorId;
    protected int mSharingOption;

    public int getmNumLikes() {
        return mNumLikes;
    }

    public void setmNumLikes(int mNumLikes) {
        this.mNumLikes = mNumLikes;
    }

    public int getmNumComments() {
        return mNumComments;
    }

    public void setmNumComments(int mNumComments) {
        this.mNumComments = mNumComments;
    }

    public String getmAuthorId() {
        return mAuthorId;
    }

    public void setmAuthorId(String mAuthorId) {
        this.mAuthorId = mAuthorId;
    }


    public int getmSharingOption() {
        return mSharingOption;
    }

    public void setmSharingOption(int mSharingOption) {
        this.mSharingOption = mSharingOption;
    }




    public BaseInteractiveObject() {}

    public BaseInteractiveObject(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format: author id, likes, comments, sharing option;
        // readFromParcel must consume them in exactly this order or values shift into the wrong
        // fields.
        dest.writeString(mAuthorId);
        dest.writeInt(mNumLikes);
        dest.writeInt(mNumComments);
        dest.writeInt(mSharingOption);
    }

    protected void readFromParcel(Parcel in) {
        mAuthorId = in.readString();
        mNumLikes = in.readInt();
        mNumComments = in.readInt();
        mSharingOption = in.readInt();
    }


    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public BaseInteractiveObject createFromParcel(Parcel in) {
            return new BaseInteractiveObject(in);
        }

        @Override
        public BaseInteractiveObject[] newArray(int size) {
            return new BaseInteractiveObject[size];
        }
    };
}
