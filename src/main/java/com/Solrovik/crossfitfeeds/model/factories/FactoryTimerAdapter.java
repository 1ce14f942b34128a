/*
 * Returns the configuration adapter for a timer type, using the same 0 to 4 codes as the timer
 * factory. The adapters for types 1 to 4 also receive the fragment, while the stopwatch adapter
 * gets only the context.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.Solrovik.crossfitfeeds.model.timers.ConfigAdapterAmrap;
import com.Solrovik.crossfitfeeds.model.timers.ConfigAdapterEmotm;
import com.Solrovik.crossfitfeeds.model.timers.ConfigAdapterStations;
import com.Solrovik.crossfitfeeds.model.timers.ConfigAdapterStopWatch;
import com.Solrovik.crossfitfeeds.model.timers.ConfigAdapterTabata;
import com.Solrovik.crossfitfeeds.model.timers.ITimerConfigAdapter;

public class FactoryTimerAdapter {
    public static ITimerConfigAdapter getTimerAdapterByType(int timerType, Context context, Fragment fragment){
        switch(timerType){
            case 0: return new ConfigAdapterStopWatch(context);
            case 1: return new ConfigAdapterAmrap(context, fragment);
            case 2: return new ConfigAdapterTabata(context, fragment);
            case 3: return new ConfigAdapterStations(context, fragment);
            case 4: return new ConfigAdapterEmotm(context, fragment);
        }
        // Unknown codes return null, so callers must check before using the adapter.
        return null;
    }
}
