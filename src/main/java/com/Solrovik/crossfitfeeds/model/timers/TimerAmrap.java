/*
 * Counts down from the configured minutes and seconds on a Chronometer that counts up, turning
 * elapsed time into remaining time on each tick and passing it to the ITimer listener until both
 * reach zero. mSecondsValue and mMinutesValue are working copies that change during a run, and
 * stopTimer and setmConfig reload them from the config. The countdown, pause and resume come from
 * TimerBase. initTimerWithChronometer must be called before starting so that the tick listener is
 * installed.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

public class TimerAmrap extends TimerBase {

	private int mSecondsValue;
	private int mMinutesValue;
	
	public TimerAmrap(){
		
	}

	public TimerAmrap(TimerAmrapConfig config){
		this.mType = TimerConfig.TIMER_TYPE_AMRAP;
		this.mConfig = config;
		mSecondsValue = mConfig.getSeconds();
		mMinutesValue = mConfig.getMinutes();
	}

	@Override
	public void initTimerWithChronometer(Chronometer chronometer) {
		// Initialize the chronometer.
		mRunning = false;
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
				// With a 20:00 config, the first tick at one elapsed second gives -1. Seconds then
				// wrap to 59, a minute is borrowed and the base restarts at zero, so the display
				// reads 19:59 and later ticks show 59 minus the elapsed seconds.
				int secondsLeft = mSecondsValue - seconds;
				if (secondsLeft < 0){
					mSecondsValue = 59;
					mChronometer.setBase(SystemClock.elapsedRealtime());
					secondsLeft = mSecondsValue;
					mMinutesValue--;
				}
				int millis=(int) elapsedMillis%1000/10;
				int minutesLeft = mMinutesValue - minutes;
				
				// Let the user interface know about its update.
				if (mInterface != null){
					mInterface.timerUpdated(minutesLeft, secondsLeft, millis);
				}
				// With a 0:00 config this is true on the first tick at zero elapsed seconds, so
				// the timer finishes at once.
				if (minutesLeft == 0 && secondsLeft == 0){
					mChronometer.stop();
					if (mInterface != null){
						mInterface.timerFinished();
					}
				}
			}
		});
	}

	@Override
	public void stopTimer() {
		super.stopTimer();
		mSecondsValue = mConfig.getSeconds();
		mMinutesValue = mConfig.getMinutes();
	}

	@Override
	public void setmConfig(ITimerConfig config){
		this.mConfig = config;
		mSecondsValue = mConfig.getSeconds();
		mMinutesValue = mConfig.getMinutes();
	}

	public int getmSecondsValue() {
		return mSecondsValue;
	}

	public void setmSecondsValue(int secondsValue) {
		this.mSecondsValue = secondsValue;
	}

	public int getmMinutesValue() {
		return mMinutesValue;
	}

	public void setmMinutesValue(int minutesValue) {
		this.mMinutesValue = minutesValue;
	}
}
