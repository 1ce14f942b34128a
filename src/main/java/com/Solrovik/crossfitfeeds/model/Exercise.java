/*
 * Describes one exercise: its id, description, type, intensity, average reps and weight, related
 * id lists, distances and the fixed weights it can be done with. It can be built empty with
 * defaults, from explicit values, from a JSON object with many optional keys, or from a Parcel.
 * Weights are held in kilograms, and a pounds list is derived whenever the kilogram list is set
 * through its setter. The weight accessors convert according to the current user profile's
 * imperial setting. The list setters replace null with an empty list, and setmNames also appends
 * the description as an extra name.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.google.firebase.database.Exclude;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exercise extends BaseInteractiveObject implements Parcelable {

    private String mId;
    private String mDescription;
    private String mType;
    private String mIntensity;
    private String mAverageReps;
    private String mAverageWeightKgs;
    private ArrayList<Long> mExclusiveIds;
    private ArrayList<Long> mElementsIds;
    private ArrayList<Double> mDistances;
    private ArrayList<Double> mAvailableKgs;
    /**
     * Defaults to true, and the JSON constructor keeps true when the key is absent.
     */
    private boolean mRoundReps = true;
    private boolean mForDistance;
    private int mExtremeReps;
    private String mMuscle;
    private String mVideo = "";
    private String mLogType;
    /**
     * Exclude keeps this field out of Firebase Realtime Database mapping; setmAvailableKgs
     * rebuilds it from the kilogram list instead.
     */
    @Exclude
    private ArrayList<Double> mAvailableLbs;
    private ArrayList<String> mNames;
    @Exclude
    private boolean mHasResults = false;
    @Exclude
    private int maxReps;

    /**
     * Kilograms-to-pounds factor: for example, 20 kg times 2.2046225 gives about 44.09 lb.
     */
    private static final float POUNDS_CONVERSION = 2.2046225f;
    /**
     * Metres-to-miles factor: 1000 m times this gives about 0.621 miles.
     */
    public static final float MILES_CONVERSION = 0.0006213712f;

    /**
     * The numeric text fields default to "0", so getMaxReps and getAverageWeight can parse them on
     * a fresh object.
     */
    public Exercise() {

        mId = "";
        mDescription = "";
        mType = "C";
        mIntensity = "0";
        mAverageReps = "0";
        mAverageWeightKgs = "0";
        mForDistance = false;
        mExtremeReps = 0;
        mMuscle = "";
        mLogType = "";
        mExclusiveIds = new ArrayList<>();
        mElementsIds = new ArrayList<>();
        mDistances = new ArrayList<>();
        mAvailableKgs = new ArrayList<>();
        mAvailableLbs = new ArrayList<>();
        mNames = new ArrayList<>();
    }

    /**
     * Stores the given lists as they are, without the null replacement the setters apply. It also
     * leaves mAvailableLbs and mNames unassigned, so getmNames, and getFixedWeightValues in
     * imperial mode, return null for objects built here.
     */
    public Exercise(String id, String description, String type, String intensity,
                    String averageReps, String averageWeightKgs,
                    ArrayList<Long> exclusiveIds, ArrayList<Long> elementsIds, ArrayList<Double> distances,
                    ArrayList<Double> availableKgs, boolean roundReps, boolean forDistance,
                    int extremeReps, String muscle, String logType){

        mId = id;
        mDescription = description;
        mType = type;
        mIntensity = intensity;
        mAverageReps = averageReps;
        mAverageWeightKgs = averageWeightKgs;
        mExclusiveIds = exclusiveIds;
        mElementsIds = elementsIds;
        mDistances = distances;
        mAvailableKgs = availableKgs;
        mRoundReps = roundReps;
        mForDistance = forDistance;
        mExtremeReps = extremeReps;
        mMuscle = muscle;
        mLogType = logType;
    }

    /**
     * mDescription, mId, mMuscle and mType are required and throw JSONException when missing.
     * Every other scalar falls back to the same default as the no-argument constructor, except
     * mAuthorId, which falls back to null.
     */
    public Exercise (JSONObject jsonObject) throws JSONException {

        try { mAverageReps = jsonObject.getString("mAverageReps"); } catch (JSONException e) { mAverageReps = "0"; }
        try { mAverageWeightKgs = jsonObject.getString("mAverageWeightKgs"); } catch (JSONException e) { mAverageWeightKgs = "0"; }
        mDescription = jsonObject.getString("mDescription");
        try { mExtremeReps = jsonObject.getInt("mExtremeReps"); } catch (JSONException e) { mExtremeReps = 0; }
        try { mForDistance = jsonObject.getBoolean("mForDistance"); } catch (JSONException e) { mForDistance = false; }
        mId = jsonObject.getString("mId");
        try { mIntensity = jsonObject.getString("mIntensity"); } catch (JSONException e) { mIntensity = "0"; }
        mMuscle = jsonObject.getString("mMuscle");
        try { mRoundReps = jsonObject.getBoolean("mRoundReps"); } catch (JSONException e) { mRoundReps = true; }
        try { mVideo = jsonObject.getString("mVideo"); } catch (JSONException e) { mVideo = ""; }
        try { mLogType = jsonObject.getString("mLogType"); } catch (JSONException e) { mLogType = ""; }
        try { mAuthorId = jsonObject.getString("mAuthorId"); } catch (JSONException e) { mAuthorId = null; }
        mType = jsonObject.getString("mType");

        // These locals shadow the fields: they are filled from the JSON and then passed to the
        // setters below, so each setter's side effects run.
        ArrayList<Long> mExclusiveIds = new ArrayList<>();
        ArrayList<Long> mElementsIds = new ArrayList<>();
        ArrayList<Double> mAvailableKgs = new ArrayList<>();
        ArrayList<Double> mDistances = new ArrayList<>();
        ArrayList<String> mNames = new ArrayList<>();

        // Each array is optional: a missing key or a bad element ends that array's loop, keeping
        // the elements already added.
        try {
            JSONArray jsonExclusiveIds = jsonObject.getJSONArray("mExclusiveIds");
            for (int i = 0; i < jsonExclusiveIds.length(); i++) {
                mExclusiveIds.add(jsonExclusiveIds.getLong(i));
            }
        }
        catch (JSONException e) {}

        try {
            JSONArray jsonElementsIds = jsonObject.getJSONArray("mElementsIds");
            for (int i = 0; i < jsonElementsIds.length(); i++) {
                mElementsIds.add(jsonElementsIds.getLong(i));
            }
        }
        catch (JSONException e) {}

        try {
            JSONArray jsonNames = jsonObject.getJSONArray("mNames");
            for (int i = 0; i < jsonNames.length(); i++) {
                mNames.add(jsonNames.getString(i));
            }
        }
        catch (JSONException ignored) {}

        try {
            JSONArray jsonAvailableKgs = jsonObject.getJSONArray("mAvailableKgs");
            for (int i = 0; i < jsonAvailableKgs.length(); i++) {
                mAvailableKgs.add(jsonAvailableKgs.getDouble(i));
            }
        }
        catch (JSONException ignored) {}

        try {
            JSONArray jsonDistances = jsonObject.getJSONArray("mDistances");
            for (int i = 0; i < jsonDistances.length(); i++) {
                mDistances.add(jsonDistances.getDouble(i));
            }
        }
        catch (JSONException ignored) {}


        // setmNames runs after mDescription has been read, so the description becomes the last
        // name. setmAvailableKgs also builds the pounds list here.
        setmNames(mNames);
        setmExclusiveIds(mExclusiveIds);
        setmElementsIds(mElementsIds);
        setmAvailableKgs(mAvailableKgs);
        setmDistances(mDistances);
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmIntensity() {
        return mIntensity;
    }

    public void setmIntensity(String mIntensity) {
        this.mIntensity = mIntensity;
    }

    public String getmAverageReps() {
        return mAverageReps;
    }

    public void setmAverageReps(String mAverageReps) {
        this.mAverageReps = mAverageReps;
    }

    public String getmAverageWeightKgs() {
        return mAverageWeightKgs;
    }

    public void setmAverageWeightKgs(String mAverageWeightKgs) {
        this.mAverageWeightKgs = mAverageWeightKgs;
    }

    public ArrayList<Long> getmExclusiveIds() {
        return mExclusiveIds;
    }

    public void setmExclusiveIds(ArrayList<Long> mExclusiveIds) {
        this.mExclusiveIds = mExclusiveIds;
        if (this.mExclusiveIds == null)
            this.mExclusiveIds = new ArrayList<>();
    }

    public ArrayList<Long> getmElementsIds() {
        return mElementsIds;
    }

    public void setmElementsIds(ArrayList<Long> mElementsIds) {
        this.mElementsIds = mElementsIds;
        if (this.mElementsIds == null)
            this.mElementsIds = new ArrayList<>();
    }

    public ArrayList<Double> getmDistances() {
        return mDistances;
    }

    public void setmDistances(ArrayList<Double> mDistances) {
        this.mDistances = mDistances;
        if (this.mDistances == null)
            this.mDistances = new ArrayList<>();
    }

    public ArrayList<Double> getmAvailableKgs() {
        return mAvailableKgs;
    }

    /**
     * Replaces null with an empty list, then rebuilds mAvailableLbs in place with one pound value
     * per kilogram value in the same order. For example, [20.0, 40.0] yields about [44.09, 88.18].
     */
    public void setmAvailableKgs(ArrayList<Double> mAvailableKgs) {
        this.mAvailableKgs = mAvailableKgs;
        if (this.mAvailableKgs == null)
            this.mAvailableKgs = new ArrayList<>();

        if (mAvailableLbs != null)
            mAvailableLbs.clear();
        else
            mAvailableLbs = new ArrayList<>();

        for (int i = 0; i < this.mAvailableKgs.size(); i++) {
            mAvailableLbs.add(this.mAvailableKgs.get(i) * POUNDS_CONVERSION);
        }
    }

    public boolean ismRoundReps() {
        return mRoundReps;
    }

    public void setmRoundReps(boolean mRoundReps) {
        this.mRoundReps = mRoundReps;
    }

    public boolean ismForDistance() {
        return mForDistance;
    }

    public void setmForDistance(boolean mForDistance) {
        this.mForDistance = mForDistance;
    }

    public int getmExtremeReps() {
        return mExtremeReps;
    }

    public void setmExtremeReps(int mExtremeReps) {
        this.mExtremeReps = mExtremeReps;
    }

    public String getmMuscle() {
        return mMuscle;
    }

    public void setmMuscle(String mMuscle) {
        this.mMuscle = mMuscle;
    }

    public String getmLogType() {
        return mLogType;
    }

    public void setmLogType(String mLogType) {
        this.mLogType = mLogType;
    }

    /**
     * Computes average reps times 7 times (10 - intensity/2)/10, truncated to int. For example,
     * reps "10" and intensity "4" give 10*7*0.8 = 56. Both strings must hold whole numbers, or
     * Integer.parseInt throws NumberFormatException.
     */
    @Exclude
    public int getMaxReps() {
        return (int)(Integer.parseInt( getmAverageReps() )*7*(((10 - Integer.parseInt(mIntensity)*0.5f)/10)));
    }

    /**
     * Returns the stored kilograms, or converts them to pounds when the current user profile uses
     * imperial units; for example, "100" gives about 220.46 in imperial mode.
     */
    public float getAverageWeight() {

        if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial())
            return Float.parseFloat(mAverageWeightKgs) * POUNDS_CONVERSION;
        else
            return Float.parseFloat(mAverageWeightKgs);
    }

    /**
     * Inverse of getAverageWeight: a pounds value is divided back into kilograms before it is
     * stored as text, so the field stays in kilograms.
     */
    public void setAverageWeight(float weight) {

        if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial())
            mAverageWeightKgs = String.valueOf(weight / POUNDS_CONVERSION);
        else
            mAverageWeightKgs = String.valueOf(weight);
    }

    /**
     * Chooses the pounds or kilogram list by the profile's imperial flag. The pounds list matches
     * the kilograms only if they were last replaced through setmAvailableKgs.
     */
    @Exclude
    public ArrayList<Double> getFixedWeightValues() {

        if (ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial())
            return this.mAvailableLbs;
        else
            return this.mAvailableKgs;
    }

    public ArrayList<String> getmNames() {
        return mNames;
    }

    /**
     * Keeps the caller's list and appends mDescription to it, so passing the same list twice adds
     * the description twice. A null list is stored as null, without the empty-list replacement the
     * other list setters use.
     */
    public void setmNames(ArrayList<String> mNames) {

        this.mNames = mNames;
        if (mNames != null)
            this.mNames.add(mDescription);
    }

    @Exclude
    public boolean ismHasResults() {
        return mHasResults;
    }

    public void setmHasResults(boolean mHasResults) {
        this.mHasResults = mHasResults;
    }

    public String getmVideo() {
        return mVideo;
    }

    public void setmVideo(String mVideo) {
        this.mVideo = mVideo;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel exactly: this class's fields go first, then
     * BaseInteractiveObject's through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mId);
        dest.writeString(mDescription);
        dest.writeString(mType);
        dest.writeString(mIntensity);
        dest.writeString(mAverageReps);
        dest.writeString(mAverageWeightKgs);
        dest.writeList(mExclusiveIds);
        dest.writeList(mElementsIds);
        dest.writeList(mDistances);
        dest.writeList(mAvailableKgs);
        dest.writeByte((byte) (mRoundReps ? 1 : 0));
        dest.writeByte((byte) (mForDistance ? 1 : 0));
        dest.writeInt(mExtremeReps);
        dest.writeString(mMuscle);
        dest.writeString(mVideo);
        dest.writeString(mLogType);
        dest.writeList(mAvailableLbs);
        dest.writeList(mNames);
        dest.writeByte((byte) (mHasResults ? 1 : 0));

        super.writeToParcel(dest, flags);
    }

    /**
     * Field initializers run first, and then every field is overwritten from the parcel.
     */
    public Exercise(Parcel in){
        readFromParcel(in);
    }

    @Override
    protected void readFromParcel(Parcel in){

        mId = in.readString();
        mDescription = in.readString();
        mType = in.readString();
        mIntensity = in.readString();
        mAverageReps = in.readString();
        mAverageWeightKgs = in.readString();
        // readArrayList needs a class loader for the element type; these lists hold boxed Long,
        // Double and String values.
        mExclusiveIds = in.readArrayList(Long.class.getClassLoader());
        mElementsIds = in.readArrayList(Long.class.getClassLoader());
        mDistances = in.readArrayList(Double.class.getClassLoader());
        mAvailableKgs = in.readArrayList(Double.class.getClassLoader());
        mRoundReps = in.readByte() != 0;
        mForDistance = in.readByte() != 0;
        mExtremeReps = in.readInt();
        mMuscle = in.readString();
        mVideo = in.readString();
        mLogType = in.readString();
        mAvailableLbs = in.readArrayList(Double.class.getClassLoader());
        mNames = in.readArrayList(String.class.getClassLoader());
        mHasResults = in.readByte() != 0;

        super.readFromParcel(in);
    }
}
