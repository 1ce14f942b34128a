/*
 * Describes a box as a post author: the shared Author id, name and image, plus a follower count
 * and the id of the user who created it. It can be built from explicit values, from a Box, from
 * JSON or from a parcel, and it parcels its two own fields ahead of Author's.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorBox extends Author implements Parcelable {

    private int mFollowersNum;
    private String mCreatedByUser;

    public AuthorBox() {

    }

    public AuthorBox (String mId, String mName, String mImageUrl, int followersNum, boolean isCompound, String createdByUser) {
        super(mId, mName, mImageUrl);
        mFollowersNum = followersNum;
        mCreatedByUser = createdByUser;
    }

    /**
     * Copies a Box's id, name, image and follower count; the box's author id becomes the creator.
     */
    public AuthorBox(Box box) {
        super(box.getmId(), box.getmBoxName(), box.getmImageUrl());
        mFollowersNum = box.getmFollowersNum();
        mCreatedByUser = box.getmAuthorId();
    }

    /**
     * Reads only mId, mName and mImageUrl, so the follower count stays 0 and the creator stays
     * null.
     */
    public AuthorBox(JSONObject object) throws JSONException  {
        super(object.getString("mId"), object.getString("mName"), object.getString("mImageUrl"));
    }

    public int getmFollowersNum() {
        return mFollowersNum;
    }

    public void setmFollowersNum(int mFollowersNum) {
        this.mFollowersNum = mFollowersNum;
    }

    public String getmCreatedByUser() {
        return mCreatedByUser;
    }

    public void setmCreatedByUser(String mCreatedByUser) {
        this.mCreatedByUser = mCreatedByUser;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AuthorBox createFromParcel(Parcel source) {
            return new AuthorBox(source);
        }

        @Override
        public AuthorBox[] newArray(int size) {
            return new AuthorBox[size];
        }
    };

    /**
     * Author's no-argument constructor runs, then readFromParcel fills all fields.
     */
    public AuthorBox(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Own fields first, then Author's; readFromParcel reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFollowersNum);
        dest.writeString(mCreatedByUser);
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        mFollowersNum = in.readInt();
        mCreatedByUser = in.readString();
        super.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
