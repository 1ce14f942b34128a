/*
 * Builds the input field that a WOD result form shows for a measurement type, giving it a numeric
 * type code, a starting text and a label. Labels come from string resources, except for weight,
 * whose unit follows the current user's imperial setting. One overload fills in a zero template
 * and the other a given value.
 */
package com.Solrovik.crossfitfeeds.model.factories;

import android.content.Context;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.model.wodResults.WODInputField;

public class FactoryWODInputField {

    //TYPES:
    // 0 - REPS
    // 1 - TIME
    // 2 - ROUNDS_CAMELCASE
    // 3 - WEIGHT
    // 4 - STATIONS

    public static WODInputField getWODInputFieldForType(int type, Context context){

        switch (type){
            // The starting text is a zero template sized to the field: "00" for counts, "00:00"
            // for time and "000" for weight.
            case 0: return new WODInputField(0, "00", context.getString(R.string.reps));
            case 1: return new WODInputField(1, "00:00", context.getString(R.string.time));
            case 2: return new WODInputField(2, "00", context.getString(R.string.rounds_camelcase));
            case 4: return new WODInputField(4, "00", context.getString(R.string.number_of_stations));
            case 3:
                // Reads the user profile singleton, so getUserProfile() must not return null here.
                // With imperial units the label is "Lbs", otherwise "Kgs", and these two labels
                // are fixed text rather than resources.
                boolean miles = ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial();
                if (miles) return new WODInputField(3, "000", "Lbs");
                else return new WODInputField(3, "000", "Kgs");
        }
        // Any type other than 0 to 4 returns null.
        return null;

    }

    /**
     * Same mapping as above, but the given value replaces the zero template as the field's
     * starting text.
     */
    public static WODInputField getWODInputFieldForType(int type, Context context, String value){

        switch (type){
            case 0: return new WODInputField(0, value, context.getString(R.string.reps));
            case 1: return new WODInputField(1, value, context.getString(R.string.time));
            case 2: return new WODInputField(2, value, context.getString(R.string.rounds_camelcase));
            case 4: return new WODInputField(4, value, context.getString(R.string.number_of_stations));
            case 3:
                boolean miles = ManagerUserProfile.getInstance().getUserProfile().ismUsesImperial();
                if (miles) return new WODInputField(3, value, "Lbs");
                else return new WODInputField(3, value, "Kgs");
        }
        return null;

    }
}
