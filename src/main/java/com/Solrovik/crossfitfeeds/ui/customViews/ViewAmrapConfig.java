/*
 * Compound view that shows an AMRAP timer's minutes and seconds and lets the host edit them. A tap
 * on each section is forwarded, with the matching TextView, to an Actions callback that can change
 * its text. getTimerConfig then parses both texts back into the config given to setmConfig.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.timers.ITimerConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerAmrapConfig;

public class ViewAmrapConfig extends LinearLayout {
    // Model
    private TimerAmrapConfig mConfig;

    // UI
    private TextView mMinutes;
    private TextView mSeconds;

    // Callbacks for clicks on the minutes and seconds sections

    private Actions mInterface;

    public interface Actions{
        void onMinutesClicked(TextView minutes);
        void onSecondsClicked(TextView seconds);
    }

    public ViewAmrapConfig(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewAmrapConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_timer_amrap_config, this, true);
        mMinutes = (TextView) findViewById(R.id.minutes);
        mSeconds = (TextView) findViewById(R.id.seconds);

        findViewById(R.id.minutes_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null)
                    mInterface.onMinutesClicked(mMinutes);
            }
        });

        findViewById(R.id.seconds_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null)
                    mInterface.onSecondsClicked(mSeconds);
            }
        });

        // No config has been set yet at construction, so this does nothing; the fields are filled
        // in setmConfig.
        updateViewData();
    }

    public void setmConfig(ITimerConfig config){
        // The cast means only a TimerAmrapConfig may be passed; any other ITimerConfig throws
        // ClassCastException.
        mConfig = (TimerAmrapConfig) config;
        updateViewData();
    }

    private void updateViewData() {
        // A non-null mMinutes shows that the layout has been inflated.
        if (mConfig != null && mMinutes != null){
            mMinutes.setText(String.valueOf(mConfig.getMinutes()));
            mSeconds.setText(String.valueOf(mConfig.getSeconds()));
        }
    }

    public void setmInterface(Actions mInterface) {
        this.mInterface = mInterface;
    }

    public ITimerConfig getTimerConfig(){
        // setmConfig must have been called first, and both texts must hold plain integers such as
        // "12" and "30", or Integer.valueOf throws NumberFormatException. The same config object
        // is updated and returned.
        mConfig.setmTimerMinutes(Integer.valueOf(mMinutes.getText().toString()));
        mConfig.setmTimerSeconds(Integer.valueOf(mSeconds.getText().toString()));

        return mConfig;
    }
}
