/*
 * Models one result entry as a type code, a title and a text value, optionally with child entries
 * and a list of type codes for children, so entries can form a tree. Instances come from the plain
 * constructors, from a JSON object whose keys match the field names, or from a Parcel.
 * writeToParcel and readFromParcel must keep the same field order. The results classes in this
 * package hold lists of these entries and format them by type code.
 */
package com.Solrovik.crossfitfeeds.model.wodResults;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the fields that the user uses to input results.
 *
 */

public class WODInputField implements Parcelable {

    private String mTitle;
    /**
     * One of the TYPE_ constants below, or -1 from the no-argument constructor. -1 matches none of
     * them, so formatting appends nothing for that entry.
     */
    private int mType;
    private String mValue;
    private ArrayList<WODInputField> mChildFields;
    /**
     * Type codes that child entries may take. Only the JSON constructor, a Parcel or the setter
     * fill it; otherwise it is null.
     */
    private ArrayList<Integer> mChildFieldsPrototypes;

    //Values that the mType field might hold.
    public static final int TYPE_REPS = 0;
    public static final int TYPE_TIME = 1;
    public static final int TYPE_ROUNDS = 2;
    public static final int TYPE_WEIGHT = 3;
    public static final int TYPE_STATIONS = 4;

    public WODInputField() {
        mType = -1;
        mValue = "";
        mTitle = "";
        mChildFields = null;
    }

    public WODInputField(int type, String value, String title) {
        mType = type;
        mValue = value;
        mTitle = title;
        mChildFields = null;
    }

    /**
     * mType, mTitle and mValue are required, and a missing one throws JSONException. The two
     * arrays are optional: getJSONArray throws when a key is absent, and that throw is caught.
     */
    public WODInputField(JSONObject json) throws JSONException {
        mType = json.getInt("mType");
        mTitle = json.getString("mTitle");
        mValue = json.getString("mValue");
        try {
            JSONArray childFieldsPrototypesJSON = json.getJSONArray("mChildFieldsPrototypes");
            if (childFieldsPrototypesJSON != null) {
                mChildFieldsPrototypes = new ArrayList<>();
                for (int i = 0; i < childFieldsPrototypesJSON.length(); i++) {
                    Integer prototype = (Integer) childFieldsPrototypesJSON.get(i);
                    mChildFieldsPrototypes.add(prototype);
                }
            }
        } catch (JSONException e){
            //Nothing will be done. Field is not mandatory for object creation.
        }
        try{
            JSONArray childFieldsJSON = json.getJSONArray("mChildFields");
            if(childFieldsJSON != null){
                mChildFields = new ArrayList<>();
                for(int i = 0; i < childFieldsJSON.length(); i ++){
                    // Each child is parsed recursively with this constructor and caught on its
                    // own. One malformed child is dropped while its siblings are kept.
                    try {
                        WODInputField field = new WODInputField(childFieldsJSON.getJSONObject(i));
                        mChildFields.add(field);
                    }catch(JSONException e){
                        //Nothing will be done. Field is not mandatory for object creation.
                    }

                }
            }
        }catch (JSONException e){
            //Nothing will be done. Field is not mandatory for object creation.
        }
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public ArrayList<WODInputField> getmChildFields() {
        return mChildFields;
    }

    public void setmChildFields(ArrayList<WODInputField> mChildFields) {
        this.mChildFields = mChildFields;
    }

    public ArrayList<Integer> getmChildFieldsPrototypes() {
        return mChildFieldsPrototypes;
    }

    public void setmChildFieldsPrototypes(ArrayList<Integer> mChildFieldsPrototypes) {
        this.mChildFieldsPrototypes = mChildFieldsPrototypes;
    }

    /**
     * Creates the list on first use, because the plain constructors leave mChildFields null.
     */
    public void addChildField(WODInputField childField) {
        if(mChildFields == null){
            mChildFields = new ArrayList<>();
        }
        mChildFields.add(childField);
    }

    //Parcelable implementation below

    public WODInputField(Parcel input) {
        readFromParcel(input);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WODInputField createFromParcel(Parcel source) {
            return new WODInputField(source);
        }

        @Override
        public WODInputField[] newArray(int size) {
            return new WODInputField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, title, value, prototypes, then children, and readFromParcel reads
        // in the same order; changing one requires changing the other. Children are written as
        // Parcelable values, which recurses into this method.
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mValue);
        dest.writeList(mChildFieldsPrototypes);
        dest.writeList(mChildFields);
    }

    //Get object data from parcel
    protected void readFromParcel(Parcel input) {
        mType = input.readInt();
        mTitle = input.readString();
        mValue = input.readString();
        // The class loaders let readArrayList rebuild the Integer prototypes and the nested
        // WODInputField children.
        mChildFieldsPrototypes = input.readArrayList(Integer.class.getClassLoader());
        mChildFields = input.readArrayList(WODInputField.class.getClassLoader());
    }
}
