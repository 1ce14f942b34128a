/*
 * Saves the user's exercises as one Jackson-written JSON array under ".userExercises" in the
 * private "data" preferences file and reads them back as Exercise objects with org.json. Read
 * errors are swallowed without logging, so a caller only ever sees a possibly shorter or empty
 * list. No clear method exists here.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPExercisesCache {

    /**
     * Key ".userExercises" in the shared "data" file; the name KEY_ACTIVITY is local to this
     * class, and the value must not clash with other caches' keys.
     */
    private static final String KEY_ACTIVITY = ".userExercises";

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPExercisesCache() {
    }

    /**
     * Replaces the stored list; a Jackson failure is logged and the old value is kept.
     */
    public void cacheExercises(ArrayList<Exercise> exercises) {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(exercises);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_ACTIVITY, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Returns an empty list if nothing is stored. An Exercise that fails to build is skipped
     * silently, and a broken array ends the loop silently with the entries read so far.
     */
    public ArrayList<Exercise> getCachedExercises() {
        String objAsJSONStr = mSecurePrefs.getString(KEY_ACTIVITY, null);
        ArrayList<Exercise> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    try {
                        result.add(new Exercise(obj));
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {
            }
        }

        return result;
    }
}
