/*
 * Pairs an exercise id with its description, so feed items can reference exercises without holding
 * full Exercise objects. A tag can be built empty and filled by setters, built from both values,
 * or rebuilt from a Parcel.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseTag implements Parcelable {

    private String mExerciseId;
    private String mExerciseDescription;

    public ExerciseTag () {}

    public ExerciseTag (String id, String description) {

        mExerciseId = id;
        mExerciseDescription = description;
    }

    public String getmExerciseId() {
        return mExerciseId;
    }

    public void setmExerciseId(String mExerciseId) {
        this.mExerciseId = mExerciseId;
    }

    public String getmExerciseDescription() {
        return mExerciseDescription;
    }

    public void setmExerciseDescription(String mExerciseDescription) {
        this.mExerciseDescription = mExerciseDescription;
    }

    /**
     * Delegates to readFromParcel, which is private, so a subclass cannot change how this reads.
     */
    public ExerciseTag (Parcel source) {
        readFromParcel(source);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ExerciseTag createFromParcel(Parcel source) {
            return new ExerciseTag(source);
        }

        @Override
        public ExerciseTag[] newArray(int size) {
            return new ExerciseTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id and then the description; readFromParcel reads them back in that same order,
     * so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mExerciseId);
        dest.writeString(mExerciseDescription);
    }

    private void readFromParcel(Parcel in){

        mExerciseId = in.readString();
        mExerciseDescription = in.readString();
    }
}
