/*
 * Base result record for a workout: a list of typed input fields plus free notes and flags for Rx,
 * PR and imperial units. Subclasses fill mResultFields with a fixed layout, and getFormattedString
 * turns the list into one line such as "50 Reps | 12:30". A record can be built from a JSON object
 * or a Parcel. Subclasses call through to writeToParcel and readFromParcel, and may write their
 * own data ahead of the base data.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WODResults implements Parcelable {

    protected ArrayList<WODInputField> mResultFields;
    protected String mNotesFree;
    protected boolean mRx;
    protected boolean mPr;
    protected boolean mImperial;

    public ArrayList<WODInputField> getmResultFields() {
        return mResultFields;
    }

    /**
     * mImperial keeps the Java default of false, so weights format as Kgs unless the flag is set.
     */
    public WODResults() {
        mNotesFree = "";
        mRx = false;
        mPr = false;
        mResultFields = new ArrayList<>();
    }

    public WODResults(String notesFree, boolean rx, boolean pr, boolean imperial, ArrayList<WODInputField> resultFields) {
        super();
        mNotesFree = notesFree;
        mRx = rx;
        mPr = pr;
        mImperial = imperial;
        mResultFields = resultFields;
    }

    /**
     * Notes are read from the key notesFree, while the flags and fields use m-prefixed keys. Every
     * key read here is required. A malformed entry in mResultFields aborts the whole parse, unlike
     * child entries inside WODInputField, which are skipped one by one.
     */
    public WODResults(JSONObject json) throws JSONException {
        super();

        mImperial = json.getBoolean("mImperial");
        mPr = json.getBoolean("mPr");
        mRx = json.getBoolean("mRx");
        mNotesFree = json.getString("notesFree");
        mResultFields = new ArrayList<>();
        JSONArray resultFieldsJSONArray = json.getJSONArray("mResultFields");
        for(int i = 0; i < resultFieldsJSONArray.length(); i ++){
            WODInputField field = new WODInputField(resultFieldsJSONArray.getJSONObject(i));
            mResultFields.add(field);
        }
    }

    public void setmResultFields(ArrayList<WODInputField> mResultFields) {
        this.mResultFields = mResultFields;
    }

    public String getNotesFree() {
        return mNotesFree;
    }

    public void setNotesFree(String mNotesFree) {
        this.mNotesFree = mNotesFree;
    }

    public boolean ismRx() {
        return mRx;
    }

    public void setmRx(boolean mRx) {
        this.mRx = mRx;
    }

    public boolean ismPr() {
        return mPr;
    }

    public void setmPr(boolean mPr) {
        this.mPr = mPr;
    }

    public boolean ismImperial() {
        return mImperial;
    }

    public void setmImperial(boolean mImperial) {
        this.mImperial = mImperial;
    }

    @Exclude
    public String getFormattedString() {
        StringBuilder builder = new StringBuilder();
        // Every top-level field is followed by " | ", and the last three characters are trimmed at
        // the end. A field whose type matches no case still adds its separator.
        for (WODInputField field : mResultFields) {
            switch (field.getmType()) {
                case WODInputField.TYPE_REPS:
                    builder.append(field.getmValue() + " Reps");
                    break;
                case WODInputField.TYPE_ROUNDS:
                    builder.append(field.getmValue() + " Rounds");
                    break;
                case WODInputField.TYPE_STATIONS:
                    // Station children are joined with " | " only between entries: counter is
                    // compared with the list size, so no separator trails the last child.
                    if (field.getmChildFields() != null) {
                        int counter = 0;
                        for (WODInputField childField : field.getmChildFields()) {
                            switch (childField.getmType()) {
                                case WODInputField.TYPE_REPS:
                                    builder.append(childField.getmValue() + " Reps");
                                    break;
                                case WODInputField.TYPE_TIME:
                                    builder.append(childField.getmValue());
                                    break;
                                case WODInputField.TYPE_ROUNDS:
                                    builder.append(childField.getmValue() + " Rounds");
                                    break;
                                case WODInputField.TYPE_WEIGHT:
                                    // The unit label comes from the record's mImperial flag, not
                                    // from the field, so one flag applies to every weight.
                                    if (mImperial) {
                                        builder.append(childField.getmValue() + " Lbs");
                                    } else {
                                        builder.append(childField.getmValue() + " Kgs");
                                    }
                                    break;
                            }
                            counter++;
                            if (counter < field.getmChildFields().size()) {
                                builder.append(" | ");
                            }
                        }
                    }
                    break;
                case WODInputField.TYPE_TIME:
                    builder.append(field.getmValue());
                    break;
                case WODInputField.TYPE_WEIGHT:
                    if (mImperial) {
                        builder.append(field.getmValue() + " Lbs");
                    } else {
                        builder.append(field.getmValue() + " Kgs");
                    }
                    break;
            }

            builder.append(" | ");
        }
        try {
            String builderString = builder.toString();
            // Removes the trailing " | ". For example, reps "50" and time "12:30" build "50 Reps |
            // 12:30 | ", which is trimmed to "50 Reps | 12:30". With no fields the string is
            // empty, so substring gets an end of -3 and throws, and the catch returns the empty
            // string.
            return builderString.substring(0, builderString.length() - 3);
        } catch (IndexOutOfBoundsException e) {
            return builder.toString();
        }
    }

    //Parcelable implementation below

    public WODResults(Parcel input) {
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResults createFromParcel(Parcel source) {
            return new WODResults(source);
        }

        @Override
        public WODResults[] newArray(int size) {
            return new WODResults[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNotesFree);
        // Each boolean is written as a single byte, 1 or 0, and read back as a non-zero test. The
        // order notes, Rx, PR, imperial, fields must match readFromParcel.
        dest.writeByte((byte) (mRx ? 1 : 0));
        dest.writeByte((byte) (mPr ? 1 : 0));
        dest.writeByte((byte) (mImperial ? 1 : 0));
        dest.writeList(mResultFields);
    }

    //Get object data from parcel
    protected void readFromParcel(Parcel input) {
        mNotesFree = input.readString();
        mRx = input.readByte() != 0;
        mPr = input.readByte() != 0;
        mImperial = input.readByte() != 0;
        mResultFields = input.readArrayList(WODInputField.class.getClassLoader());
    }
}
