/*
 * Creates the result object for a WOD result type, choosing among time, reps-and-time, weight,
 * reps, three station variants and a custom form. Types 0 to 6 take the context and the custom
 * type takes none. An unknown type never yields null: it falls back to the reps-and-time result.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import android.content.Context;

import com.Solrovik.crossfitfeeds.model.wodResults.WODResults;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsCustom;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForReps;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForRepsAndTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForWeight;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForReps;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForTime;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsStationsForWeight;

public class FactoryWODResults {

    public static WODResults getWODResultsForType(int type, Context context){
        switch (type){
            case 0: return new WODResultsForTime(context);
            case 1: return new WODResultsForRepsAndTime(context);
            case 2: return new WODResultsForWeight(context);
            case 3: return new WODResultsForReps(context);
            case 4: return new WODResultsStationsForReps(context);
            case 5: return new WODResultsStationsForTime(context);
            case 6: return new WODResultsStationsForWeight(context);
            case 7: return new WODResultsCustom();
        }
        // For example, type 9 returns a WODResultsForRepsAndTime, the same as type 1.
        return new WODResultsForRepsAndTime(context);
    }

    /**
     * The value reaches the constructor only for types 0 and 1. The other types are built exactly
     * as in the overload above, and the fallback for unknown types also leaves the value out.
     */
    public static WODResults getWODResultsForType(int type, Context context, String value){
        switch (type){
            case 0: return new WODResultsForTime(context, value);
            case 1: return new WODResultsForRepsAndTime(context, value);
            case 2: return new WODResultsForWeight(context);
            case 3: return new WODResultsForReps(context);
            case 4: return new WODResultsStationsForReps(context);
            case 5: return new WODResultsStationsForTime(context);
            case 6: return new WODResultsStationsForWeight(context);
            case 7: return new WODResultsCustom();
        }
        return new WODResultsForRepsAndTime(context);
    }
}
