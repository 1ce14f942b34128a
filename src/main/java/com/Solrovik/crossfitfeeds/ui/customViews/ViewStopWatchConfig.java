/*
 * Holds a TimerStopWatchConfig with no inflated layout or editable fields, returning the stored
 * object unchanged from getTimerConfig.
 */
package com.Solrovik.crossfitfeeds.ui.customViews;

import android.content.Context;
import android.widget.LinearLayout;

import com.Solrovik.crossfitfeeds.model.timers.ITimerConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatchConfig;

public class ViewStopWatchConfig extends LinearLayout {

    private TimerStopWatchConfig mConfig;

    public ViewStopWatchConfig(Context context) {
        super(context);
    }

    public void setmConfig(ITimerConfig config) {
        this.mConfig = (TimerStopWatchConfig) config;
    }

    public ITimerConfig getTimerConfig() {
        return mConfig;
    }
}
