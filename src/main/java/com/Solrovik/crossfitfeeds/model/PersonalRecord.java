/*
 * Represents one personal-best entry for an exercise: the exercise, a compound id, an optional
 * image, the box and header ids, and a RecordResults holding the measured value. It can be built
 * empty, from an Exercise, from explicit values, or from JSON. It is passed between Android
 * components as a Parcel that nests the RecordResults first. The author, counts and sharing option
 * are fields inherited from BaseInteractiveObject. The no-argument and Exercise constructors read
 * the selected box and unit preference from the ManagerUserProfile singleton, so getUserProfile()
 * must already return a profile.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRecord extends BaseInteractiveObject implements Parcelable {

    public static final int RECORD_TYPE_WEIGHT = 0;
    public static final int RECORD_TYPE_TIME = 1;
    public static final int RECORD_TYPE_REPS = 2;
    public static final int RECORD_TYPE_DISTANCE = 3;

    private RecordResults mResults;
    private String mId, mBoxId;
    private String mExerciseId;
    private String mExerciseName;
    private String mCompoundId;
    private String mImageUrl;
    private String mHeaderId;

    public PersonalRecord() {
        // Type 0 is RECORD_TYPE_WEIGHT with value "000" and a 1 RM, so getFormattedResult shows
        // "000 Kgs - 1 RM", or "000 Lbs - 1 RM" when the profile uses imperial units.
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        // we create a default empty results. It must be a weight type of record.
        mResults = new RecordResults(
                0, "000", "", 1, ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
    }

    /**
     * Stores the given references as they are; mId and mHeaderId stay null until set.
     */
    public PersonalRecord(String exerciseId, String name, String compoundId, String imageUrl, String boxId, RecordResults results) {
        mBoxId = boxId;
        mExerciseId = exerciseId;
        mExerciseName = name;
        mCompoundId = compoundId;
        mImageUrl = imageUrl;
        mResults = results;
    }

    public PersonalRecord(Exercise e) {
        // The exercise's numeric id is stored as text, and the compound id is derived from the
        // current date through UtilsCompoundId.
        mExerciseId = String.valueOf(e.getmId());
        mExerciseName = e.getmDescription();
        mCompoundId = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
        mResults = new RecordResults();
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        // Gives the same default weight result as the no-argument constructor, using the profile's
        // unit setting.
        mResults = new RecordResults(
                0, "000", "", 1, ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial());
    }

    public PersonalRecord(JSONObject jsonObject) throws JSONException {
        // All keys are required and any missing one throws JSONException. The last two keys are
        // "compoundId" and "exerciseName", without the m prefix the other keys use.
        mAuthorId = jsonObject.getString("mAuthorId");
        mNumComments = jsonObject.getInt("mNumComments");
        mNumLikes = jsonObject.getInt("mNumLikes");
        mSharingOption = jsonObject.getInt("mSharingOption");

        mBoxId = jsonObject.getString("mBoxId");
        mExerciseId = jsonObject.getString("mExerciseId");
        mHeaderId = jsonObject.getString("mHeaderId");
        mId = jsonObject.getString("mId");
        mImageUrl = jsonObject.getString("mImageUrl");
        // getString returns the text "null" for a JSON null, so the image URL is normalized to an
        // empty string.
        if(mImageUrl.equals("null"))
            mImageUrl = "";
        // mResults is a nested JSON object, parsed by RecordResults' own JSON constructor.
        mResults = new RecordResults(jsonObject.getJSONObject("mResults"));
        mCompoundId = jsonObject.getString("compoundId");
        mExerciseName = jsonObject.getString("exerciseName");
    }

    public String getExerciseName() {
        return mExerciseName;
    }

    public String getCompoundId() {
        return mCompoundId;
    }

    public String getmExerciseId() {
        return mExerciseId;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public RecordResults getmResults() {
        return mResults;
    }

    public String getmId() {
        return mId;
    }

    public void setExerciseName(String exerciseName) {
        this.mExerciseName = exerciseName;
    }

    public void setCompoundId(String mCompoundId) {
        this.mCompoundId = mCompoundId;
    }

    public void setmExerciseId(String mExerciseId) {
        this.mExerciseId = mExerciseId;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setmResults(RecordResults mResults) {
        this.mResults = mResults;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmHeaderId() {
        return mHeaderId;
    }

    public void setmHeaderId(String mHeaderId) {
        this.mHeaderId = mHeaderId;
    }

    /*
     * Returns the cached id of the box in which we are interacting with the record.
     * */
    public String getmBoxId() {
        return mBoxId;
    }

    public void setmBoxId(String mBoxId) {
        this.mBoxId = mBoxId;
    }

    /*
     * Parcel implementation
     * */
    public PersonalRecord(Parcel in){
        readFromParcel(in);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild PersonalRecord objects from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PersonalRecord createFromParcel(Parcel source) {
            return new PersonalRecord(source);
        }

        @Override
        public PersonalRecord[] newArray(int size) {
            return new PersonalRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mResults goes first as a nested Parcelable, then the strings, then the superclass
        // fields; readFromParcel reads them in exactly this order.
        dest.writeParcelable(mResults,flags);
        dest.writeString(mId);
        dest.writeString(mBoxId);
        dest.writeString(mExerciseId);
        dest.writeString(mExerciseName);
        dest.writeString(mCompoundId);
        dest.writeString(mImageUrl);
        dest.writeString(mHeaderId);
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // The RecordResults class loader lets the Parcel find the class when unpacking the nested
        // object.
        mResults = in.readParcelable(RecordResults.class.getClassLoader());
        mId = in.readString();
        mBoxId = in.readString();
        mExerciseId = in.readString();
        mExerciseName = in.readString();
        mCompoundId = in.readString();
        mImageUrl = in.readString();
        mHeaderId = in.readString();
        super.readFromParcel(in);
    }

}
