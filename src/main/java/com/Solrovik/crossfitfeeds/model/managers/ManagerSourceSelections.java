/*
 * Stores five independent integer source selections, one each for activity, daily WODs, calendar,
 * personal bests and benchmarks, through the application object's persistInt and retrieveInt. No
 * value is held in memory, so each getter reads storage on every call and sees the last value set.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;

public class ManagerSourceSelections {

    private static ManagerSourceSelections INSTANCE = null;

    /**
     * Created on the first call; the instance holds no state of its own.
     */
    public static ManagerSourceSelections getInstance(){

        if (INSTANCE == null){
            INSTANCE = new ManagerSourceSelections();
        }
        return INSTANCE;
    }

    private ManagerSourceSelections(){
    }

    /**
     * Each key is shared by one setter and one getter; changing a key leaves values saved under
     * the old key unread.
     */
    private static final String KEY_ACTIVITY_SOURCE = ".activitySource";
    private static final String KEY_DAILY_WODS_SOURCE = ".dailyWodsSource";
    private static final String KEY_CALENDAR_SOURCE = ".calendarSource";
    private static final String KEY_PERSONAL_BESTS_SOURCE = ".personalBestsSource";
    private static final String KEY_BENCHMARK_SOURCE = ".benchmarkSource";

    public void setActivitySourceSelection(int source){
        ApplicationWODFire.getInstance().persistInt(KEY_ACTIVITY_SOURCE, source);
    }

    public void setDailyWodsSourceSelection(int source){
        ApplicationWODFire.getInstance().persistInt(KEY_DAILY_WODS_SOURCE, source);
    }

    public void setCalendarSourceSelection(int source){
        ApplicationWODFire.getInstance().persistInt(KEY_CALENDAR_SOURCE, source);
    }

    public void setPersonalBestsSourceSelection(int source){
        ApplicationWODFire.getInstance().persistInt(KEY_PERSONAL_BESTS_SOURCE, source);
    }

    public void setBenchmarksSourceSelection(int source){
        ApplicationWODFire.getInstance().persistInt(KEY_BENCHMARK_SOURCE, source);
    }

    /**
     * What this returns before any setter has run depends on what retrieveInt gives for a missing
     * key.
     */
    public int getActivitySourceSelection(){
        return ApplicationWODFire.getInstance().retrieveInt(KEY_ACTIVITY_SOURCE);
    }

    public int getDailyWODsSourceSelection(){
        return ApplicationWODFire.getInstance().retrieveInt(KEY_DAILY_WODS_SOURCE);
    }

    public int getCalendarSourceSelection(){
        return ApplicationWODFire.getInstance().retrieveInt(KEY_CALENDAR_SOURCE);
    }

    public int getPersonalBestsSourceSelection(){
        return ApplicationWODFire.getInstance().retrieveInt(KEY_PERSONAL_BESTS_SOURCE);
    }

    public int getBenchmarkSourceSelection(){
        return ApplicationWODFire.getInstance().retrieveInt(KEY_BENCHMARK_SOURCE);
    }
}
