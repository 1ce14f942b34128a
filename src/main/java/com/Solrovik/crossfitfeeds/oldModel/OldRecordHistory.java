/*
 * Holds one historical point for a record: the record id, a date string and a float value.
 */
package com.Solrovik.crossfitfeeds.oldModel;

public class OldRecordHistory {

    /**
     * Defaults to 0 and the strings to null, since no constructor sets them.
     */
    private long recordId;
    private String mRecordDate;
    private float mRecordValue;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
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
}
