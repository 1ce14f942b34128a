/*
 * Persists the user activity feed as one Jackson-written JSON string in the shared "data"
 * preferences file and turns it back into typed post wrappers. getCachedActivity reads each
 * element's "mPost.mPostType" and dispatches it: 0, 1 and 5 go to WrapperAppWod, 2 to
 * WrapperRecord and 6 to WrapperBenchmarkWod. Type 7 goes to WrapperDailyWod, built by Jackson
 * instead of from a JSONObject. So type 7 makes the full round trip through Jackson, while the
 * other types rely on wrapper constructors that read the JSON Jackson wrote. clearCache overwrites
 * the key with an empty string rather than removing it.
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

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUserActivityCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    /**
     * Set at construction from the application singleton, which must exist by then; only the key
     * keeps this feed apart from the other caches in the same file.
     */
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_ACTIVITY = ".userActivity";

    public void cacheUserActivity(ArrayList<IPostObject> objectArray){

        try {
            // A failed serialization is logged and leaves the previous feed in place; apply()
            // commits the new value in the background.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_ACTIVITY, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedActivity(){

        // A key that was never written gives null, and the result is then an empty list.
        String jsonString = mSecurePrefs.getString(KEY_ACTIVITY, null);
        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Post object = new Post();

                    // These strict getters sit outside the per-type try blocks, so an element
                    // missing any of these fields stops the loop, and the method returns what it
                    // has collected so far.
                    JSONObject postObject = jObject.getJSONObject("mPost");
                    object.setmDetailRef(postObject.getString("mDetailRef"));
                    object.setmExtras(postObject.getString("mExtras"));
                    object.setmId(postObject.getString("mId"));
                    object.setmPostType(postObject.getInt("mPostType"));
                    object.setmTimeStamp(postObject.getLong("mTimeStamp"));

                    // Types without a case (3, 4 or anything above 7) are skipped without a log
                    // line. For example, types [2, 4, 6] yield a WrapperRecord, then a
                    // WrapperBenchmarkWod.
                    switch (object.getmPostType()) {
                        case 0:
                            try {
                                objects.add(new WrapperAppWod(jObject));
                            } catch (JSONException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                        case 1:
                            try {
                                objects.add(new WrapperAppWod(jObject));
                            } catch (JSONException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                        case 2:
                            try {
                                objects.add(new WrapperRecord(jObject));
                            } catch (JSONException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                        case 5:
                            try {
                                objects.add(new WrapperAppWod(jObject));
                            } catch (JSONException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                        case 6:
                            try {
                                objects.add(new WrapperBenchmarkWod(jObject));
                            } catch (JSONException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                        case 7:
                            // Daily WODs are deserialized through Jackson rather than the JSONObject constructor
                            try {
                                // Reparsing jObject.toString() with Jackson means WrapperDailyWod
                                // must be something Jackson can build from the same field names it
                                // was serialized with.
                                objects.add(new ObjectMapper().readValue(jObject.toString(), WrapperDailyWod.class));
                            } catch (JsonProcessingException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            } catch (IOException e) {
                                Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage());
                            }
                            break;
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }

    public void clearCache() {
        SharedPreferences.Editor spEditor = mSecurePrefs.edit();
        // Keeps the key and stores an empty string, so getCachedActivity treats it as non-null and
        // hands it to the parser, where a JSONException gives an empty list.
        spEditor.putString(KEY_ACTIVITY, "");
        spEditor.apply();
    }
}
