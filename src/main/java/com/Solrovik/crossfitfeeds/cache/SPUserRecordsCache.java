/*
 * Stores the user's personal records as a Jackson-serialized JSON array in the shared "data"
 * preferences file and rebuilds them as PersonalRecord objects. Unlike the post caches, it works
 * on PersonalRecord lists rather than IPostObject. Reading needs PersonalRecord's JSONObject
 * constructor to accept what Jackson wrote.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUserRecordsCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_ACTIVITY = ".userRecords";

    public void cacheRecordsActivity(ArrayList<PersonalRecord> objectArray){

        try {
            // On failure only a log line is written, and the old records stay cached.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_ACTIVITY, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<PersonalRecord> getCachedActivity(){

        String jsonString = mSecurePrefs.getString(KEY_ACTIVITY, null);
        ArrayList<PersonalRecord> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // A record that cannot be built is dropped without any log line, so a gap in
                    // the result leaves no trace; the loop moves on to the next element.
                    try { objects.add(new PersonalRecord(jObject));} catch (JSONException ignored) { }

                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }

    public void clearCache() {
        SharedPreferences.Editor spEditor = mSecurePrefs.edit();
        // Overwrites the value with an empty string, so the key stays present and
        // getCachedActivity parses it instead of taking the null branch.
        spEditor.putString(KEY_ACTIVITY, "");
        spEditor.apply();
    }
}
