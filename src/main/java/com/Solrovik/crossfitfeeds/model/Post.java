/*
 * Describes one newsfeed entry: a type code from the POST_TYPE_ constants, a creation time in
 * epoch milliseconds, and two strings, mExtras and mDetailRef, that point at the shared item. A
 * Post is built with defaults, from explicit values, or from a JSON object. It is passed between
 * Android components by writing its five fields to a Parcel and reading them back in the same
 * order.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * A post holds the minimum information needed to display an entry of the newsfeed: mainly
 * a reference to the shared item and its timestamp.
 * */
public class Post implements Parcelable {

    /**
     * Type codes run from 0 to 8; mPostType holds one of them, and nothing in this class checks
     * the range.
     */
    public static final int POST_TYPE_DAILY_WOD = 0;
    public static final int POST_TYPE_BENCHMARK_WOD = 1;
    public static final int POST_TYPE_PERSONAL_BEST = 2;
    public static final int POST_TYPE_PALEO_CHALLENGE_STARTED = 3;
    public static final int POST_TYPE_PALEO_CHALLENGE_FINISHED = 4;
    public static final int POST_TYPE_WOD_FINISHED = 5;
    public static final int POST_TYPE_CUSTOM_WOD = 6;
    public static final int POST_TYPE_NEW_DAILY_WOD = 7;
    public static final int POST_TYPE_MESSAGE = 8;

    private String mId;
    private long mTimeStamp;
    private int mPostType; // relevant to find the string that will describe it in the timeline
    private String mExtras; // compoundId, exercise id,
    private String mDetailRef; // the id of the post shared

    /**
     * The defaults give empty strings instead of null, the current time, and type 0
     * (POST_TYPE_DAILY_WOD).
     */
    public Post(){
        mId = "";
        mTimeStamp = System.currentTimeMillis();
        mPostType = POST_TYPE_DAILY_WOD;
        mExtras = "";
        mDetailRef = "";
    }

    public Post(String id, long timeStamp, int postType, String extras, String detailRef) {
        mId = id;
        mTimeStamp = timeStamp;
        mPostType = postType;
        mExtras = extras;
        mDetailRef = detailRef;
    }

    public Post(JSONObject jsonObject) throws JSONException {
        // Every key must be present: getString, getInt and getLong throw JSONException on a
        // missing key, and mTimeStamp must be a number that fits a long.
        mDetailRef = jsonObject.getString("mDetailRef");
        mExtras = jsonObject.getString("mExtras");
        mId = jsonObject.getString("mId");
        mPostType = jsonObject.getInt("mPostType");
        mTimeStamp = jsonObject.getLong("mTimeStamp");
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public int getmPostType() {
        return mPostType;
    }

    public void setmPostType(int mPostType) {
        this.mPostType = mPostType;
    }

    public String getmExtras() {
        return mExtras;
    }

    public void setmExtras(String mExtras) {
        this.mExtras = mExtras;
    }

    public String getmDetailRef() {
        return mDetailRef;
    }

    public void setmDetailRef(String mDetailRef) {
        this.mDetailRef = mDetailRef;
    }

    /*
     * Parcel implementation
     * */

    public Post(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild Post objects from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel reads the same five values in this order; changing either side alone
        // would shift every field after the change.
        dest.writeString(mId);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mPostType);
        dest.writeString(mExtras);
        dest.writeString(mDetailRef);
    }

    private void readFromParcel(Parcel in) {
           mId = in.readString();
            mTimeStamp = in.readLong();
            mPostType = in.readInt();
            mExtras = in.readString();
            mDetailRef = in.readString();
    }

}
