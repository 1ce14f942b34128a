/*
 * Holds a Tabata timer setup of work interval, rest interval and round count, and exposes them
 * through the shared timer interface. The minute, second and station queries always return 0, and
 * the countdown is kept in the inherited field mCountDown.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public class TimerTabataConfig extends TimerConfig implements ITimerConfig {

    //Constructors

    public TimerTabataConfig(int exerciseInterval, int restInterval, int rounds) {
        // Values are stored as given, so zero or negative counts are not rejected.
        mExerciseInterval = exerciseInterval;
        mRestInterval = restInterval;
        mRounds = rounds;
    }

    //Default Tabata setup: 20s work, 10s rest, 8 rounds
    public TimerTabataConfig() {
        mExerciseInterval = 20;
        mRestInterval = 10;
        mRounds = 8;
    }

    //Fields

    private int mExerciseInterval;
    private int mRestInterval;
    private int mRounds;

    //Getters and setters

    public int getmExerciseInterval() {
        return mExerciseInterval;
    }

    public void setmExerciseInterval(int mExerciseInterval) {
        this.mExerciseInterval = mExerciseInterval;
    }

    public int getmRestInterval() {
        return mRestInterval;
    }

    public void setmRestInterval(int mRestInterval) {
        this.mRestInterval = mRestInterval;
    }

    public int getRounds() {
        return mRounds;
    }

    public void setRounds(int mRounds) {
        this.mRounds = mRounds;
    }

    //Overridden methods

    public int getCountDown() {
        // mCountDown comes from TimerConfig, so the countdown is state of the base class rather
        // than a field declared here.
        return mCountDown;
    }

    /**
     * Returns the same value as getmExerciseInterval, under the interface name; getRestTime does
     * the same for the rest interval.
     */
    public int getExerciseTime() {
        return mExerciseInterval;
    }

    public int getRestTime() {
        return mRestInterval;
    }

    public void setCountDown(int countDown) {
        mCountDown = countDown;
    }

    /**
     * This config does not store minutes, seconds or stations, so each of these returns a fixed 0.
     */
    public int getMinutes() {
        return 0;
    }

    public int getSeconds() {
        return 0;
    }

    public int getStations() {
        return 0;
    }
}
