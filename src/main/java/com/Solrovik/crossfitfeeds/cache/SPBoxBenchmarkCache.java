/*
 * Saves benchmark workout posts as one Jackson-written JSON array under ".benchmarkBox" in the
 * private "data" preferences file. It reads them back with org.json, building a
 * WrapperBenchmarkWod for every entry whatever its post type. After clearCache, the stored empty
 * string reads back as an empty list.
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

public class SPBoxBenchmarkCache
{

    private static final String KEY_BENCHMARK = ".benchmarkBox";

    /**
     * Resolved at construction, so the application singleton must already exist.
     */
    private Context mContext = ApplicationWODFire
            .getInstance()
            .getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPBoxBenchmarkCache()
    {
    }

    /**
     * Overwrites the previous list; on a serialization error it only logs, and the old value
     * remains.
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
            // apply() updates memory at once and writes to disk in the background, so an immediate
            // read already sees the new string.
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Returns an empty list, never null, when the key is missing, empty or unparsable. An entry
     * whose constructor throws is logged and skipped, but an array element that is not an object
     * ends the loop through the outer catch.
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

    public void clearCache()
    {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_BENCHMARK, "");
        prefsEditor.apply();
    }


}
