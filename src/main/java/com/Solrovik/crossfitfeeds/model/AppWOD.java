/*
 * Holds one workout feed entry together with its results, its kind as one of eight WOD_TYPE codes,
 * its box, and whether it is daily or a benchmark. Constructors build it from blank defaults, from
 * other workout models, or from a JSON object whose keys mostly match the field names. It also
 * travels between Android components as a Parcelable. writeToParcel writes its own fields before
 * FeedItem's, and readFromParcel reads them back in the same order, using the stored type code to
 * choose the class loader for the results.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.Solrovik.crossfitfeeds.WODMachine.WMWod;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResults;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsCustom;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForReps;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForRepsAndTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForWeight;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForReps;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForWeight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWOD extends FeedItem implements Parcelable {

    /**
     * Type codes stored in mWodType; readFromParcel maps each one to a results subclass, e.g. 3
     * (AMRAP) to WODResultsForReps.
     */
    public static final int WOD_TYPE_FOR_TIME = 0;
    public static final int WOD_TYPE_FOR_REPS_AND_TIME = 1;
    public static final int WOD_TYPE_FOR_WEIGHT = 2;
    public static final int WOD_TYPE_AMRAP = 3;
    public static final int WOD_TYPE_STATIONS_REPS = 4;
    public static final int WOD_TYPE_STATIONS_TIME = 5;
    public static final int WOD_TYPE_STATIONS_WEIGHT = 6;
    public static final int WOD_TYPE_CUSTOM = 7;

    /**
     * Id of this workout entry; null after the no-argument constructor, read from "mId" in JSON.
     */
    private String mId;
    /**
     * Results for this workout; when read from a parcel, its concrete class follows mWodType.
     */
    private WODResults mResults;
    private boolean mIsBenchmark;
    private String mBenchmarkId;
    /**
     * Box the workout belongs to; several constructors copy the currently selected box from the
     * user profile.
     */
    private String mBoxId;
    private int mWodType;
    private boolean mIsDaily;
    /**
     * Detail id copied from a DailyWOD, or supplied by the JSON and full constructors.
     */
    private String mDailyDetail;

    /**
     * Blank entry dated now, with empty text fields, empty base results, no benchmark and
     * reps-and-time as its type; the box id is read from the current user profile.
     */
    public AppWOD() {
        super("", Calendar.getInstance().getTime(), "", "", "");
        mId = null;
        mResults = new WODResults();
        mIsBenchmark = false;
        mBenchmarkId = "";
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        mWodType = WOD_TYPE_FOR_REPS_AND_TIME;
        mIsDaily = false;
        mDailyDetail = null;
    }

    /**
     * Sets only the feed content, daily flag, type and box; results, ids and benchmark fields keep
     * their Java defaults of null or false.
     */
    public AppWOD(String mTitle, Date mDate, String mDescription, String mContent, String mImageUrl, boolean isDaily, int wodType, String boxId) {
        super(mTitle, mDate, mDescription, mContent, mImageUrl);
        mIsDaily = isDaily;
        mWodType = wodType;
        mBoxId = boxId;
    }

    /**
     * Sets every field directly, including the inherited compound id.
     */
    public AppWOD(String mTitle, Date mDate, String mDescription, String mContent, @Nullable String mImageUrl, WODResults results, boolean isBenchmark, String benchmarkId, String boxId, int wodType, boolean dailyWod, String detailId, String compoundId) {
        super(mTitle, mDate, mDescription, mContent, mImageUrl);
        mResults = results;
        mIsBenchmark = isBenchmark;
        mBenchmarkId = benchmarkId;
        mBoxId = boxId;
        mWodType = wodType;
        mIsDaily = dailyWod;
        mDailyDetail = detailId;
        mCompoundId = compoundId;
    }

    /**
     * Turns a daily workout into an entry that is marked daily and keeps the workout's detail id
     * and exercises. The type is fixed to reps-and-time, and the box comes from the current
     * profile.
     */
    public AppWOD(DailyWOD dailyWOD) {
        super(dailyWOD.getmTitle(), dailyWOD.getCompoundId(), dailyWOD.getmDescription(), dailyWOD.getContent(), null);
        mIsDaily = true;
        mDailyDetail = dailyWOD.getmDetailId();
        mWodType = WOD_TYPE_FOR_REPS_AND_TIME;
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        mExercises = dailyWOD.getmExercises();
    }

    /**
     * Builds an entry from a WMWod dated now, whose full description fills both description and
     * content and whose type comes from its normalized type code.
     */
    public AppWOD (WMWod wod) {
        super(wod.getTitle(), Calendar.getInstance().getTime(), wod.getFullDescription(), wod.getFullDescription(), null);
        mIsBenchmark = false;
        mIsDaily = false;
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        mWodType = wod.getmTypeNormalized();
    }

    /**
     * Builds an entry from a benchmark. It is flagged as a benchmark and linked by the benchmark's
     * id, with its type and exercises copied and the box taken from the current profile.
     */
    public AppWOD(BenchmarkWOD wod) {
        super(wod.getmTitle(), Calendar.getInstance().getTime(), wod.getmDescription(), wod.getmDescription(), null);
        mIsDaily = false;
        mIsBenchmark = true;
        mWodType = wod.getmWodType();
        mBenchmarkId = wod.getmId();
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        mIsDaily = false;
        mExercises = wod.getmExercises();
    }


    /**
     * Rebuilds an entry from JSON; "compoundId" and "content" are the only keys that don't repeat
     * a field name. Every key other than mExercises is read with a throwing getter, so a missing
     * key aborts construction with JSONException.
     */
    public AppWOD(JSONObject object) throws JSONException {
        mAuthorId = object.getString("mAuthorId");
        mNumComments = object.getInt("mNumComments");
        mNumLikes = object.getInt("mNumLikes");
        mSharingOption = object.getInt("mSharingOption");
        mDescription = object.getString("mDescription");
        // Exercises are optional: any JSONException here is swallowed and the tags added so far
        // are kept. An array whose second of three items lacks mExerciseId yields one tag, and a
        // missing array yields an empty list.
        mExercises = new ArrayList<>();
        try {
            JSONArray exercises = object.getJSONArray("mExercises");
            for (int i = 0 ; i < exercises.length() ; i++) {
                ExerciseTag tag = new ExerciseTag();
                tag.setmExerciseId(exercises.getJSONObject(i).getString("mExerciseId"));
                tag.setmExerciseDescription(exercises.getJSONObject(i).getString("mExerciseDescription"));
                mExercises.add(tag);
            }
        } catch (JSONException e) {

        }
        // getString returns a JSON null as the text "null", which is turned into an empty string
        // here.
        mImageUrl = object.getString("mImageUrl");
        if (mImageUrl.equals("null")) {
            mImageUrl = "";
        }
        mIsPublic = object.getBoolean("mIsPublic");
        mTitle = object.getString("mTitle");

        mBenchmarkId = object.getString("mBenchmarkId");
        mBoxId = object.getString("mBoxId");
        mDailyDetail = object.getString("mDailyDetail");
        mId = object.getString("mId");
        mIsBenchmark = object.getBoolean("mIsBenchmark");
        mWodType = object.getInt("mWodType");
        mCompoundId = object.getString("compoundId");
        mContent = object.getString("content");
        mIsDaily = object.getBoolean("mIsDaily");

        // Results are parsed with the base WODResults JSON constructor whatever mWodType holds.
        mResults = new WODResults(object.getJSONObject("mResults"));

    }

    public WODResults getmResults() {
        return mResults;
    }

    public void setmResults(WODResults mResults) {
        this.mResults = mResults;
    }

    public boolean ismIsDaily() {
        return mIsDaily;
    }

    public boolean ismIsBenchmark() {
        return mIsBenchmark;
    }

    public String getmDailyDetail() {
        return mDailyDetail;
    }

    public String getmBenchmarkId() {
        return mBenchmarkId;
    }

    public String getmBoxId() {
        return mBoxId;
    }

    public void setmBoxId(String mBoxId) {
        this.mBoxId = mBoxId;
    }

    public int getmWodType() {
        return mWodType;
    }

    public void setmWodType(int mWodType) {
        this.mWodType = mWodType;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmIsBenchmark(boolean mIsBenchmark) {
        this.mIsBenchmark = mIsBenchmark;
    }

    public void setmBenchmarkId(String mBenchmarkId) {
        this.mBenchmarkId = mBenchmarkId;
    }

    public void setmIsDaily(boolean mIsDaily) {
        this.mIsDaily = mIsDaily;
    }

    public void setmDailyDetail(String mDailyDetail) {
        this.mDailyDetail = mDailyDetail;
    }

    /**
     * Recreates entries from a parcel through the Parcel constructor below.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AppWOD createFromParcel(Parcel source) {
            return new AppWOD(source);
        }

        @Override
        public AppWOD[] newArray(int size) {
            return new AppWOD[size];
        }
    };

    /**
     * FeedItem's no-argument constructor runs first, then the overridden readFromParcel fills both
     * this class's fields and FeedItem's.
     */
    public AppWOD(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes this class's fields before FeedItem's; readFromParcel must read them back in exactly
     * this order, or every later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeByte((byte) (mIsBenchmark ? 1 : 0));
        dest.writeString(mBenchmarkId);
        dest.writeString(mBoxId);
        dest.writeInt(mWodType);
        dest.writeByte((byte) (mIsDaily ? 1 : 0));
        dest.writeString(mDailyDetail);
        // writeParcelable also records the class name of the results, and a null mResults is
        // written as a null marker.
        dest.writeParcelable(mResults, flags);
        super.writeToParcel(dest, flags);
    }

    /**
     * Mirrors writeToParcel field for field. mWodType is read before the results because the
     * switch uses it to pick the class loader for readParcelable.
     */
    @Override
    protected void readFromParcel(Parcel in) {
        mId = in.readString();
        mIsBenchmark = in.readByte() != 0;
        mBenchmarkId = in.readString();
        mBoxId = in.readString();
        mWodType = in.readInt();
        mIsDaily = in.readByte() != 0;
        mDailyDetail = in.readString();
        // For example, a parcel with type 5 reads its results with WODResultsStationsForTime's
        // class loader.
        switch (mWodType) {
            case WOD_TYPE_FOR_TIME :
                mResults = in.readParcelable(WODResultsForTime.class.getClassLoader());
                break;
            case WOD_TYPE_FOR_REPS_AND_TIME :
                mResults = in.readParcelable(WODResultsForRepsAndTime.class.getClassLoader());
                break;
            case WOD_TYPE_FOR_WEIGHT :
                mResults = in.readParcelable(WODResultsForWeight.class.getClassLoader());
                break;
            case WOD_TYPE_AMRAP :
                mResults = in.readParcelable(WODResultsForReps.class.getClassLoader());
                break;
            case WOD_TYPE_STATIONS_REPS :
                mResults = in.readParcelable(WODResultsStationsForReps.class.getClassLoader());
                break;
            case WOD_TYPE_STATIONS_TIME :
                mResults = in.readParcelable(WODResultsStationsForTime.class.getClassLoader());
                break;
            case WOD_TYPE_STATIONS_WEIGHT :
                mResults = in.readParcelable(WODResultsStationsForWeight.class.getClassLoader());
                break;
            case WOD_TYPE_CUSTOM :
                mResults = in.readParcelable(WODResultsCustom.class.getClassLoader());
                break;
        }
        // FeedItem's fields come last, matching writeToParcel.
        super.readFromParcel(in);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
