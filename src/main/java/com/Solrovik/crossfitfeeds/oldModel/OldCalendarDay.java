/*
 * Plain holder for one calendar day, keyed by an id and a compound id. It records the day, month
 * and year as separate integers, along with two flags. It does no validation, so any integers are
 * stored as they are given.
 */
package com.Solrovik.crossfitfeeds.oldModel;

public class OldCalendarDay {

    private long id;
    private long compoundId;
    private int day;
    private int year;
    private int month;
    private boolean isFavorite;
    private boolean isBenchmark;

    /**
     * Only the id is set here; compound id and date parts stay 0 and both flags stay false. The
     * int argument is widened to the long field.
     */
    public OldCalendarDay(int calendarDayId){
        this.id = calendarDayId;
    }

    /**
     * Both flags keep their default of false and have to be set through the setters.
     */
    public OldCalendarDay(long calendarDayId, long calendarCompoundId, int day, int month, int year){
        this.id = calendarDayId;
        this.compoundId = calendarCompoundId;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompoundId() {
        return compoundId;
    }

    public void setCompoundId(long compoundId) {
        this.compoundId = compoundId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isBenchmark() {
        return isBenchmark;
    }

    public void setBenchmark(boolean benchmark) {
        isBenchmark = benchmark;
    }
}
