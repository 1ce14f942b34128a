/*
 * Converts between Dates and an eight-character yyyyMMdd-style compound id, and formats such ids
 * as readable dates. The month field holds Calendar's zero-based month index, not the calendar
 * number, and every method here reads and writes it that way. Because of this, the id produced by
 * getCompoundIdFromDate turns back into the same day through getDateFormCompoundId and
 * getFormattedDate.
 */
package com.Solrovik.crossfitfeeds.utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class UtilsCompoundId {

    public static String getCompoundIdFromDate(Date date) {
        // A null date falls back to the current moment held by the fresh Calendar.
        Calendar mCal = Calendar.getInstance();
        if (date != null) {
            mCal.setTime(date);
        }

        StringBuilder result = new StringBuilder();

        int mDay = mCal.get(Calendar.DAY_OF_MONTH);
        int mMonth = mCal.get(Calendar.MONTH);
        int mYear = mCal.get(Calendar.YEAR);

        String mDayString = String.valueOf(mDay).length() == 1
                ? "0".concat(String.valueOf(mDay)) : String.valueOf(mDay);

        // Calendar.MONTH is zero-based, so March 7 2015 becomes "20150207". Each single-digit
        // value gets a leading zero to keep the id at eight characters.
        String mMonthString = String.valueOf(mMonth).length() == 1
                ? "0".concat(String.valueOf(mMonth)) : String.valueOf(mMonth);

        String mYearString = String.valueOf(mYear);
        if (mYearString.length() == 2) {
            mYearString = "20".concat(mYearString);
        }

        return result
                .append(mYearString)
                .append(mMonthString)
                .append(mDayString)
                .toString();

    }

    /**
     * Shorter ids and non-numeric fields give null. A null id throws, because length() is called
     * on it.
     */
    public static Date getDateFormCompoundId(String compoundId) {
        if (compoundId.length() < 8) return null;

        try {
            int year = Integer.parseInt(compoundId.substring(0, 4));
            int month = Integer.parseInt(compoundId.substring(4, 6));
            int day = Integer.parseInt(compoundId.substring(6, 8));

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            // The parsed value goes straight into Calendar.MONTH, which matches the zero-based
            // month written by getCompoundIdFromDate. Time-of-day fields keep the values from the
            // current moment.
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DATE, day);

            return cal.getTime();
        } catch (NumberFormatException e) {
            return null;
        }

    }

    public static String getFormattedDate(String compoundId) {
        if (compoundId == null) {
            return "";
        }
        if (compoundId.length() < 8) {
            return "";
        }

        StringBuilder dateText = new StringBuilder();

        String day = compoundId.substring(6, 8);
        int mMonth = 0;
        try {
            // A non-numeric month keeps 0 and is shown as the first month name.
            mMonth = Integer.parseInt(compoundId.substring(4, 6));
        } catch (NumberFormatException e) {
        }

        // Month names come from the default locale. Index 0 is the first month, which matches the
        // stored zero-based month. For example, "20150207" formats as the March name followed by "
        // 07, 2015".
        String[] months = (new DateFormatSymbols()).getMonths();

        String monthText = "";
        if (mMonth >= 0 && mMonth <= 11) {
            monthText = months[mMonth];
        }

        String mYear = compoundId.substring(0, 4);

        return dateText
                .append(monthText)
                .append(" ")
                .append(day)
                .append(", ")
                .append(mYear)
                .toString();
    }

    public static String getFormattedDate(Date date) {
        return getFormattedDate(
                getCompoundIdFromDate(date)
        );
    }

    /**
     * These accessors do no length check. A short id throws StringIndexOutOfBoundsException, and
     * non-digits throw NumberFormatException.
     */
    public static int getYearFromCompoundId(String compoundId) {
        return Integer.parseInt(compoundId.substring(0, 4));
    }

    public static int getMonthIndexFromCompoundId(String compoundId) {
        return Integer.parseInt(compoundId.substring(4, 6));
    }

    public static int getDayFromCompoundId(String compoundId) {
        return Integer.parseInt(compoundId.substring(6, 8));
    }
}
