/*
 * Extends the AuthorBox data with two int values, a position and an activity count; each of the
 * three constructors sets both to 0 after the superclass is built, and only the setters change
 * them afterwards.
 */
package com.Solrovik.crossfitfeeds.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TopBox extends AuthorBox{

    private int mPosition;
    private int mActivity;

    public TopBox(Box box) {
        super(box);
        mPosition = 0;
        mActivity = 0;
    }

    public TopBox(String id, String name, String image, int type, boolean crossfitOfficial, String url) {
        super(id,name,image,type,crossfitOfficial,url);
        mPosition = 0;
        mActivity = 0;
    }

    /**
     * Any position or activity keys in the JSON object are not read here.
     */
    public TopBox(JSONObject document) throws JSONException{
        super(document);
        mPosition = 0;
        mActivity = 0;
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
