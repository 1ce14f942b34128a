/*
 * Inflates a header with two gear images and sets both spinning as soon as the view is built. Each
 * gear gets its own endless RotateAnimation about its centre. The two animations differ only in
 * period, so the gears turn at different speeds.
 */
package com.Solrovik.crossfitfeeds.ui.headerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.R;

public class HeaderViewWODMachine extends RelativeLayout {

    private Context     mContext;
    private ImageView   mGearOne;
    private ImageView   mGearTwo;

    public HeaderViewWODMachine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        inflateLayout();
    }

    public HeaderViewWODMachine(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout(){
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_wod_machine, this, true);
        mGearOne = (ImageView)findViewById(R.id.gear_one);
        mGearTwo = (ImageView)findViewById(R.id.gear_two);

        showGearOneAnimation();
        showGearTwoAnimation();
    }

    private void showGearOneAnimation(){
        // A pivot at 0.5 of the view's own width and height turns the image about its centre, from
        // 0 to 360 degrees.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // 24000 ms per turn is 360 / 24 = 15 degrees a second, and the linear interpolator keeps
        // that rate constant. RESTART with INFINITE jumps from 360 back to 0, which looks
        // continuous for a full turn.
        rotateAnim.setDuration(24000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);

        if (mGearOne != null) mGearOne.startAnimation(rotateAnim);
    }

    private void showGearTwoAnimation(){
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // 20000 ms per turn is 18 degrees a second, a little faster than the first gear's 15.
        rotateAnim.setDuration(20000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);

        if (mGearTwo != null) mGearTwo.startAnimation(rotateAnim);
    }
}
