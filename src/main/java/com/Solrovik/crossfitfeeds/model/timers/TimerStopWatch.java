/*
 * Plain count-up timer: each tick reports the elapsed minutes, seconds and hundredths to the
 * listener. It has no finish condition.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

public class TimerStopWatch extends TimerBase {
	
	public TimerStopWatch(){
	}

    public TimerStopWatch(TimerStopWatchConfig config){
        this.mType = TimerConfig.TIMER_TYPE_STOPWATCH;
        this.mConfig = config;
    }

	@Override
	public void initTimerWithChronometer(Chronometer chronometer) {
		// Initialize the chronometer.
		mChronometer = chronometer;
		
		// Set the details for the chronometer.
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
				// Hours are dropped, not folded into minutes, so 3,725,000 ms is reported as 2:05.
				int hours=(int) (elapsedMillis/3600000);
				int minutes= (int) (elapsedMillis-hours*3600000)/60000;
				int seconds= (int) (elapsedMillis-hours*3600000-minutes*60000)/1000;
				int millis=(int) elapsedMillis%1000/10;
				if (mInterface != null){
					mInterface.timerUpdated(minutes, seconds, millis);
				}
			}
		});
	}

}
