/*
 * Results layout made of one stations field whose allowed child type is reps. Child entries added
 * through addChildField are joined by the base getFormattedString as "n Reps | m Reps". The Parcel
 * form is the base form.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsStationsForReps extends WODResults implements Parcelable {

    public WODResultsStationsForReps(Context context) {
        super();
        mResultFields = new ArrayList<>();
        WODInputField inputField = FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_STATIONS, context);
        // The prototype list marks TYPE_REPS as the child type for this field. It travels through
        // the Parcel and is read from JSON under mChildFieldsPrototypes.
        ArrayList<Integer> childFieldsPrototypes = new ArrayList<>();
        childFieldsPrototypes.add(WODInputField.TYPE_REPS);
        inputField.setmChildFieldsPrototypes(childFieldsPrototypes);
        mResultFields.add(inputField);
    }

    //Parcelable implementation below

    public WODResultsStationsForReps(Parcel input) {
        // WODResults() runs first, then readFromParcel replaces the fields, including the
        // prototype list of the stations field.
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsStationsForReps createFromParcel(Parcel source) {
            return new WODResultsStationsForReps(source);
        }

        @Override
        public WODResultsStationsForReps[] newArray(int size) {
            return new WODResultsStationsForReps[size];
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
