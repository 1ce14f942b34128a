/*
 * Holds the AMRAP duration as minutes plus seconds, along with the countdown inherited from
 * TimerConfig.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public class TimerAmrapConfig extends TimerConfig implements ITimerConfig {

	private int mTimerMinutes, mTimerSeconds;
	
	/**
	 * The default is 20:00, and the TimerConfig constructor has already set the countdown to 5.
	 */
	public TimerAmrapConfig(){
        this.mTimerMinutes = 20;
        this.mTimerSeconds = 0;
	}

	public TimerAmrapConfig(int minutes, int seconds){
		this.mTimerMinutes = minutes;
		this.mTimerSeconds = seconds;
	}

	/**
	 * This config has no rounds, stations, rest or exercise time, so those getters return a fixed
	 * 0.
	 */
	@Override
	public int getRounds() {
		return 0;
	}

	@Override
	public int getMinutes() {
		return mTimerMinutes;
	}

	@Override
	public int getSeconds() {
		return mTimerSeconds;
	}

    public void setmTimerMinutes(int mTimerMinutes) {
        this.mTimerMinutes = mTimerMinutes;
    }

    public void setmTimerSeconds(int mTimerSeconds) {
        this.mTimerSeconds = mTimerSeconds;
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
