package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per intro page, with the dot of the page shown drawn solid and the others
 * faded. The first dot is active until setActiveDot is called.
 */
public class ViewDotsIndicator extends View {

    /**
     * Intro pages 0-3 and the login page at 4.
     */
    private static final int NUM_DOTS = 5;
    private static final float DOT_SIZE_DP = 8;
    private static final float DOT_GAP_DP = 8;

    private int mActiveDot = 0;
    private float mDotSize;
    private float mDotGap;
    private Paint mActivePaint;
    private Paint mInactivePaint;

    public ViewDotsIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = DOT_SIZE_DP * density;
        mDotGap = DOT_GAP_DP * density;

        mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White at about 40% opacity.
        mInactivePaint.setColor(Color.argb(102, 255, 255, 255));
    }

    /**
     * Marks the dot of the given page; an index outside 0-4 leaves every dot faded.
     */
    public void setActiveDot(int index) {
        mActiveDot = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped size: every dot plus the gaps between them, one dot high, plus padding.
        int width = (int) Math.ceil(NUM_DOTS * mDotSize + (NUM_DOTS - 1) * mDotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row is centred in whatever space the view was given.
        float rowWidth = NUM_DOTS * mDotSize + (NUM_DOTS - 1) * mDotGap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2;
        float centerY = getPaddingTop() + contentHeight / 2;
        float radius = mDotSize / 2;
        for (int i = 0; i < NUM_DOTS; i++) {
            float centerX = left + i * (mDotSize + mDotGap) + radius;
            canvas.drawCircle(centerX, centerY, radius, i == mActiveDot ? mActivePaint : mInactivePaint);
        }
    }
}
