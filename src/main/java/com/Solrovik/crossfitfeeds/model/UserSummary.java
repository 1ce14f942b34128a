/*
 * Collects per-user totals as ints: finished WODs, benchmark WODs, personal bests, favorites and
 * five body-area counts for arms, legs, cardio, core and strength, along with a last-activity
 * time. Both constructors start the five body-area counts at 0, so those change only through their
 * setters.
 */
package com.Solrovik.crossfitfeeds.model;

//This class is used to store a summary of the info that will show in the profile
public class UserSummary {


    private int mTotalWODsFinished;
    private int mTotalBenchmarkWODs;
    private int mTotalPersonalBests;
    private int mTotalFavorites;
    private int mTotalArms;
    private int mTotalLegs;
    private int mTotalCardio;
    private int mTotalCore;
    private int mTotalStrength;
    /**
     * Boxed Long, so it holds null when a caller passes null, and unboxing that null to a long
     * throws a NullPointerException.
     */
    private Long mLastActivity;

    public UserSummary() {
        mTotalWODsFinished = 0;
        mTotalBenchmarkWODs = 0;
        mTotalPersonalBests = 0;
        mTotalFavorites = 0;
        mTotalArms = 0; mTotalLegs = 0; mTotalCardio = 0; mTotalCore = 0; mTotalStrength = 0;
        // Stamps the current epoch time in milliseconds, so a fresh summary reports activity at
        // the moment it was created.
        mLastActivity = System.currentTimeMillis();
    }

    /**
     * The second argument is personal bests and the third benchmark WODs, the reverse of the field
     * order; new UserSummary(10, 3, 5, 2, t) gives 3 personal bests and 5 benchmark WODs.
     */
    public UserSummary(int finished, int tpbs, int tBWD, int favorites, Long lastActivity){
        mTotalWODsFinished = finished;
        mTotalPersonalBests = tpbs;
        mTotalBenchmarkWODs = tBWD;
        mTotalFavorites = favorites;
        // Unlike the no-arg constructor, the time is taken as given, null included.
        mLastActivity = lastActivity;
        mTotalArms = 0; mTotalLegs = 0; mTotalCardio = 0; mTotalCore = 0; mTotalStrength = 0;
    }

    public int getmTotalWODsFinished() {
        return mTotalWODsFinished;
    }

    public void setmTotalWODsFinished(int mTotalWODsFinished) {
        this.mTotalWODsFinished = mTotalWODsFinished;
    }

    public int getmTotalPersonalBests() {
        return mTotalPersonalBests;
    }

    public void setmTotalPersonalBests(int mTotalPersonalBests) {
        this.mTotalPersonalBests = mTotalPersonalBests;
    }

    public int getmTotalBenchmarkWODs() {
        return mTotalBenchmarkWODs;
    }

    public void setmTotalBenchmarkWODs(int mTotalBenchmarkWODs) {
        this.mTotalBenchmarkWODs = mTotalBenchmarkWODs;
    }

    public int getmTotalFavorites() {
        return mTotalFavorites;
    }

    public void setmTotalFavorites(int mTotalFavorites) {
        this.mTotalFavorites = mTotalFavorites;
    }

    public Long getmLastActivity() {
        return mLastActivity;
    }

    public void setmLastActivity(Long mLastActivity) {
        this.mLastActivity = mLastActivity;
    }

    public int getmTotalLegs() {
        return mTotalLegs;
    }

    public void setmTotalLegs(int mTotalLegs) {
        this.mTotalLegs = mTotalLegs;
    }

    public int getmTotalArms() {
        return mTotalArms;
    }

    public void setmTotalArms(int mTotalArms) {
        this.mTotalArms = mTotalArms;
    }

    public int getmTotalCore() {
        return mTotalCore;
    }

    public void setmTotalCore(int mTotalCore) {
        this.mTotalCore = mTotalCore;
    }

    public int getmTotalCardio() {
        return mTotalCardio;
    }

    public void setmTotalCardio(int mTotalCardio) {
        this.mTotalCardio = mTotalCardio;
    }

    public int getmTotalStrength() {
        return mTotalStrength;
    }

    public void setmTotalStrength(int mTotalStrength) {
        this.mTotalStrength = mTotalStrength;
    }
}
