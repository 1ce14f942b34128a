/*
 * Stand-in for HoloGraphLibrary's LineGraph view (served by no package registry). A small working
 * chart: onDraw draws every Line as a polyline with its points, the chosen line filled below,
 * scaled to the points' X span and to the Y range the app sets.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineGraph extends View {

    private final List<Line> mLines = new ArrayList<>();
    private float mMinY;
    private float mMaxY;
    private int mLineToFill = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLine(Line line) {
        mLines.add(line);
        invalidate();
    }

    public void removeAllLines() {
        mLines.clear();
        invalidate();
    }

    /**
     * Sets the values drawn at the bottom and at the top of the graph. An empty range falls back
     * to the range of the points.
     */
    public void setRangeY(float min, float max) {
        mMinY = min;
        mMaxY = max;
        invalidate();
    }

    /**
     * @param lineIndex the index of the line whose area down to the bottom is filled; -1 for none
     */
    public void setLineToFill(int lineIndex) {
        mLineToFill = lineIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float padding = 8 * density;
        float width = getWidth() - 2 * padding;
        float height = getHeight() - 2 * padding;
        float bottom = padding + height;

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (Line line : mLines) {
            for (LinePoint point : line.getPoints()) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (minX > maxX || width <= 0 || height <= 0) {
            return;
        }
        if (mMaxY > mMinY) {
            minY = mMinY;
            maxY = mMaxY;
        }
        float spanX = maxX > minX ? maxX - minX : 1;
        float spanY = maxY > minY ? maxY - minY : 1;

        // Base line
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(0xFFBBBBBB);
        canvas.drawLine(padding, bottom, padding + width, bottom, mPaint);

        for (int i = 0; i < mLines.size(); i++) {
            List<LinePoint> points = mLines.get(i).getPoints();
            if (points.isEmpty()) {
                continue;
            }
            int color = mLines.get(i).getColor();
            mPath.reset();
            for (int p = 0; p < points.size(); p++) {
                float x = padding + (points.get(p).getX() - minX) / spanX * width;
                float y = bottom - (points.get(p).getY() - minY) / spanY * height;
                if (p == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }

            if (i == mLineToFill) {
                Path fill = new Path(mPath);
                fill.lineTo(padding + (points.get(points.size() - 1).getX() - minX) / spanX * width, bottom);
                fill.lineTo(padding + (points.get(0).getX() - minX) / spanX * width, bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
                canvas.drawPath(fill, mPaint);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * density);
            mPaint.setColor(color);
            canvas.drawPath(mPath, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            for (LinePoint point : points) {
                canvas.drawCircle(padding + (point.getX() - minX) / spanX * width,
                        bottom - (point.getY() - minY) / spanY * height, 3 * density, mPaint);
            }
        }
    }
}
