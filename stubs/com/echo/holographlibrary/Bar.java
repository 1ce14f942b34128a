/*
 * Stand-in for HoloGraphLibrary's Bar (served by no package registry): one bar of a BarGraph.
 * Only the members the app and BarGraph use.
 */
package com.echo.holographlibrary;

public class Bar {

    private int mColor = 0xFF33B5E5;
    private String mName = "";
    private float mValue;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
