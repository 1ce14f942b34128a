/*
 * Stand-in for HoloGraphLibrary's PieSlice (served by no package registry): one slice of a
 * PieGraph. Only the members the app and PieGraph use.
 */
package com.echo.holographlibrary;

public class PieSlice {

    private int mColor = 0xFF33B5E5;
    private float mValue;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
