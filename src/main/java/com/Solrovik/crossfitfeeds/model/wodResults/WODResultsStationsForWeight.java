/*
 * Builds a result layout for a stations workout that holds a single input field, made by the
 * factory from type code 4, with one child prototype id of 3. Apart from that id it matches the
 * time variant line for line. Parceling is delegated entirely to the base class, and the CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsStationsForWeight extends WODResults implements Parcelable {
    
    public WODResultsStationsForWeight(Context context) {
        super();
        // The layout list is replaced, so the only field in it is the one added below.
        mResultFields = new ArrayList<>();
        WODInputField labelActivityWeight = FactoryWODInputField.getWODInputFieldForType(4, context);
        ArrayList<Integer> stations = new ArrayList<>();
        // Prototype id 3 is the only value that differs from the time variant, which uses 1.
        stations.add(3);
        labelActivityWeight.setmChildFieldsPrototypes(stations);
        mResultFields.add(labelActivityWeight);
    }

    /*
    * Parcelable management
    * */
    public WODResultsStationsForWeight(Parcel source){
        // State comes back only through the base class reader, which must consume the Parcel in
        // the same order the base class writer filled it.
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    /**
     * Android looks up this static field to rebuild instances of this exact subclass from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public WODResultsStationsForWeight createFromParcel(Parcel source) {
            return new WODResultsStationsForWeight(source);
        }

        @Override
        public WODResultsStationsForWeight[] newArray(int size) {
            return new WODResultsStationsForWeight[size];
        }
    };

    /**
     * Returning 0 means no file descriptors are flattened into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
