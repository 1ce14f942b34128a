/*
 * Models a workout with title, description, media URLs, type, exercise tags and box and post
 * links, on top of the shared like, comment and sharing state. It can be built empty, from a
 * WMWod, from explicit values, from a JSONObject or from a Parcel. The Parcel path writes this
 * class's fields, then the exercise list, then the base fields, and readFromParcel consumes them
 * in that exact order. Getters marked @Exclude keep the source and result flags out of Firebase
 * database mapping, while both still travel through parcels.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.WODMachine.WMWod;
import com.google.firebase.database.Exclude;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenchmarkWOD extends BaseInteractiveObject implements Parcelable {

    private String mId;
    private String mTitle;
    private String mDescription;
    private String mVideoUrl;
    private int mWodType;
    /**
     * Defaults to -1; the WMWod constructor also sets -1, and the JSON and explicit-value
     * constructors overwrite it.
     */
    private int mDescriptionTextId = -1;
    private String mImageUrl;
    private String mPostId;
    private ArrayList<ExerciseTag> mExercises;
    private int mSource;
    private boolean mHasResults = false;
    private String mBoxId;
    private String mCompoundId;

    public BenchmarkWOD() {
        mExercises = new ArrayList<>();
    }

    /**
     * Runs the no-arg base constructor, then fills every field from the parcel through the
     * overridden readFromParcel.
     */
    public BenchmarkWOD(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies only title, full description and normalized type from the WMWod; id and URLs become
     * empty strings, and author, box, compound and post ids stay null.
     */
    public BenchmarkWOD(WMWod inWod) {
        mId = "";
        mTitle = inWod.getTitle();
        mDescription = inWod.getFullDescription();
        mVideoUrl = "";
        mWodType = inWod.getmTypeNormalized();
        mImageUrl = "";
        mExercises = new ArrayList<>();
        mDescriptionTextId = -1;
    }

    public BenchmarkWOD(String inId, String inTitle, String inDescription, int inDescriptionId, String inVideoUrl, String inImageUrl, int inType) {
        this.mId = inId;
        this.mTitle = inTitle;
        this.mDescription = inDescription;
        this.mDescriptionTextId = inDescriptionId;
        this.mVideoUrl = inVideoUrl;
        this.mWodType = inType;
        this.mImageUrl = inImageUrl;
        mExercises = new ArrayList<>();
    }

    /**
     * Keys are read with getString and getInt, which throw JSONException when absent, so a missing
     * mTitle or mWodType aborts construction; only mExercises is optional. mSource and mHasResults
     * are not read and keep 0 and false.
     */
    public BenchmarkWOD(JSONObject inObject) throws JSONException {
        mAuthorId = inObject.getString("mAuthorId");
        mNumComments = inObject.getInt("mNumComments");
        mNumLikes = inObject.getInt("mNumLikes");
        mSharingOption = inObject.getInt("mSharingOption");

        mBoxId = inObject.getString("mBoxId");
        mCompoundId = inObject.getString("mCompoundId");
        mDescription = inObject.getString("mDescription");
        mDescriptionTextId = inObject.getInt("mDescriptionTextId");
        mId = inObject.getString("mId");
        mImageUrl = inObject.getString("mImageUrl");
        // org.json returns a JSON null through getString as the text "null", so it is mapped to an
        // empty string here and again for the video URL.
        if (mImageUrl.equals("null")) {
            mImageUrl = "";
        }
        mPostId = inObject.getString("mPostId");
        mTitle = inObject.getString("mTitle");
        mVideoUrl = inObject.getString("mVideoUrl");
        if (mVideoUrl.equals("null")) {
            mVideoUrl = "";
        }
        mExercises = new ArrayList<>();
        JSONArray thisArray;
        // A missing or malformed mExercises array, or an entry lacking mExerciseId or
        // mExerciseDescription, is swallowed; tags parsed before the failure stay in the list, so
        // a bad third entry leaves two tags.
        try {
            thisArray = inObject.getJSONArray("mExercises");
            for (int i = 0; i < thisArray.length(); i++) {
                ExerciseTag currentExercise = new ExerciseTag();
                currentExercise.setmExerciseId(thisArray.getJSONObject(i).getString("mExerciseId"));
                currentExercise.setmExerciseDescription(thisArray.getJSONObject(i).getString("mExerciseDescription"));
                mExercises.add(currentExercise);
            }
        } catch (JSONException ignored) {
        }
        mWodType = inObject.getInt("mWodType");
    }

    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public int getmWodType() {
        return mWodType;
    }

    public int getmDescriptionTextId() {
        return mDescriptionTextId;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public void setmWodType(int mWodType) {
        this.mWodType = mWodType;
    }

    public void setmDescriptionTextId(int mDescriptionTextId) {
        this.mDescriptionTextId = mDescriptionTextId;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmPostId() {
        return mPostId;
    }

    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public String getmBoxId() {
        return mBoxId;
    }

    public void setmBoxId(String mBoxId) {
        this.mBoxId = mBoxId;
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public void setmCompoundId(String mCompoundId) {
        this.mCompoundId = mCompoundId;
    }

    @Exclude
    public int getmSource() {
        return mSource;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    @Exclude
    public boolean ismHasResults() {
        return mHasResults;
    }

    public void setmHasResults(boolean mHasResults) {
        this.mHasResults = mHasResults;
    }

    public ArrayList<ExerciseTag> getmExercises() {
        return mExercises;
    }

    /**
     * Stores the given list itself, and getmExercises hands out that same instance, so callers
     * share and can mutate it.
     */
    public void setmExercises(ArrayList<ExerciseTag> mExercises) {
        this.mExercises = mExercises;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeInt(mDescriptionTextId);
        dest.writeString(mVideoUrl);
        dest.writeString(mImageUrl);
        dest.writeInt(mWodType);
        dest.writeString(mBoxId);
        dest.writeString(mCompoundId);
        dest.writeInt(mSource);
        // Booleans travel as one byte, 1 for true and 0 for false; readFromParcel treats any
        // nonzero byte as true.
        dest.writeByte((byte) (mHasResults ? 1 : 0));
        dest.writeString(mPostId);
        // Exercises go after the post id and before the base fields, matching the readArrayList
        // call in readFromParcel.
        dest.writeList(mExercises);
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mDescriptionTextId = in.readInt();
        mVideoUrl = in.readString();
        mImageUrl = in.readString();
        mWodType = in.readInt();
        mBoxId = in.readString();
        mCompoundId = in.readString();
        mSource = in.readInt();
        mHasResults = in.readByte() != 0;
        mPostId = in.readString();
        // The ExerciseTag class loader lets readArrayList resolve the element class when
        // rebuilding the list.
        mExercises = in.readArrayList(ExerciseTag.class.getClassLoader());
        // Base fields come last because writeToParcel calls super only after its own writes.
        super.readFromParcel(in);
    }


    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public BenchmarkWOD createFromParcel(Parcel in) {
            return new BenchmarkWOD(in);
        }

        @Override
        public BenchmarkWOD[] newArray(int size) {
            return new BenchmarkWOD[size];
        }
    };
}
