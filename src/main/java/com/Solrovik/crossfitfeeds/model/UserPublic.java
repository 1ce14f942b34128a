/*
 * Carries a user's account record: identity, selected box, units preference, default sharing and
 * source values, and flags for update-needed, pro, profile-initialized, admin and coach status,
 * plus a count of boxes created and an email. Every field has a plain getter and setter;
 * incrementBoxesCreated is the only method that derives a value.
 */
package com.Solrovik.crossfitfeeds.model;

public class UserPublic {

    private String mUid;
    private String mName;
    private String mImageUrl;
    private String mSelectedBoxId;
    private boolean mUsesImperial;
    private int mDefaultSharing;
    private int mDefaultSource;
    private boolean mNeedsToUpdate;
    private boolean mIsPro;
    private boolean mProfileInitialized;
    /**
     * Changed only through setmBoxesCreated and incrementBoxesCreated.
     */
    private int mBoxesCreated;
    /**
     * Empty string after the five-argument constructor but null after the no-arg one.
     */
    private String mEmail;
    private boolean mAdmin;
    private boolean mCoach;

    /**
     * Leaves every field at its Java default: Strings null, ints 0, booleans false.
     */
    public UserPublic(){

    }

    /**
     * Sets sharing to 2, source to 0, the box count to 0 and the email to an empty string;
     * mNeedsToUpdate, mIsPro, mAdmin and mCoach are not assigned and stay false.
     */
    public UserPublic(String uid, String name, String imageUrl, String selectedBoxId, boolean imperial){
        mUid = uid;
        mName = name;
        mImageUrl = imageUrl;
        mSelectedBoxId = selectedBoxId;
        mUsesImperial = imperial;
        mDefaultSharing = 2;
        mDefaultSource = 0;
        mProfileInitialized = false;
        mBoxesCreated = 0;
        mEmail = "";
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmSelectedBoxId() {
        return mSelectedBoxId;
    }

    public void setmSelectedBoxId(String mSelectedBoxId) {
        this.mSelectedBoxId = mSelectedBoxId;
    }

    public boolean ismUsesImperial() {
        return mUsesImperial;
    }

    public void setmUsesImperial(boolean mUsesImperial) {
        this.mUsesImperial = mUsesImperial;
    }

    public int getmDefaultSharing() {
        return mDefaultSharing;
    }

    public void setmDefaultSharing(int mDefaultSharing) {
        this.mDefaultSharing = mDefaultSharing;
    }

    public int getmDefaultSource() {
        return mDefaultSource;
    }

    public void setmDefaultSource(int mDefaultSource) {
        this.mDefaultSource = mDefaultSource;
    }

    public boolean ismNeedsToUpdate() {
        return mNeedsToUpdate;
    }

    public void setmNeedsToUpdate(boolean mNeedsToUpdate) {
        this.mNeedsToUpdate = mNeedsToUpdate;
    }

    public boolean ismIsPro() {
        return mIsPro;
    }

    public void setmIsPro(boolean mIsPro) {
        this.mIsPro = mIsPro;
    }

    public boolean ismProfileInitialized() {
        return mProfileInitialized;
    }

    public void setmProfileInitialized(boolean mProfileInitialized) {
        this.mProfileInitialized = mProfileInitialized;
    }

    public int getmBoxesCreated() {
        return mBoxesCreated;
    }

    public void setmBoxesCreated(int mBoxesCreated) {
        this.mBoxesCreated = mBoxesCreated;
    }

    /**
     * Adds one to the stored count with no upper bound, so past Integer.MAX_VALUE the int wraps to
     * a negative number; from the constructor's 0, three calls give 3.
     */
    public void incrementBoxesCreated(){
        mBoxesCreated++;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public boolean ismAdmin() {
        return mAdmin;
    }

    public void setmAdmin(boolean mAdmin) {
        this.mAdmin = mAdmin;
    }

    public boolean ismCoach() {
        return mCoach;
    }

    public void setmCoach(boolean mCoach) {
        this.mCoach = mCoach;
    }
}
