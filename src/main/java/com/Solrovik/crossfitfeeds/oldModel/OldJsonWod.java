package com.Solrovik.crossfitfeeds.oldModel;

/**
 * A WOD the user wrote in the old app, as a row of its wods table.
 */
public class OldJsonWod {
    private String mTitle;
    private String mDescription;
    private int mId;
    private int mWodType;

    public OldJsonWod(String title, String description, int id, int wodType) {
        mTitle = title;
        mDescription = description;
        mId = id;
        mWodType = wodType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public int getmId() {
        return mId;
    }

    public int getmWodType() {
        return mWodType;
    }
}
