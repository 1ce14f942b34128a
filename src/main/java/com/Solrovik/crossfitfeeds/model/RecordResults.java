/*
 * Holds the measured value of a personal record: a record type, the value as text, notes, a
 * repetition-max count and whether units are imperial. getFormattedResult turns these into a
 * display string whose unit depends on the type and the imperial flag, drawing distance units from
 * the app's string resources. Objects come from explicit values, JSON or a Parcel.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordResults implements Parcelable {

    private int mRecordType;
    private String mRecordValue;
    private String mNotes;
    /**
     * Repetition count for the max, shown as "N RM" only for weight records.
     */
    private int mRm;
    private boolean mImperial;

    /**
     * Leaves all fields at Java defaults: type 0 (weight), null strings, rm 0 and metric units.
     */
    public RecordResults(){}

    public RecordResults(int recordType, String recordValue, String notes, int rm, boolean imperial) {
        mRecordType = recordType;
        mRecordValue = recordValue;
        mNotes = notes;
        mRm = rm;
        mImperial = imperial;
    }

    public RecordResults(JSONObject jsonObject) throws JSONException {
        // All five keys are required; a missing one throws JSONException.
        mImperial = jsonObject.getBoolean("mImperial");
        mNotes = jsonObject.getString("mNotes");
        mRecordType = jsonObject.getInt("mRecordType");
        mRecordValue = jsonObject.getString("mRecordValue");
        mRm = jsonObject.getInt("mRm");
    }

    public int getmRecordType() {
        return mRecordType;
    }

    public void setmRecordType(int mRecordType) {
        this.mRecordType = mRecordType;
    }

    public String getmRecordValue() {
        return mRecordValue;
    }

    public void setmRecordValue(String mRecordValue) {
        this.mRecordValue = mRecordValue;
    }

    public String getmNotes() {
        return mNotes;
    }

    public void setmNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public int getmRm() {
        return mRm;
    }

    public void setmRm(int mRm) {
        this.mRm = mRm;
    }

    public void setmImperial(boolean mImperial) {
        this.mImperial = mImperial;
    }

    public boolean ismImperial() {
        return mImperial;
    }

    @Exclude
    public String getFormattedResult() {
        StringBuilder sb = new StringBuilder();
        // Example: type 0 (weight), value "100", rm 3 and metric give "100 Kgs - 3 RM"; type 2
        // with "20" gives "20 Reps"; type 1 returns the value unchanged; an unknown type returns
        // an empty string.
        switch (mRecordType) {
            case PersonalRecord.RECORD_TYPE_WEIGHT:
                // A null value is appended as the text "null" rather than throwing.
                sb.append(String.valueOf(mRecordValue));
                if (mImperial)
                    sb.append(" Lbs");
                else
                    sb.append(" Kgs");
                sb.append(" - ");
                sb.append(String.valueOf(mRm));
                sb.append(" RM");
                break;
            case PersonalRecord.RECORD_TYPE_REPS:
                sb.append(mRecordValue);
                sb.append(" Reps");
                break;
            case PersonalRecord.RECORD_TYPE_TIME:
                sb.append(mRecordValue);
                break;
            case PersonalRecord.RECORD_TYPE_DISTANCE:
                sb.append(mRecordValue);
                if (mImperial)
                    sb.append(" " + ApplicationWODFire.getInstance().getString(R.string.feet));
                else
                    sb.append(" " + ApplicationWODFire.getInstance().getString(R.string.meters));
                break;
        }
        return sb.toString();
    }

    /*
     * Parcel implementation
     * */
    public RecordResults(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this public static CREATOR by name to rebuild RecordResults objects from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RecordResults createFromParcel(Parcel source) {
            return new RecordResults(source);
        }

        @Override
        public RecordResults[] newArray(int size) {
            return new RecordResults[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRecordType);
        dest.writeString(mRecordValue);
        dest.writeString(mNotes);
        dest.writeInt(mRm);
        // The boolean is written as one byte, 1 or 0; readFromParcel treats any nonzero byte as
        // true.
        dest.writeByte((byte) (mImperial ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        // Same order as writeToParcel: type, value, notes, rm, then the imperial flag.
        mRecordType = in.readInt();
        mRecordValue = in.readString();
        mNotes = in.readString();
        mRm = in.readInt();
        mImperial = in.readByte() != 0;
    }
}
