package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;

public class UtilsTimers {

    /**
     * Label of a timer type: 0 stopwatch, 1 AMRAP, 2 Tabata, 3 stations, 4 EMOTM. Any other type
     * yields an empty string.
     */
    public static String getDescriptionForTimerType(int type, Context context) {
        String[] types = context.getResources().getStringArray(R.array.timers_types);
        return type >= 0 && type < types.length ? types[type] : "";
    }

}
