package com.Solrovik.crossfitfeeds.model.timers;

import android.os.SystemClock;

import com.Solrovik.crossfitfeeds.ui.components.Chronometer;

/**
 * Alternates exercise and rest for each station. After the last station it moves to the next
 * round, and it finishes once the configured rounds are exceeded.
 */
public class TimerStations extends TimerBase {

	/**
	 * The default value 0 equals STATE_EXERCISE, so a new timer starts in exercise.
	 */
	private int mState;
	public static final int STATE_EXERCISE = 0;
	public static final int STATE_REST = 1;

	private int mCurrentRound = 1;
	private int mCurrentStation = 1;
	
	private boolean mCanIncrementStations = true;

	public TimerStations(){
		
	}

	public TimerStations(TimerStationsConfig config){
		this.mType = TimerConfig.TIMER_TYPE_STATIONS;
		this.mConfig = config;
		mCurrentRound = 1;
		mCurrentStation = 1;
	}

	@Override
	public void initTimerWithChronometer(Chronometer chronometer) {
		mCurrentRound = 1;
		mCurrentStation = 1;
		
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
				// Total elapsed seconds are used for the phase checks. The UI gets seconds % 60
				// with the total minutes.
				minutes += hours*60;
				seconds += minutes*60;
				int millis = (int) elapsedMillis%1000/10;
				
				// Pass the update values to the UI.
				if (mInterface != null){
					mInterface.timerUpdated(minutes, seconds%60, millis);
				}
				
				if (mState == STATE_EXERCISE){
					// Exercise ends on the first tick where elapsed seconds reach the station time. The
					// base reset makes rest count from zero, and clearing the stored pause offset
					// discards one taken against the previous phase's base.
					if (seconds >= mConfig.getExerciseTime()){
						mState = STATE_REST;
						mChronometer.setBase(SystemClock.elapsedRealtime());
						mTimeWhenStopped = 0;
						if (mInterface != null){
							mInterface.stateChanged(mState);
						}
					}
					
				} else if (mState == STATE_REST){
					// A station counts as one exercise phase followed by one rest phase. The
					// station number moves on only after rest.
					if (seconds >= mConfig.getRestTime()){
						// Handle the UI update of the current station.
						mCurrentStation++;
						if (mInterface != null){
							mInterface.stationUpdated(mCurrentStation);
						}
						
						// Update also the current state.
						mState = STATE_EXERCISE;
						mChronometer.setBase(SystemClock.elapsedRealtime());
						mTimeWhenStopped = 0;
						if (mInterface != null){
							mInterface.stateChanged(mState);
						}
						
						// If we finished all the stations, increment the current round by 1 and set the station back to 1.
						if (mCurrentStation > mConfig.getStations()){
							mCurrentRound++;
							mCurrentStation = 1;
							if (mInterface != null){
								mInterface.stationUpdated(mCurrentStation);
							}
							mCanIncrementStations = true;
							if (mInterface != null && mCurrentRound <= mConfig.getRounds()){
								mInterface.roundUpdated(mCurrentRound);
							}
							// With 2 rounds, the timer finishes when mCurrentRound reaches 3,
							// after the last rest of the second round.
							if (mCurrentRound > mConfig.getRounds()){
								if (mInterface != null){
									mInterface.timerFinished();
								}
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
		mCurrentStation = 1;
		mState = STATE_EXERCISE;
	}

	/**
	 * Returns to round 1, station 1, in exercise.
	 */
	@Override
	public void stopTimer() {
		super.stopTimer();
		mState = STATE_EXERCISE;
		mCurrentRound = 1;
		mCurrentStation = 1;
	}

	public void setmConfig(TimerStationsConfig config){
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

    public int getmCurrentStation() {
        return mCurrentStation;
    }

    public void setmCurrentStation(int mCurrentStation) {
        this.mCurrentStation = mCurrentStation;
    }

    public boolean ismCanIncrementStations() {
        return mCanIncrementStations;
    }

    public void setmCanIncrementStations(boolean mCanIncrementStations) {
        this.mCanIncrementStations = mCanIncrementStations;
    }
}
