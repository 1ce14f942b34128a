/*
 * Holds the number of minute-long rounds for the EMOTM timer. getRounds exposes that value, and
 * the other durations return 0.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public class TimerEmotmConfig extends TimerConfig implements ITimerConfig {

	private int mRoundMinutes;

    public TimerEmotmConfig(){
        // The default is 12 rounds.
        this.mRoundMinutes = 12;
    }

    public TimerEmotmConfig(int roundValue){
        this.mRoundMinutes = roundValue;
    }

    public int getmRoundMinutes() {
        return mRoundMinutes;
    }

    public void setmRoundMinutes(int roundMinutes) {
        this.mRoundMinutes = roundMinutes;
    }

	@Override
	public int getMinutes() {
		return 0;
	}

	@Override
	public int getSeconds() {
		return 0;
	}

	/**
	 * TimerEmotm finishes when its minute counter becomes greater than this value.
	 */
	@Override
	public int getRounds() {
		return mRoundMinutes;
	}

	@Override
	public int getStations() {
		return 0;
	}

	@Override
	public int getRestTime() {
		return 0;
	}

	@Override
	public int getExerciseTime() {
		return 0;
	}

	@Override
	public int getCountDown() {
        return mCountDown;
	}

	@Override
	public void setCountDown(int countDown) {
		this.mCountDown = countDown;
	}


}
