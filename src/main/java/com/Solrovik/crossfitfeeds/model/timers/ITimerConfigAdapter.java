/*
 * Contract for a timer settings screen: its view, loading and reading its config, validation and
 * picker text.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.view.View;

public interface ITimerConfigAdapter {
    public View getView();

    public boolean validateData();

    public void setConfig(ITimerConfig config);

    public ITimerConfig getConfig();

    public void updateViewWithText(String text);
}
