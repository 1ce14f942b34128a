/*
 * Holds one exercise record: its name, a date kept as a string, a float value, a unit and an
 * integer rx flag. There are two ids, mId and mRecordId. The no-arg constructor fills neutral
 * defaults, and the full constructor copies every value as given.
 */
package com.Solrovik.crossfitfeeds.oldModel;

public class OldRecord {
    private long mId;
    private String mExerciseName;
    /**
     * The date is stored as free text, and its format is not checked here.
     */
    private String mRecordDate;
    private float mRecordValue;
    private long mRecordId;
    private String mUnit;
    private int mRx;
    /**
     * Both ids start at -1, the strings start empty instead of null, the value starts at 0 and rx
     * starts at 1.
     */
    public OldRecord(){
        mId=-1;
        mExerciseName="";
        mRecordDate="";
        mRecordValue=0;
        mUnit="";
        mRx=1;
        mRecordId=-1;
    }



    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public long getmRecordId() {
        return mRecordId;
    }

    public void setmRecordId(long mRecordId) {
        this.mRecordId = mRecordId;
    }

    public String getmExerciseName() {
        return mExerciseName;
    }

    public void setmExerciseName(String mExerciseName) {
        this.mExerciseName = mExerciseName;
    }

    public String getmRecordDate() {
        return mRecordDate;
    }

    public void setmRecordDate(String mRecordDate) {
        this.mRecordDate = mRecordDate;
    }

    public float getmRecordValue() {
        return mRecordValue;
    }

    public void setmRecordValue(float mRecordValue) {
        this.mRecordValue = mRecordValue;
    }

    public String getmUnit() {
        return mUnit;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public int getmRx() {
        return mRx;
    }

    public void setmRx(int mRx) {
        this.mRx = mRx;
    }

    /**
     * The argument order puts mRecordId after mRecordValue, not next to mId, so callers must match
     * that position.
     */
    public OldRecord(long mId, String mExerciseName, String mRecordDate, float mRecordValue, long mRecordId, String mUnit, int mRx) {
        this.mId = mId;
        this.mExerciseName = mExerciseName;
        this.mRecordDate = mRecordDate;
        this.mRecordValue = mRecordValue;
        this.mRecordId = mRecordId;
        this.mUnit = mUnit;
        this.mRx = mRx;
    }
}
