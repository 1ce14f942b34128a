/*
 * Turns a timestamp into a localized relative phrase such as "5 minutes ago", using string
 * resources from the given Context. It checks the elapsed time against fixed thresholds in order.
 * Some ranges use a fixed phrase, and others print a computed count before a unit word.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;

public class UtilsDate {

    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(long time, Context context) {
        // Values below 10^12 are taken as seconds. Such a value in milliseconds would fall before
        // late 2001, so treating it as seconds is safe for recent dates.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future and non-positive times give null, so callers must handle a missing phrase.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.time_just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.time_a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " " + context.getString(R.string.time_minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.time_an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " " + context.getString(R.string.time_hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.time_yesterday);
        } else if (diff < 30 * DAY_MILLIS) {
            // The count rounds up by one. For example, 50 hours gives 50 / 24 = 2, plus 1, which
            // makes "3 days ago".
            return (int) (diff / DAY_MILLIS + 1) + " " + context.getString(R.string.time_days_ago);
        } else if (diff < 62 * DAY_MILLIS) {
            return context.getString(R.string.time_a_month_ago);
        } else {
            // Months are counted as 30 days, plus one. For example, 70 days gives 2 + 1, which
            // makes "3 months ago".
            return (int) (diff / 30 / DAY_MILLIS + 1) + " " + context.getString(R.string.time_months_ago);
        }
    }

}
