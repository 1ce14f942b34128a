/*
 * Stand-in for HoloGraphLibrary's BarGraph view (served by no package registry). A small working
 * chart: onDraw draws one bar per Bar, its height relative to the largest value, with its name
 * below and its value and the unit above.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {

    private ArrayList<Bar> mBars = new ArrayList<>();
    private String mUnit = "";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBars(ArrayList<Bar> bars) {
        mBars = bars;
        invalidate();
    }

    /**
     * @param unit the text written after each bar's value, e.g. "%"
     */
    public void setUnit(String unit) {
        mUnit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBars == null || mBars.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float padding = 8 * density;
        float textSize = 12 * density;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Room for the value above the bars and the names below them
        float barsTop = padding + textSize + padding;
        float barsBottom = getHeight() - padding - textSize - padding;
        float barsHeight = barsBottom - barsTop;
        float slotWidth = (getWidth() - 2 * padding) / mBars.size();
        if (barsHeight <= 0 || slotWidth <= 0) {
            return;
        }
        float maxValue = 0;
        for (Bar bar : mBars) {
            maxValue = Math.max(maxValue, bar.getValue());
        }
        if (maxValue <= 0) {
            maxValue = 1;
        }

        for (int i = 0; i < mBars.size(); i++) {
            Bar bar = mBars.get(i);
            float centre = padding + slotWidth * (i + 0.5f);
            float halfWidth = slotWidth * 0.3f;
            float top = barsBottom - Math.max(0, bar.getValue()) / maxValue * barsHeight;

            mPaint.setColor(bar.getColor());
            canvas.drawRect(centre - halfWidth, top, centre + halfWidth, barsBottom, mPaint);

            mPaint.setColor(0xFF555555);
            float value = bar.getValue();
            String text = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
            canvas.drawText(text + mUnit, centre, top - padding, mPaint);
            canvas.drawText(bar.getName() == null ? "" : bar.getName(), centre, barsBottom + padding + textSize, mPaint);
        }
    }
}
