/*
 * Turns record type codes 0 to 3 into localized labels and input hints using the given Context.
 * Both methods share the same code mapping, and unknown codes give an empty string.
 */
package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;

public class UtilsRecords {

    /**
     * Example: type 1 gives the record_type_time string, while -1 or 4 gives "" without touching
     * the resources.
     */
    public static String getDescriptionForRecordType(int type, Context context){
        switch(type){
            case 0:
                return context.getString(R.string.record_type_weight);
            case 1:
                return context.getString(R.string.record_type_time);
            case 2:
                return context.getString(R.string.record_type_reps);
            case 3:
                return context.getString(R.string.record_type_distance);
            default:
                return "";
        }
    }

    /**
     * Uses the same codes as getDescriptionForRecordType, so adding a record type needs a new case
     * in both methods.
     */
    public static String getHintForRecordType(int type, Context context) {

        switch (type){
            case 0:
                return context.getString(R.string.hint_record_type_weight);
            case 1:
                return context.getString(R.string.hint_record_type_time);
            case 2:
                return context.getString(R.string.hint_record_type_reps);
            case 3:
                return context.getString(R.string.hint_record_type_distance);
            default:
                return "";
        }
    }
}
