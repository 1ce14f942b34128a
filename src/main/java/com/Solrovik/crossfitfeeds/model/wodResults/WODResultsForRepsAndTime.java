/*
 * Results layout with reps at position 0 and time at position 1. A second constructor passes a cap
 * string to the factory when it creates the time field. The setters fill the fixed positions and
 * store zero strings in place of null. The Parcel form is the base form.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsForRepsAndTime extends WODResults implements Parcelable {

    private static final int REPS_INDEX = 0;
    private static final int TIME_INDEX = 1;

    public WODResultsForRepsAndTime(Context context) {
        super();
        // Replaces the list from super() so REPS_INDEX and TIME_INDEX address the right entries.
        mResultFields = new ArrayList<>();
        mResultFields.add(REPS_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_REPS, context));
        mResultFields.add(TIME_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, context));
    }

    public WODResultsForRepsAndTime(Context context, String cap) {
        super();
        mResultFields = new ArrayList<>();
        mResultFields.add(REPS_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_REPS, context));
        // Only the time field receives the cap; the reps field is built the same way as in the
        // other constructor.
        mResultFields.add(TIME_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, context, cap));
    }

    public void setTimeValue(String timeValue) {
        // Null becomes "00:00" for time, and "00" for reps below, so neither field holds null.
        if (timeValue == null) {
            timeValue = "00:00";
        }
        mResultFields.get(TIME_INDEX).setmValue(timeValue);
    }

    public void setRepsValue(String repsValue) {
        if (repsValue == null) {
            repsValue = "00";
        }
        mResultFields.get(REPS_INDEX).setmValue(repsValue);
    }

    //Parcelable implementation below

    public WODResultsForRepsAndTime(Parcel input) {
        // WODResults() runs first, then readFromParcel replaces every field, including the fixed
        // list, with Parcel data.
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsForRepsAndTime createFromParcel(Parcel source) {
            return new WODResultsForRepsAndTime(source);
        }

        @Override
        public WODResultsForRepsAndTime[] newArray(int size) {
            return new WODResultsForRepsAndTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
    }

    //Get object data from parcel
    protected void readFromParcel(Parcel input) {
        super.readFromParcel(input);
    }
}
