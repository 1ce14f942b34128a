/*
 * Stores a user's profile settings: id, name, image URL, selected box id, default sharing and
 * source values and an imperial-units flag. The no-arg constructor fills every field with a fixed
 * default, while the five-argument one sets only the identity fields and the flag.
 */
package com.Solrovik.crossfitfeeds.model;

public class UserProfile {

    private String mUid;
    private String mName;
    private String mImageUrl;
    private String mSelectedBoxId;
    private int mDefaultSharing;
    private int mDefaultSource;
    private boolean mUsesImperial;

    public UserProfile(){
        mUid = "";
        mName = "";
        mImageUrl = "";
        mSelectedBoxId = "";
        mDefaultSharing = 2;
        mDefaultSource = 0;
        mUsesImperial = true;
    }

    /**
     * mDefaultSharing and mDefaultSource are not assigned here, so both keep Java's int default of
     * 0, whereas a profile built the no-arg way starts sharing at 2.
     */
    public UserProfile(String uid, String name, String imageUrl, String selectedBoxId, boolean imperial){
        mUid = uid;
        mName = name;
        mSelectedBoxId = selectedBoxId;
        mUsesImperial = imperial;
        mImageUrl = imageUrl;
    }

    public String getmUid() {
        return mUid;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getName() {
        return mName;
    }

    public String getSelectedBoxId() {
        return mSelectedBoxId;
    }

    public boolean usesImperial() {
        return mUsesImperial;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setmDefaultSource(int mDefaultSource) {
        this.mDefaultSource = mDefaultSource;
    }

    public void setmDefaultSharing(int mDefaultSharing) {
        this.mDefaultSharing = mDefaultSharing;
    }

    public int getmDefaultSource() {
        return mDefaultSource;
    }

    public int getmDefaultSharing() {
        return mDefaultSharing;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setSelectedBoxId(String mSelectedBoxId) {
        this.mSelectedBoxId = mSelectedBoxId;
    }

    /**
     * Overloads the getter's name; passing a boolean sets the flag.
     */
    public void usesImperial(boolean mUsesImperial) {
        this.mUsesImperial = mUsesImperial;
    }
}
