/*
 * Timer settings as whole-number getters; the countdown is the only value that can also be set.
 */
package com.Solrovik.crossfitfeeds.model.timers;

public interface ITimerConfig {
    public void setCountDown(int countDown);

    public int getCountDown();

    public int getRounds();

    public int getExerciseTime();

    public int getRestTime();

    public int getStations();

    public int getMinutes();

    public int getSeconds();
}
