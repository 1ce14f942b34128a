/*
 * Holds the user's benchmark WOD list as one JSON string under a single key in the shared "data"
 * preferences file. The list is written with Jackson and read back element by element into
 * WrapperBenchmarkWod objects. Unlike SPPublicBenchmarkCache, it keeps one list with no category
 * index, and it can be cleared.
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

public class SPUserBenchmarkCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_BENCHMARK = ".benchmarkUser";

    public void cacheBenchmarkWods(ArrayList<IPostObject> objectArray){

        try {
            // Serialization errors are only logged, and the last stored list is kept.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_BENCHMARK, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedWods(){

        String jsonString = mSecurePrefs.getString(KEY_BENCHMARK, null);
        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // Each element must build as a WrapperBenchmarkWod; one that fails is logged
                    // and skipped, and later elements are still read.
                    try {objects.add(new WrapperBenchmarkWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }

                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }

    public void clearCache() {
        SharedPreferences.Editor spEditor = mSecurePrefs.edit();
        // Writes an empty string rather than removing the key, so reads still reach the parser
        // instead of taking the null branch.
        spEditor.putString(KEY_BENCHMARK, "");
        spEditor.apply();
    }
}
