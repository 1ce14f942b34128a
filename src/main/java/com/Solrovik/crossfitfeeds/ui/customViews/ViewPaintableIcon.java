/*
 * An ImageView whose image is tinted with the color last given to setPaintColor, applied as a
 * color filter on each draw.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ViewPaintableIcon extends ImageView{

    private Paint paintColor = new Paint();
    private int color;

    public ViewPaintableIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setPaintColor(int color){
        paintColor.setColor(color);
        this.color = color;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Setting the filter here reapplies the tint on every draw pass; until setPaintColor is
        // called, color is 0.
        setColorFilter(color);
        super.onDraw(canvas);
    }
}
