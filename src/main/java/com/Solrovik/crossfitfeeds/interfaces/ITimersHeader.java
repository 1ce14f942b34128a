/*
 * Callbacks from a timers header: a start click and the chosen timer type code.
 */
package com.Solrovik.crossfitfeeds.interfaces;

public interface ITimersHeader {
    void startTimerClicked();
    void timerTypeSelected(int timerType);
}
