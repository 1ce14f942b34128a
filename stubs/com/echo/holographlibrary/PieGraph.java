/*
 * Stand-in for HoloGraphLibrary's PieGraph view (served by no package registry). A small working
 * chart: onDraw draws one slice per PieSlice, its angle its share of the slices' total.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieGraph extends View {

    private final List<PieSlice> mSlices = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(PieSlice slice) {
        mSlices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        mSlices.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (PieSlice slice : mSlices) {
            total += Math.max(0, slice.getValue());
        }
        float padding = 8 * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - padding;
        if (total <= 0 || radius <= 0) {
            return;
        }
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);

        // Slices go clockwise from the top
        float startAngle = -90;
        mPaint.setStyle(Paint.Style.FILL);
        for (PieSlice slice : mSlices) {
            float sweepAngle = Math.max(0, slice.getValue()) / total * 360;
            mPaint.setColor(slice.getColor());
            canvas.drawArc(mOval, startAngle, sweepAngle, true, mPaint);
            startAngle += sweepAngle;
        }
    }
}
