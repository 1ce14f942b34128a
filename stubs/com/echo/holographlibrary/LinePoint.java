/*
 * Stand-in for HoloGraphLibrary's LinePoint (served by no package registry): one point of a Line
 * drawn by LineGraph. Only the members the app and LineGraph use.
 */
package com.echo.holographlibrary;

public class LinePoint {

    private float mX;
    private float mY;

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }
}
