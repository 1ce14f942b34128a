/*
 * Results layout holding one time field at position 0, optionally created with a cap string passed
 * to the field factory. setTimeValue writes that field. The Parcel form is the base form with
 * nothing added.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsForTime extends WODResults implements Parcelable {

    private static final int TIME_INDEX = 0;

    public WODResultsForTime(Context context) {
        super();
        mResultFields = new ArrayList<>();
        // Replaces the list from super() so the field at TIME_INDEX 0 is the only entry.
        mResultFields.add(TIME_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, context));
    }

    public WODResultsForTime(Context context, String cap) {
        super();
        mResultFields = new ArrayList<>();
        mResultFields.add(TIME_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, context, cap));
    }

    public void setTimeValue(String timeValue) {
        // A null time is stored as "00:00", so the field value stays non-null.
        if (timeValue == null) {
            timeValue = "00:00";
        }
        mResultFields.get(TIME_INDEX).setmValue(timeValue);
    }

    //Parcelable implementation below

    public WODResultsForTime(Parcel input) {
        // The list read from the Parcel replaces the one-field layout, so it holds whatever fields
        // were written.
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsForTime createFromParcel(Parcel source) {
            return new WODResultsForTime(source);
        }

        @Override
        public WODResultsForTime[] newArray(int size) {
            return new WODResultsForTime[size];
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
