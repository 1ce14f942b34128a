/*
 * Saves daily workout posts as one Jackson-written JSON array under ".dailyWodsBox" in the private
 * "data" preferences file. It reads them back with org.json, building a WrapperDailyWod for every
 * entry. clearCache stores an empty string, which later reads as an empty list.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPBoxDailyWodsCache
{

    /**
     * Key in the shared "data" file; it must differ from the other caches' keys, including
     * ".dailyWodsFavorite" used for favorite daily workouts.
     */
    private static final String KEY_BENCHMARK = ".dailyWodsBox";

    /**
     * Needs ApplicationWODFire.getInstance() to be non-null when this cache is created.
     */
    private Context mContext = ApplicationWODFire
            .getInstance()
            .getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPBoxDailyWodsCache()
    {
    }

    /**
     * Replaces the stored list in full; a Jackson failure is logged and leaves the previous value
     * untouched.
     */
    public void cacheDailyWods(ArrayList<IPostObject> wods)
    {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(wods);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_BENCHMARK, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * An empty, missing or unparsable value gives an empty list. A constructor failure drops just
     * that entry, while a non-object array element stops the loop and keeps what was read so far.
     */
    public ArrayList<IPostObject> getCachedWods()
    {
        String objAsJSONStr = mSecurePrefs.getString(KEY_BENCHMARK, null);
        ArrayList<IPostObject> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    try
                    {
                        result.add(new WrapperDailyWod(obj));
                    }
                    catch(JSONException e)
                    {
                        Log.d("USEr", e.getMessage());
                        Log.d("USEr", e.getMessage());
                    }

                }
            } catch (JSONException e) {}
        }

        return result;
    }

    /**
     * Leaves an empty string under the key rather than deleting it; getCachedWods turns that into
     * an empty list through its parse-failure path.
     */
    public void clearCache()
    {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_BENCHMARK, "");
        prefsEditor.apply();
    }


}
