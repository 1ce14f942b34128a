/*
 * Builds a timer for an integer timer type, each with a new config made by its no-argument
 * constructor. Codes 0 to 4 select stopwatch, AMRAP, Tabata, stations and EMOTM, and ManagerTimer
 * uses the same codes when it rebuilds a stored timer.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import com.Solrovik.crossfitfeeds.model.timers.TimerAmrap;
import com.Solrovik.crossfitfeeds.model.timers.TimerAmrapConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.model.timers.TimerEmotm;
import com.Solrovik.crossfitfeeds.model.timers.TimerEmotmConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStations;
import com.Solrovik.crossfitfeeds.model.timers.TimerStationsConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatch;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatchConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerTabata;
import com.Solrovik.crossfitfeeds.model.timers.TimerTabataConfig;

public class FactoryTimer {

    /**
     * Every timer comes back with default config values; ManagerTimer rebuilds a saved timer with
     * its stored numbers instead.
     */
    public static TimerBase getTimerByType(int timerType){
        switch (timerType){
            case 0 : return new TimerStopWatch(new TimerStopWatchConfig()); 
            case 1 : return new TimerAmrap(new TimerAmrapConfig());
            case 2 : return new TimerTabata(new TimerTabataConfig());
            case 3 : return new TimerStations(new TimerStationsConfig());
            case 4 : return new TimerEmotm(new TimerEmotmConfig());
        }
        // Codes outside 0 to 4 return null.
        return null;
    }
}
