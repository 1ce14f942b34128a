/*
 * Interval timer that alternates exercise and rest phases. Each phase runs on the Chronometer from
 * a fresh base, and the round number goes up after each rest. Every tick reports the time within
 * the phase, and phase changes call stateChanged. After the last round's rest, it calls
 * timerFinished. mState and mCurrentRound persist between ticks and are reset by stopTimer,
 * clearTimer and initTimerWithChronometer.
 */
package com.Solrovik.crossfitfeeds.model.timers;

import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

public class TimerTabata extends TimerBase {


	/**
	 * The default is 0, which is STATE_EXERCISE, so a new timer starts in exercise.
	 */
	private int mState;
	public static final int STATE_EXERCISE = 0;
	public static final int STATE_REST = 1;

	private int mCurrentRound = 1;

	public TimerTabata(){
		
	}

	public TimerTabata(TimerTabataConfig config){
		this.mType = TimerConfig.TIMER_TYPE_TABATA;
		this.mConfig = config;
		mCurrentRound = 1;
	}

	@Override
	public void initTimerWithChronometer(Chronometer chronometer) {
		mCurrentRound = 1;
		
		// Initialize the chronometer.
		mChronometer = chronometer;

		// Set the details for the chronometer.
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
				int hours=(int) (elapsedMillis/3600000);
				int minutes= (int) (elapsedMillis-hours*3600000)/60000;
				int seconds= (int) (elapsedMillis-hours*3600000-minutes*60000)/1000;
				// These lines turn hours and minutes into total seconds for the phase-length
				// checks, while the display uses seconds%60.
				minutes += hours*60;
				seconds += minutes*60;
				int millis = (int) elapsedMillis%1000/10;
				if (mInterface != null){
					mInterface.timerUpdated(minutes, seconds%60, millis);
				}

				if (mState == STATE_EXERCISE){
					// The phase ends on the first tick at or after the configured exercise
					// seconds. The base reset makes rest count from zero, and clearing
					// mTimeWhenStopped discards a pause offset taken against the old base.
					if (seconds >= mConfig.getExerciseTime()){
						mState = STATE_REST;
						mChronometer.setBase(SystemClock.elapsedRealtime());
						mTimeWhenStopped = 0;
						if (mInterface != null){
							mInterface.stateChanged(mState);
						}
					}

				} else if (mState == STATE_REST){
					if (seconds >= mConfig.getRestTime()){
						
						// Rest is over: move on to the next round.
						mCurrentRound ++;
						// Only rounds that still exist are announced, so going past the last round
						// reports no round number.
						if (mInterface != null && mCurrentRound <= mConfig.getRounds()){
							mInterface.roundUpdated(mCurrentRound);
						}
						
						mState = STATE_EXERCISE;
						mChronometer.setBase(SystemClock.elapsedRealtime());
						mTimeWhenStopped = 0;
						if (mInterface != null){
							mInterface.stateChanged(mState);
						}
						
						// Check the current state to see if the timer finished.
						if (mCurrentRound > mConfig.getRounds()){
							if (mInterface != null){
								mInterface.timerFinished();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void clearTimer() {
		super.clearTimer();
		mCurrentRound = 1;
		mState = STATE_EXERCISE;
	}

	@Override
	public void stopTimer() {
		super.stopTimer();
		mCurrentRound = 1;
		mState = STATE_EXERCISE;
	}
	
	public void setmConfig(TimerTabataConfig config){
		this.mConfig = config;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

    public int getmCurrentRound() {
        return mCurrentRound;
    }

    public void setmCurrentRound(int mCurrentRound) {
        this.mCurrentRound = mCurrentRound;
    }
}
