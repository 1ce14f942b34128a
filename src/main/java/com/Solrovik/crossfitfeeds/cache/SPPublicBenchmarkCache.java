/*
 * Keeps five separate benchmark lists under their own keys in the shared "data" preferences file
 * and rebuilds each one as WrapperBenchmarkWod objects. An index picks the key, from 0 for
 * KEY_GIRLS through 4 for KEY_CUSTOM, and the same index must be used to write a list and to read
 * it back. Writing serializes the list with Jackson; reading parses it with org.json and hands
 * each element to the wrapper constructor.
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

public class SPPublicBenchmarkCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_GIRLS = ".benchmarkGirls";
    private static final String KEY_HEROES = ".benchmarkHeroes";
    private static final String KEY_TRAVEL = ".benchmarkTravel";
    private static final String KEY_OPEN = ".benchmarkOpen";
    private static final String KEY_CUSTOM = ".benchmarkCustom";

    /**
     * An index outside 0..4 matches no case, so the list is still serialized but the applied edit
     * holds nothing. A serialization failure is logged and leaves all five keys as they were.
     */
    public void cacheBenchmarkWods(int jsonIndex, ArrayList<IPostObject> objectArray){

        try {
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            switch (jsonIndex) {
                case 0: spEditor.putString(KEY_GIRLS, objectString); break;
                case 1: spEditor.putString(KEY_HEROES, objectString); break;
                case 2: spEditor.putString(KEY_TRAVEL, objectString); break;
                case 3: spEditor.putString(KEY_OPEN, objectString); break;
                case 4: spEditor.putString(KEY_CUSTOM, objectString); break;
            }
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedWods(int jsonIndex){

        String jsonString = null;

        // An unknown index leaves jsonString null, so the method returns an empty list, the same
        // as for a category that was never cached.
        switch (jsonIndex) {
            case 0: jsonString = mSecurePrefs.getString(KEY_GIRLS, null); break;
            case 1: jsonString = mSecurePrefs.getString(KEY_HEROES, null); break;
            case 2: jsonString = mSecurePrefs.getString(KEY_TRAVEL, null); break;
            case 3: jsonString = mSecurePrefs.getString(KEY_OPEN, null); break;
            case 4: jsonString = mSecurePrefs.getString(KEY_CUSTOM, null); break;
        }

        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // Each element is wrapped as a benchmark whatever type field it holds. A
                    // constructor failure drops only that element, but an element that is not a
                    // JSON object ends the loop with only the elements already added.
                    try { objects.add(new WrapperBenchmarkWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }

                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }
}
