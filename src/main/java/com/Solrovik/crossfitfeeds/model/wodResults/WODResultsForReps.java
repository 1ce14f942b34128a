/*
 * Results layout for a rounds-plus-reps score: a rounds field at position 0 and a reps field at
 * position 1, each created by the field factory. The setters write into those fixed positions. The
 * Parcel form is exactly the base form.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsForReps extends WODResults implements Parcelable {

    private static final int ROUNDS_INDEX = 0;
    private static final int REPS_INDEX = 1;

    public WODResultsForReps(Context context) {
        super();
        // Replaces the list made by super() so the positions match ROUNDS_INDEX and REPS_INDEX.
        mResultFields = new ArrayList<>();
        mResultFields.add(ROUNDS_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_ROUNDS, context));
        mResultFields.add(REPS_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_REPS, context));
    }

    public void setRoundsValue(String roundsValue) {
        // A null value is stored as "00", and setRepsValue does the same, so neither field holds
        // null.
        if (roundsValue == null) {
            roundsValue = "00";
        }
        mResultFields.get(ROUNDS_INDEX).setmValue(roundsValue);
    }

    public void setRepsValue(String repsValue) {
        if (repsValue == null) {
            repsValue = "00";
        }
        mResultFields.get(REPS_INDEX).setmValue(repsValue);
    }

    //Parcelable implementation below

    public WODResultsForReps(Parcel input) {
        // The implicit WODResults() runs first, then readFromParcel overwrites its defaults with
        // Parcel data. This class writes nothing extra.
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsForReps createFromParcel(Parcel source) {
            return new WODResultsForReps(source);
        }

        @Override
        public WODResultsForReps[] newArray(int size) {
            return new WODResultsForReps[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    //Get object data from parcel
    protected void readFromParcel(Parcel input) {
        super.readFromParcel(input);
    }
}
