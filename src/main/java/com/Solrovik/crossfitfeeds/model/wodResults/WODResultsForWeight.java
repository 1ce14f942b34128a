/*
 * Results layout with a single weight field at position 0, created by the field factory.
 * setWeightValue fills it, and formatting labels it Lbs or Kgs from the inherited imperial flag.
 * The Parcel form adds nothing to the base form.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsForWeight extends WODResults implements Parcelable {

    private static final int WEIGHT_INDEX = 0;

    public WODResultsForWeight(Context context) {
        super();
        mResultFields = new ArrayList<>();
        mResultFields.add(WEIGHT_INDEX, FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_WEIGHT, context));
    }

    public void setWeightValue(String weightValue) {
        // Null becomes "000", so the weight field never holds null.
        if (weightValue == null) {
            weightValue = "000";
        }
        mResultFields.get(WEIGHT_INDEX).setmValue(weightValue);
    }

    //Parcelable implementation below

    public WODResultsForWeight(Parcel input) {
        // Runs WODResults() first, then readFromParcel replaces all fields and flags with Parcel
        // data.
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsForWeight createFromParcel(Parcel source) {
            return new WODResultsForWeight(source);
        }

        @Override
        public WODResultsForWeight[] newArray(int size) {
            return new WODResultsForWeight[size];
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
