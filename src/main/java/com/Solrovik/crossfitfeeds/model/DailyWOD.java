/*
 * Models a daily workout feed item on top of FeedItem, adding a detail id, a post count and a post
 * id. An instance can be built from plain fields, from an existing FeedItem stamped with the
 * user's selected box as author, from a JSON object, or from a Parcel. Parceling writes this
 * class's three fields first and then defers to FeedItem. readFromParcel must therefore consume
 * the three fields in that same order before calling super.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyWOD extends FeedItem implements Parcelable{

    private String mPostId;
    private String mDetailId;
    private int    mNumPosts;

    public DailyWOD () {

        super();

        mNumPosts = 0;
    }

    public DailyWOD (String title, String compoundId, String description, String content, String image) {

        super(title, compoundId, description, content, image);

        mNumPosts = 0;
    }

    public DailyWOD (String title, Date pubDate, String description, String content, String image) {

        super(title, pubDate, description, content, image);

        mNumPosts = 0;
    }

    /**
     * Copies title, compound id, description, content and image from the given item, but not its
     * publication date or exercise tags. The author becomes the id of the box currently selected
     * in ManagerBoxes, so a box must be selected or the chained call throws.
     */
    public DailyWOD(FeedItem item) {

        super(item.getmTitle(), item.getCompoundId(), item.getmDescription(), item.getContent(), item.getmImageUrl());

        mNumPosts = 0;

        mAuthorId = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
    }

    /**
     * Every scalar key is required, and a missing one throws JSONException; only the mExercises
     * array is optional. mPubDate is not read, so it stays null until parceling fills it in.
     */
    public DailyWOD (JSONObject jsonWod) throws JSONException {

        super();

        mNumPosts = 0;

        mAuthorId = jsonWod.getString("mAuthorId");
        mNumComments = jsonWod.getInt("mNumComments");
        mNumLikes = jsonWod.getInt("mNumLikes");
        mSharingOption = jsonWod.getInt("mSharingOption");
        mDescription = jsonWod.getString("mDescription");
        mImageUrl = jsonWod.getString("mImageUrl");
        // A value that reads back as the text "null" is stored as an empty URL instead.
        if (mImageUrl.equals("null"))
            mImageUrl = "";
        mIsPublic = jsonWod.getBoolean("mIsPublic");
        mTitle = jsonWod.getString("mTitle");
        mDetailId = jsonWod.getString("mDetailId");
        mNumPosts = jsonWod.getInt("mNumPosts");
        mCompoundId = jsonWod.getString("compoundId");
        mContent = jsonWod.getString("content");

        mExercises = new ArrayList<>();
        // A missing or malformed exercises array is swallowed, and any tags parsed before the
        // failure stay in the list.
        try {
            JSONArray jsonExercises = jsonWod.getJSONArray("mExercises");
            for (int i = 0; i < jsonExercises.length(); i++) {

                ExerciseTag exereciseTag = new ExerciseTag();
                exereciseTag.setmExerciseId(jsonExercises.getJSONObject(i).getString("mExerciseId"));
                exereciseTag.setmExerciseDescription(jsonExercises.getJSONObject(i).getString("mExerciseDescription"));
                mExercises.add(exereciseTag);
            }
        }
        catch (JSONException e) {}
    }

    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public String getmDetailId() {
        return mDetailId;
    }

    public void setmDetailId(String mDetailId) {
        this.mDetailId = mDetailId;
    }

    public int getmNumPosts() {
        return this.mNumPosts;
    }

    public void setmNumPosts(int mNumPosts) {
        this.mNumPosts = mNumPosts;
    }

    /**
     * Calls the no-argument super constructor rather than FeedItem(Parcel), because that
     * constructor would dispatch to this class's readFromParcel, and the parcel must be read
     * exactly once.
     */
    public DailyWOD (Parcel in) {

        super();

        mNumPosts = 0;

        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DailyWOD createFromParcel(Parcel source) {
            return new DailyWOD(source);
        }
        @Override
        public DailyWOD[] newArray(int size) {
            return new DailyWOD[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // These three values precede FeedItem's fields in the parcel, and readFromParcel reads
        // them back in this same order.
        dest.writeString(mPostId);
        dest.writeString(mDetailId);
        dest.writeInt(mNumPosts);

        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {

        mPostId = in.readString();
        mDetailId = in.readString();
        mNumPosts = in.readInt();

        super.readFromParcel(in);
    }
}
