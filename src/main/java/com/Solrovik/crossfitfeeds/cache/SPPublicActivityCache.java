/*
 * Persists the public activity feed as one JSON string in the app-private "data" preferences file
 * and rebuilds typed post wrappers from it. cachePublicActivity serializes the whole list with
 * Jackson and replaces the stored value. getCachedActivity parses that string with org.json, reads
 * each element's "mPost" type and picks a wrapper class for that type. Both sides must agree on
 * shape: each element Jackson writes needs an "mPost" object carrying the five fields that are
 * read back.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperAppWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperBenchmarkWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperDailyWod;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPPublicActivityCache {

    /**
     * Both fields are set when the object is built, so the application singleton must already
     * exist before any cache instance is created; the cache classes here all open the same "data"
     * file and are kept apart only by key.
     */
    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_ACTIVITY = ".publicActivity";

    public void cachePublicActivity(ArrayList<IPostObject> objectArray){

        try {
            // If serialization fails, the error is only logged and the earlier cached value stays
            // untouched; apply() writes the new value asynchronously.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_ACTIVITY, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedActivity(){

        // A key that was never written gives null, and the method then returns an empty list.
        String jsonString = mSecurePrefs.getString(KEY_ACTIVITY, null);
        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Post object = new Post();

                    // These strict getters sit in the outer try, so one element missing "mPost" or
                    // any of its fields ends the loop, and only the elements already added are
                    // returned.
                    JSONObject postObject = jObject.getJSONObject("mPost");
                    object.setmDetailRef(postObject.getString("mDetailRef"));
                    object.setmExtras(postObject.getString("mExtras"));
                    object.setmId(postObject.getString("mId"));
                    object.setmPostType(postObject.getInt("mPostType"));
                    object.setmTimeStamp(postObject.getLong("mTimeStamp"));

                    // Types 0, 1 and 5 share WrapperAppWod, and types with no case, such as 3 or
                    // 4, are dropped without a log line. A wrapper whose constructor throws is
                    // logged and skipped, and the loop keeps going. For example, types [0, 3, 7]
                    // give two entries: a WrapperAppWod, then a WrapperDailyWod.
                    switch (object.getmPostType()) {
                        case 0: { try {objects.add(new WrapperAppWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }break; }
                        case 1: { try { objects.add(new WrapperAppWod(jObject)); } catch (JSONException e) { Log.d("USEr", e.getMessage()); Log.d("USEr", e.getMessage()); } break;}
                        case 2: { try {objects.add(new WrapperRecord(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }break; }
                        case 5: { try {objects.add(new WrapperAppWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }break; }
                        case 6: { try {objects.add(new WrapperBenchmarkWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }break; }
                        case 7: { try {objects.add(new WrapperDailyWod(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }break; }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }

    public void clearCache() {
        SharedPreferences.Editor spEditor = mSecurePrefs.edit();
        // Stores an empty string rather than removing the key, so getCachedActivity sees a
        // non-null value and passes it to the parser; a JSONException there yields an empty list.
        spEditor.putString(KEY_ACTIVITY, "");
        spEditor.apply();
    }
}
