/*
 * Stores the public daily WOD list as a Jackson-serialized JSON string under one key in the shared
 * "data" preferences file, and rebuilds it as WrapperDailyWod objects on read. Each write replaces
 * the whole list, and with no clear method the last written value stays until it is overwritten.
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

public class SPPublicDailyWodsCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_BENCHMARK = ".dailyWodsPublic";

    public void cacheDailyWods(ArrayList<IPostObject> objectArray){

        try {
            // On a serialization error only a log line is written, and the previously cached list
            // survives.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_BENCHMARK, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedWods(){

        // Null means nothing was ever cached, and the method then returns an empty list.
        String jsonString = mSecurePrefs.getString(KEY_BENCHMARK, null);
        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // Every element is treated as a daily WOD; if its constructor throws, that
                    // element is logged and skipped, and the rest are still read.
                    try { objects.add(new WrapperDailyWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }

                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }
}
