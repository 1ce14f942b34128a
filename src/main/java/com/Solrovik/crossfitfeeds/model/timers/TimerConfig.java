/*
 * Common base for timer configs: type codes plus a pre-start countdown in seconds.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public abstract class TimerConfig {

    /**
     * These codes are stored in TimerBase.mType by each timer constructor.
     */
    public static final int TIMER_TYPE_STOPWATCH = 0;
    public static final int TIMER_TYPE_AMRAP = 1;
    public static final int TIMER_TYPE_TABATA = 2;
    public static final int TIMER_TYPE_STATIONS = 3;
    public static final int TIMER_TYPE_EMOTM = 4;

	protected int mCountDown;

    /**
     * The countdown defaults to 5 seconds.
     */
    public TimerConfig(){
        this.mCountDown = 5;
    }

    public int getmCountDown() {
        return mCountDown;
    }

    public void setmCountDown(int mCountDown) {
        this.mCountDown = mCountDown;
    }
}
