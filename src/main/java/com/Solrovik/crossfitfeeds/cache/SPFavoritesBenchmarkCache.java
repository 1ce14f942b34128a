/*
 * Keeps favorite benchmark workout posts as one Jackson-written JSON array under
 * ".benchmarkFavorites" in the private "data" preferences file and rebuilds them as
 * WrapperBenchmarkWod objects with org.json. It shares its layout with the box benchmark cache but
 * uses a separate key, so clearing or saving one leaves the other intact.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPFavoritesBenchmarkCache
{

    private static final String KEY_BENCHMARK = ".benchmarkFavorites";

    /**
     * Requires ApplicationWODFire.getInstance() to return the application when this object is
     * created.
     */
    private Context mContext = ApplicationWODFire
            .getInstance()
            .getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPFavoritesBenchmarkCache()
    {
    }

    /**
     * Stores the full favorites list, replacing any earlier one. On a serialization error it only
     * logs, keeping the previous value.
     */
    public void cacheBenchmarkWods(ArrayList<IPostObject> wods)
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
     * Empty, missing or malformed data gives an empty list rather than null. Constructor failures
     * skip single entries with a log line, while array-level errors stop the loop without logging.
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
                        result.add(new WrapperBenchmarkWod(obj));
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
     * Leaves an empty string under the key, which getCachedWods reads back as an empty list.
     */
    public void clearCache()
    {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_BENCHMARK, "");
        prefsEditor.apply();
    }
}
