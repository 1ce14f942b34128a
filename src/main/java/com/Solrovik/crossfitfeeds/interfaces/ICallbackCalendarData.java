/*
 * Receives one month of calendar data as a map from string keys to longs.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import java.util.HashMap;

public interface ICallbackCalendarData {

    void monthDataFetched(HashMap<String, Long> data);
}
