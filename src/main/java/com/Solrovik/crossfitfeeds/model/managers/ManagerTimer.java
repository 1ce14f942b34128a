/*
 * Keeps the user's selected timer in memory and persists it as Jackson JSON under ".timer". While
 * the cache is empty, the getter rebuilds the timer from storage: it reads the "mType" code and
 * the "mConfig" object, then builds the matching timer and config from the stored numbers. The
 * type codes are the 0 to 4 codes used by the timer factory.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.timers.TimerAmrap;
import com.Solrovik.crossfitfeeds.model.timers.TimerAmrapConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerBase;
import com.Solrovik.crossfitfeeds.model.timers.TimerEmotm;
import com.Solrovik.crossfitfeeds.model.timers.TimerEmotmConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStations;
import com.Solrovik.crossfitfeeds.model.timers.TimerStationsConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatch;
import com.Solrovik.crossfitfeeds.model.timers.TimerStopWatchConfig;
import com.Solrovik.crossfitfeeds.model.timers.TimerTabata;
import com.Solrovik.crossfitfeeds.model.timers.TimerTabataConfig;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerTimer {

    private static ManagerTimer INSTANCE = null;
    private TimerBase mSelectedTimer;

    private ManagerTimer() {
    }

    ;

    public static ManagerTimer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ManagerTimer();
        }
        return INSTANCE;
    }

    /**
     * The cache is filled from storage only while it is null; once it is set, later calls return
     * the same object.
     */
    public TimerBase getmSelectedTimer() {
        if (mSelectedTimer == null){
            String mTimerStrJSON = ApplicationWODFire.getInstance().retrieveObject(".timer");
            try {
                JSONObject jsonObject = new JSONObject(mTimerStrJSON);
                // getInt throws JSONException if a key is missing or cannot be read as an int, and
                // the catch below then leaves the result null.
                int mType = jsonObject.getInt("mType");
                JSONObject mConfig = jsonObject.getJSONObject("mConfig");
                // A code outside 0 to 4 matches no case, so the cache stays null.
                switch (mType){
                    case 0:
                        mSelectedTimer = new TimerStopWatch(new TimerStopWatchConfig());
                        break;
                    case 1:
                        int minutes = mConfig.getInt("minutes");
                        int seconds = mConfig.getInt("seconds");
                        mSelectedTimer = new TimerAmrap(new TimerAmrapConfig(minutes, seconds));
                        break;
                    case 2:
                        int exTime = mConfig.getInt("exerciseTime");
                        int restTime = mConfig.getInt("restTime");
                        int rounds = mConfig.getInt("rounds");
                        // For example, a stored exerciseTime of 20, restTime of 10 and rounds of 8
                        // become TimerTabataConfig(20, 10, 8).
                        mSelectedTimer = new TimerTabata(new TimerTabataConfig(exTime, restTime, rounds));
                        break;
                    case 3:
                        int exerciseTime = mConfig.getInt("exerciseTime");
                        int rounds_stations = mConfig.getInt("rounds");
                        int stations = mConfig.getInt("stations");
                        int restTimeStations = mConfig.getInt("restTime");
                        // The constructor takes exercise time, rounds, stations and rest time in
                        // that order, which differs from the order the keys are read; keep this
                        // order when changing either side.
                        mSelectedTimer = new TimerStations(new TimerStationsConfig(exerciseTime, rounds_stations, stations, restTimeStations));
                        break;
                    case 4:
                        int emotmRounds = mConfig.getInt("rounds");
                        mSelectedTimer = new TimerEmotm(new TimerEmotmConfig(emotmRounds));
                        break;
                }
            } catch (JSONException e1) {
            }
        }
        return mSelectedTimer;
    }

    public void setmSelectedTimer(TimerBase mSelectedTimer) {
        // The cache is set first, so a failed serialization still changes the in-memory timer but
        // leaves storage holding the previous one.
        this.mSelectedTimer = mSelectedTimer;

        ObjectMapper ow = new ObjectMapper();
        ObjectWriter objectWriter = ow.writer().withDefaultPrettyPrinter();
        try {
            // Jackson serializes the whole timer, and the getter can rebuild it only if this
            // output has an int "mType" and an object "mConfig" with the keys read above.
            String jsonObjectStr = objectWriter.writeValueAsString(this.mSelectedTimer);
            ApplicationWODFire.getInstance().persistObject(".timer", jsonObjectStr);

        } catch (JsonProcessingException e1) {
        }
    }

}
