/*
 * Stand-in for HoloGraphLibrary's Line (served by no package registry): the points and colour
 * of one line drawn by LineGraph. Only the members the app and LineGraph use.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

public class Line {

    private final List<LinePoint> mPoints = new ArrayList<>();
    private int mColor = 0xFF33B5E5;

    public void addPoint(LinePoint point) {
        mPoints.add(point);
    }

    public List<LinePoint> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
