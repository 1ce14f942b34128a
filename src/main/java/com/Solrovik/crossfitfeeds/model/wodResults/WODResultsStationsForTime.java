/*
 * Builds a result layout for a stations workout that holds a single input field, made by the
 * factory from type code 4, with one child prototype id of 1. The Context constructor assembles
 * that layout. The Parcel constructor and the CREATOR rebuild an instance from a Parcel. Writing
 * and reading are left entirely to the base class, so this class puts no state of its own into the
 * Parcel.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.model.factories.FactoryWODInputField;

import java.util.ArrayList;

public class WODResultsStationsForTime extends WODResults implements Parcelable {
    
    /**
     * The layout list is replaced, not appended to, so it holds exactly one field when the
     * constructor ends.
     */
    public WODResultsStationsForTime(Context context) {
        super();
        mResultFields = new ArrayList<>();
        // The context is passed through to the factory, and type code 4 selects which kind of
        // field it builds.
        WODInputField labelActivityTime = FactoryWODInputField.getWODInputFieldForType(4, context);
        // The single prototype id 1 is what sets this variant apart from the weight variant, which
        // registers 3 instead.
        ArrayList<Integer> stations = new ArrayList<>();
        stations.add(1);
        labelActivityTime.setmChildFieldsPrototypes(stations);
        mResultFields.add(labelActivityTime);
    }

    
    
    /*
    * Parcelable management
    * */
    public WODResultsStationsForTime(Parcel source){
        // The base class no-arg constructor runs first, and then the base class fills the fields
        // from the Parcel in the order it wrote them.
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
     * Android finds this static field by name to rebuild instances, and each createFromParcel call
     * goes through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public WODResultsStationsForTime createFromParcel(Parcel source) {
            return new WODResultsStationsForTime(source);
        }

        @Override
        public WODResultsStationsForTime[] newArray(int size) {
            return new WODResultsStationsForTime[size];
        }
    };

    /**
     * A return of 0 declares that the flattened content carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
