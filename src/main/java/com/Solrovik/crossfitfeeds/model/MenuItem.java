/*
 * Holds one drawer row's id, icon resource and label. Only the label can be changed after
 * construction; the id and the icon are fixed by the constructor.
 */
package com.Solrovik.crossfitfeeds.model;

/**
 * One row of the navigation drawer, read from assets/menu.json.
 */
public class MenuItem {

    private int mId;
    private int mImageResource;
    private String mText;

    public MenuItem(int id, int imageResource, String text) {
        mId = id;
        mImageResource = imageResource;
        mText = text;
    }

    public int getmId() {
        return mId;
    }

    public int getmImageResource() {
        return mImageResource;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }
}
