/*
 * Backs the stopwatch settings screen, which has no pickable fields. No fragment or dialog is
 * needed, and the config is passed straight to and from the view.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.content.Context;
import android.view.View;

import com.Solrovik.crossfitfeeds.ui.customViews.ViewStopWatchConfig;

public class ConfigAdapterStopWatch implements ITimerConfigAdapter {

    private ViewStopWatchConfig mView;


    public ConfigAdapterStopWatch(final Context mContext) {
        mView = new ViewStopWatchConfig(mContext);

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setConfig(ITimerConfig config) {
        mView.setmConfig(config);
    }

    @Override
    public ITimerConfig getConfig() {
        return mView.getTimerConfig();
    }

    /**
     * There is no active field here, so the text is ignored.
     */
    @Override
    public void updateViewWithText(String text) {

    }

    @Override
    public boolean validateData() {
        return true;
    }
}
