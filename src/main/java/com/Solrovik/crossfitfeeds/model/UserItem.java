/*
 * Holds a user's long id, name, image path and long box id, all given to the constructor and
 * replaceable through the setters; nothing is checked or derived.
 */
package com.Solrovik.crossfitfeeds.model;

public class UserItem {

    private long mId;
    private String mName;
    private String mImagePath;
    /**
     * The box is kept as a numeric id here, while UserProfile and UserPublic keep it as a String.
     */
    private long mBoxId;

    public UserItem(long id, String name, String image, long boxId){
        mId = id;
        mName = name;
        mImagePath = image;
        mBoxId = boxId;
    }

    public long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public long getmBoxId() {
        return mBoxId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public void setmBoxId(long mBoxId) {
        this.mBoxId = mBoxId;
    }
}
