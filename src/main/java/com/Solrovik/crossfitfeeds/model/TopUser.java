/*
 * Adds a position and an activity int to AuthorUser; the copy, Box and plain-value constructors
 * start both at 0, while the JSON constructor reads them when present.
 */
package com.Solrovik.crossfitfeeds.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUser extends AuthorUser {

    private int mPosition;
    private int mActivity;

    public TopUser(){
        super();
        mPosition = 0;
        mActivity = 0;
    }

    /**
     * Rebuilds the user from its getters and its mUsesImperial field, so position and activity
     * start at 0 rather than at any counters the source object held.
     */
    public TopUser(AuthorUser user){
        super(user.getmId(),user.getmName(),user.getmImageUrl(),user.getmBox(),user.mUsesImperial);
        mPosition = 0;
        mActivity = 0;
    }

    public TopUser(Box box, boolean usesImperial) {
        super(box,usesImperial);
        mPosition = 0;
        mActivity = 0;
    }

    public TopUser(String id, String name, String image, Box box, boolean usesImperial) {
        super(id,name,image,box,usesImperial);
        mPosition = 0;
        mActivity = 0;
    }

    /**
     * mId, mName, mImageUrl, mBox and mUsesImperial must be present or the JSONException
     * propagates; mActivity and mPosition are optional and fall back to 0 when missing or not an
     * int.
     */
    public TopUser(JSONObject document) throws JSONException{
        super(document.getString("mId"),document.getString("mName"),document.getString("mImageUrl"), new Box(document.getJSONObject("mBox")), document.getBoolean("mUsesImperial"));
        try{mActivity = document.getInt("mActivity");}catch (JSONException js){mActivity = 0;}
        try{mPosition = document.getInt("mPosition");}catch (JSONException js){mPosition = 0;}
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getmActivity() {
        return mActivity;
    }

    public void setmActivity(int mActivity) {
        this.mActivity = mActivity;
    }
}
