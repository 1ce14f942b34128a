/*
 * Stopwatch config: only the countdown has a value, and every other getter returns 0.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public class TimerStopWatchConfig extends TimerConfig implements ITimerConfig {

    @Override
    public int getRounds() {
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
}
