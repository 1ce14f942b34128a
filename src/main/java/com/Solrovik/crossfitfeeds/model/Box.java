/*
 * Describes a gym box: identity, name, feed and image URLs, follower count, author, description,
 * status flags and an optional BoxAddress. Objects come from an empty default, explicit values, a
 * JSONObject, an AuthorBox or a Parcel, and the Parcel path nests the address as its own
 * Parcelable ahead of the scalar fields. returnCleanedFeedsUrl derives a lowercase alphanumeric
 * key from the feed URL.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Box implements Parcelable  {

    private String mId;
    private String mBoxName;
    private String mImageUrl;
    private String mFeedUrl;
    private int mFollowersNum;
    private String mAuthorId;
    private boolean mOfficial = false;
    private boolean mPremium = false;
    private boolean mDisabled = false;
    private boolean mInactive = false;
    private boolean mHasSubscription = false;
    private boolean mTrial = false;
    private String mDescription;
    /**
     * Null when built by the default, explicit-value or AuthorBox constructors, or when the JSON
     * has no usable address.
     */
    private BoxAddress mAddress;

    /**
     * Only the image URL gets a default; ids, name, feed URL, author, description and address stay
     * null and every flag false.
     */
    public Box() {
        mImageUrl = "https://s3.amazonaws.com/wodbookboximages/wb_180.png";
    }

    /**
     * A null follower count becomes 0; otherwise intValue keeps the low 32 bits, so values above
     * Integer.MAX_VALUE wrap. Description and author become empty strings and the address stays
     * null.
     */
    public Box(String inId, String inName, String inFeedUrl, String inImageUrl, Long inFollow) {
        this.mId = inId;
        this.mBoxName = inName;
        this.mImageUrl = inImageUrl;
        this.mFeedUrl = inFeedUrl;
        this.mDescription = "";
        if (inFollow != null) {
            this.mFollowersNum = inFollow.intValue();
        } else {
            this.mFollowersNum = 0;
        }
        this.mAuthorId = "";
    }

    /**
     * The eight fields from mId to mOfficial are required and throw JSONException if absent or of
     * the wrong type; each later flag falls back to false on its own, so one bad flag does not
     * affect the others.
     */
    public Box(JSONObject inObject) throws JSONException {
        this.mId = inObject.getString("mId");
        this.mAuthorId = inObject.getString("mAuthorId");
        this.mBoxName = inObject.getString("mBoxName");
        this.mDescription = inObject.getString("mDescription");
        this.mFeedUrl = inObject.getString("mFeedUrl");
        this.mFollowersNum = inObject.getInt("mFollowersNum");
        this.mImageUrl = inObject.getString("mImageUrl");
        this.mOfficial = inObject.getBoolean("mOfficial");
        try {
            this.mPremium = inObject.getBoolean("mPremium");
        } catch (JSONException e) {
            this.mPremium = false;
        }
        try {
            this.mDisabled = inObject.getBoolean("mDisabled");
        } catch (JSONException e) {
            this.mDisabled = false;
        }
        try {
            this.mInactive = inObject.getBoolean("mInactive");
        } catch (JSONException e) {
            this.mInactive = false;
        }
        try {
            this.mHasSubscription = inObject.getBoolean("mHasSubscription");
        } catch (JSONException e) {
            this.mHasSubscription = false;
        }
        try {
            this.mTrial = inObject.getBoolean("mTrial");
        } catch (JSONException e) {
            this.mTrial = false;
        }

        // A missing address, or one lacking any of BoxAddress's required keys, leaves mAddress
        // null, so callers of getmAddress must handle null.
        try {
            this.mAddress = new BoxAddress(inObject.getJSONObject("mAddress"));
        } catch (JSONException ignored) {
            this.mAddress = null;
        }
    }

    /**
     * Copies only id, name and image URL; feed URL, author and description stay null and the
     * follower count stays 0.
     */
    public Box(AuthorBox authorBox) {
        this.mId = authorBox.getmId();
        this.mBoxName = authorBox.getmName();
        this.mImageUrl = authorBox.getmImageUrl();
    }

    public Box(Parcel source) {
        readFromParcel(source);
    }

    public String getmId() {
        return mId;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmFeedUrl() {
        return mFeedUrl;
    }

    public String getmBoxName() {
        return mBoxName;
    }

    public int getmFollowersNum() {
        return mFollowersNum;
    }

    public String getmAuthorId() {
        return mAuthorId;
    }

    public String getmDescription() {
        return mDescription;
    }

    public boolean ismOfficial() {
        return mOfficial;
    }

    public boolean ismDisabled() {
        return mDisabled;
    }

    public void setmDisabled(boolean mDisabled) {
        this.mDisabled = mDisabled;
    }

    public void setmInactive(boolean mInactive) {
        this.mInactive = mInactive;
    }

    public boolean ismInactive() {
        return this.mInactive;
    }

    public boolean ismPremium() {
        return mPremium;
    }

    public void setmPremium(boolean mPremium) {
        this.mPremium = mPremium;
    }

    /**
     * Removes every character outside ASCII letters and digits, then lowercases with Locale.US so
     * the result does not depend on the device locale; "My-Box_Feed 2" becomes "myboxfeed2".
     * mFeedUrl must be non-null.
     */
    public String returnCleanedFeedsUrl(){
        return mFeedUrl.replaceAll("[^a-zA-Z0-9]","").toLowerCase(Locale.US);
    }

    public void setmId(String inId) {
        this.mId = inId;
    }

    public void setmBoxName(String line) {
        this.mBoxName = line;
    }

    public void setmFollowersNum(int lines) {
        this.mFollowersNum = lines;
    }

    public void setmImageUrl(String line) {
        this.mImageUrl = line;
    }

    public void setmFeedUrl(String line) {
        this.mFeedUrl = line;
    }

    public void setmAuthorId(String authorId) {
        this.mAuthorId = authorId;
    }

    public void setmDescription(String description) {
        this.mDescription = description;
    }

    public void setmOfficial(boolean official) {
        this.mOfficial = official;
    }

    public BoxAddress getmAddress() {
        return mAddress;
    }

    public void setmAddress(BoxAddress address) {
        this.mAddress = address;
    }

    public boolean ismHasSubscription() {
        return mHasSubscription;
    }

    public void setmHasSubscription(boolean mHasSubscription) {
        this.mHasSubscription = mHasSubscription;
    }

    public boolean ismTrial() {
        return mTrial;
    }

    public void setmTrial(boolean mTrial) {
        this.mTrial = mTrial;
    }

    /** Parcelable **/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The address goes first through writeParcelable, which also records its class and accepts
        // null; readFromParcel reads it back first with BoxAddress's class loader.
        dest.writeParcelable(mAddress, flags);
        dest.writeString(mId);
        dest.writeString(mBoxName);
        dest.writeString(mFeedUrl);
        dest.writeString(mImageUrl);
        dest.writeInt(mFollowersNum);
        dest.writeString(mAuthorId);
        dest.writeString(mDescription);
        // Flags are written as single bytes in the order official, disabled, inactive, premium,
        // subscription, trial, which differs from declaration order and must match readFromParcel.
        dest.writeByte((byte) (mOfficial ? 1 : 0));
        dest.writeByte((byte) (mDisabled ? 1 : 0));
        dest.writeByte((byte) (mInactive ? 1 : 0));
        dest.writeByte((byte) (mPremium ? 1 : 0));
        dest.writeByte((byte) (mHasSubscription ? 1 : 0));
        dest.writeByte((byte) (mTrial ? 1 : 0));
    }

    private void readFromParcel(Parcel source) {
        mAddress = source.readParcelable(BoxAddress.class.getClassLoader());
        mId = source.readString();
        mBoxName = source.readString();
        mFeedUrl = source.readString();
        mImageUrl = source.readString();
        mFollowersNum = source.readInt();
        mAuthorId = source.readString();
        mDescription = source.readString();
        // Any nonzero byte reads as true.
        mOfficial = source.readByte() != 0;
        mDisabled = source.readByte() != 0;
        mInactive = source.readByte() != 0;
        mPremium = source.readByte() != 0;
        mHasSubscription = source.readByte() != 0;
        mTrial = source.readByte() != 0;
    }

    /**
     * Rebuilds a Box through the Parcel constructor and sizes arrays for unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public Box createFromParcel(Parcel source) {
            return new Box(source);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };
}
