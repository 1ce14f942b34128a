package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;

public class UtilsWOD {

    /**
     * Label of a WOD type 0–7, the same text the WOD type picker shows. Any other type yields an
     * empty string.
     */
    public static String getDescriptionForWODType(int type, Context context) {
        String[] types = context.getResources().getStringArray(R.array.wod_types);
        return type >= 0 && type < types.length ? types[type] : "";
    }

}
