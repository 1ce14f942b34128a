/*
 * Turns a numeric benchmark workout source code into its upper-case category label. It looks up a
 * string resource for the matching case.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;

import java.util.Locale;

public class UtilsBenchmarkWODs {

    public static String getTypeDescriptionFromSource(int source, Context context) {
        String type = "";

        // Codes 0 through 5 each map to one string resource. Any other code leaves the empty
        // string, so the result is "".
        switch (source) {
            case 0:
                type = context.getString(R.string.benchmark_the_girls);
                break;
            case 1:
                type = context.getString(R.string.benchmark_heroes);
                break;
            case 2:
                type = context.getString(R.string.benchmark_travel);
                break;
            case 3:
                type = context.getString(R.string.benchmark_open);
                break;
            case 4:
                type = context.getString(R.string.benchmark_custom_wod);
                break;
            case 5:
                type = context.getString(R.string.favorites_lowercase);
                break;
            default:
                break;
        }

        // Locale.US keeps the upper-casing independent of the device locale.
        return type.toUpperCase(Locale.US);
    }

}
