/*
 * A configuration panel that shows and edits the round-minutes value of a TimerEmotmConfig.
 * setmConfig casts the generic ITimerConfig and copies its minutes into the text field. A tap on
 * the minutes section hands that TextView to the Actions listener, so the caller can change its
 * text in place. getTimerConfig parses the text back into the same config object and returns it,
 * so setmConfig must first have been given a TimerEmotmConfig.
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
import com.Solrovik.crossfitfeeds.model.timers.TimerEmotmConfig;

public class ViewEmotmConfig extends LinearLayout {

    //Data
    private TimerEmotmConfig mConfig;


    //Views
    private TextView mMinutesEditText;

    //Controller
    private Actions mInterface;


    public ViewEmotmConfig(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ViewEmotmConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }


    private void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_timer_emotm_config, this, true);

        mMinutesEditText = (TextView) findViewById(R.id.minutes);
        //Handlers
        findViewById(R.id.minutes_section).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) mInterface.onMinutesClicked(mMinutesEditText);
            }
        });

        //UpdateDataUI
        updateViewData();
    }

    /**
     * Passing any other ITimerConfig implementation throws ClassCastException here.
     */
    public void setmConfig(ITimerConfig config) {
        this.mConfig = (TimerEmotmConfig) config;
        updateViewData();
    }

    private void updateViewData() {
        if (mConfig != null && mMinutesEditText != null) {
            mMinutesEditText.setText(String.valueOf(mConfig.getmRoundMinutes()));
        }
    }

    /**
     * Writes the parsed minutes into the stored config and returns that same instance; text that
     * is not an integer, such as "" or "5.5", throws NumberFormatException.
     */
    public ITimerConfig getTimerConfig() {

        int minutes = Integer.valueOf(mMinutesEditText.getText().toString());

        mConfig.setmRoundMinutes(minutes);

        return mConfig;
    }

    public void setmInterface(Actions mInterface) {
        this.mInterface = mInterface;
    }

    public interface Actions {
        public void onMinutesClicked(TextView minutes);

    }
}
