/*
 * Results record whose field layout is chosen through a parallel array of selection codes. The
 * INDEX_ codes differ from the WODInputField type codes. initSelectedIndexes maps the current
 * fields to codes, and setmSelectedIndexes maps codes back to new fields. The default layout is
 * reps then time, and the Parcel form puts the selection array ahead of the base data.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;
import com.google.firebase.database.Exclude;

import java.util.ArrayList;

public class WODResultsCustom extends WODResults implements Parcelable {

    /**
     * Holds one INDEX_ code for each entry of mResultFields, in the same order.
     */
    private Integer[] mSelectedIndexes;

    public static final int INDEX_ROUND = 0;
    public static final int INDEX_REPS = 1;
    public static final int INDEX_TIME = 2;
    public static final int INDEX_WEIGHT = 3;

    /**
     * super() has already created a list; it is replaced here with a reps field and a time field,
     * matched by the codes INDEX_REPS and INDEX_TIME.
     */
    public WODResultsCustom() {
        mResultFields = new ArrayList<>();
        mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_REPS, ApplicationWODFire.getInstance()));
        mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, ApplicationWODFire.getInstance()));
        mSelectedIndexes = new Integer[2];
        mSelectedIndexes[0] = INDEX_REPS;
        mSelectedIndexes[1] = INDEX_TIME;
    }

    /**
     * Rebuilds the codes from the current fields. A stations field or an unknown type leaves a
     * null entry at that position.
     */
    public void initSelectedIndexes(){
        mSelectedIndexes = new Integer[mResultFields.size()];
        int counter = 0;
        for(WODInputField field : mResultFields){
            switch(field.getmType()){
                case WODInputField.TYPE_REPS:
                    mSelectedIndexes[counter] = INDEX_REPS;
                    break;
                case WODInputField.TYPE_ROUNDS:
                    mSelectedIndexes[counter] = INDEX_ROUND;
                    break;
                case WODInputField.TYPE_TIME:
                    mSelectedIndexes[counter] = INDEX_TIME;
                    break;
                case WODInputField.TYPE_WEIGHT:
                    mSelectedIndexes[counter] = INDEX_WEIGHT;
                    break;
            }
            counter ++;
        }
    }

    @Exclude
    public Integer[] getmSelectedIndexes() {
        return mSelectedIndexes;
    }

    public void setmSelectedIndexes(Integer[] mSelectedIndexes) {
        this.mSelectedIndexes = mSelectedIndexes;
        // Clearing discards any values already entered, and each code then yields a new field from
        // the factory. For example, codes {0, 3} give a rounds field followed by a weight field.
        // Every entry must be non-null because the switch unboxes it, and an unknown code adds no
        // field.
        mResultFields.clear();
        for(int i = 0; i < mSelectedIndexes.length; i ++){
            switch (mSelectedIndexes[i]) {
                case INDEX_REPS:
                    mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_REPS, ApplicationWODFire.getInstance()));
                    break;
                case INDEX_ROUND:
                    mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_ROUNDS, ApplicationWODFire.getInstance()));
                    break;
                case INDEX_TIME:
                    mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_TIME, ApplicationWODFire.getInstance()));
                    break;
                case INDEX_WEIGHT:
                    mResultFields.add(FactoryWODInputField.getWODInputFieldForType(WODInputField.TYPE_WEIGHT, ApplicationWODFire.getInstance()));
                    break;
            }
        }
    }

    //Parcelable implementation below

    public WODResultsCustom(Parcel input) {
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODResultsCustom createFromParcel(Parcel source) {
            return new WODResultsCustom(source);
        }

        @Override
        public WODResultsCustom[] newArray(int size) {
            return new WODResultsCustom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The selection array is written before the base data, so readFromParcel must consume it
        // first.
        dest.writeArray(mSelectedIndexes);
        super.writeToParcel(dest, flags);
    }

    //Get object data from parcel
    protected void readFromParcel(Parcel input) {
        // Reads the selection array to move past it, so the base fields that follow line up.
        input.readArray(Integer.class.getClassLoader());
        super.readFromParcel(input);
    }
}
