/*
 * Holds the station workout settings: exercise seconds per station, rest seconds, the station
 * count and the number of rounds. TimerStations compares its elapsed seconds with getExerciseTime
 * and getRestTime, and its counters with getStations and getRounds.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public class TimerStationsConfig extends TimerConfig implements ITimerConfig {

	private int mStationTime;
	private int mRestingTime;
	private int mStations;
	private int mRounds;

    /**
     * The defaults are 60 s of work, 20 s of rest, 6 stations and 2 rounds, with a countdown of 5
     * inherited from TimerConfig.
     */
    public TimerStationsConfig(){
        this.mStationTime = 60;
        this.mRestingTime = 20;
        this.mStations = 6;
        this.mRounds = 2;
    }

	/**
	 * The argument order is station time, rounds, stations, resting time, which differs from the
	 * field order, so callers must match it.
	 */
	public TimerStationsConfig(int stationTime, int rounds, int stations, int restingTime){
		this.mStationTime = stationTime;
		this.mRounds = rounds;
		this.mStations = stations;
		this.mRestingTime = restingTime;
	}

    public void setmStationTime(int mStationTime) {
        this.mStationTime = mStationTime;
    }

    public void setmRestingTime(int mRestingTime) {
        this.mRestingTime = mRestingTime;
    }

    public void setmStations(int mStations) {
        this.mStations = mStations;
    }

    public void setmRounds(int mRounds) {
        this.mRounds = mRounds;
    }

    @Override
	public int getMinutes() {
		return 0;
	}

	@Override
	public int getSeconds() {
		return 0;
	}

	@Override
	public int getStations() {
		return mStations;
	}

	@Override
	public int getRounds() {
		return mRounds;
	}

	@Override
	public int getCountDown() {
        return mCountDown;
	}

	/**
	 * The station time is in seconds and is compared with whole elapsed seconds.
	 */
	@Override
	public int getExerciseTime() {
		return mStationTime;
	}

	@Override
	public int getRestTime() {
		return mRestingTime;
	}

	@Override
	public void setCountDown(int countDown) {
		this.mCountDown = countDown;
	}


}
