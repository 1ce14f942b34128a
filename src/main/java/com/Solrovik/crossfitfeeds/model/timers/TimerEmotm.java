/*
 * Every-minute-on-the-minute timer. It counts up through each minute, reports minutes, seconds and
 * hundredths to the listener, and advances a 1-based minute counter as each minute completes. Once
 * the counter passes the configured rounds, it calls timerFinished. The base is reset at every
 * minute boundary, so the elapsed time shown is always within the current minute.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

public class TimerEmotm extends TimerBase {

	/**
	 * This counter is 1-based, and stopTimer, clearTimer and initTimerWithChronometer all reset it
	 * to 1.
	 */
	private int mCurrentMinute = 1;

	public TimerEmotm(){
	}

	public TimerEmotm(TimerEmotmConfig config){
		this.mType = TimerConfig.TIMER_TYPE_EMOTM;
		this.mConfig = config;
		mCurrentMinute = 1;
	}

	@Override
	public void initTimerWithChronometer(Chronometer chronometer) {
		mCurrentMinute = 1;
		// Initialize the chronometer.
		mChronometer = chronometer;

		// Set the details for the chronometer.
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				
				//Calculate minutes and seconds
				long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
				int hours=(int) (elapsedMillis/3600000);
				int minutes= (int) (elapsedMillis-hours*3600000)/60000;
				int seconds= (int) (elapsedMillis-hours*3600000-minutes*60000)/1000;
				// These lines fold hours into minutes and then into total seconds, so the check
				// below sees the full elapsed seconds.
				minutes += hours*60;
				seconds += minutes*60;
				int millis = (int) elapsedMillis%1000/10;
				
				// Let the user interface know about its update.
				if (mInterface != null){
					mInterface.timerUpdated(minutes, seconds%60, millis);
				}
				
				// Handle the conditions when the round/minute changes. 
				if (seconds == 60){
					mCurrentMinute++;
					
					// Check if timer finished.
					if (mCurrentMinute > mConfig.getRounds()) {
						if (mInterface != null){
							mInterface.timerFinished();
						}
					} else {
						if (mInterface != null){
							mInterface.minuteUpdated(mCurrentMinute);
						}
					}
					mChronometer.setBase(SystemClock.elapsedRealtime());
				}
			}
		});
	}

	@Override
	public void clearTimer() {
		super.clearTimer();
		mCurrentMinute = 1;
	}

	@Override
	public void stopTimer() {
		super.stopTimer();
		mCurrentMinute = 1;
	}

	public void setmConfig(TimerEmotmConfig config){
		this.mConfig = config;
	}

	public int getmCurrentMinute() {
		return mCurrentMinute;
	}

	public void setmCurrentMinute(int mCurrentMinute) {
		this.mCurrentMinute = mCurrentMinute;
	}
}
