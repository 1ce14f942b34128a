/*
 * Listener for a running timer: elapsed minutes, seconds and centiseconds, plus countdown, round,
 * minute, station, state changes and finish.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface ITimer {
    void timerUpdated(int minutes, int seconds, int centiseconds);
    void timerFinished();
    void countDownUpdated(int countDown);
    void roundUpdated(int round);
    void minuteUpdated(int minute);
    void stateChanged(int state);
    void stationUpdated(int station);
}
