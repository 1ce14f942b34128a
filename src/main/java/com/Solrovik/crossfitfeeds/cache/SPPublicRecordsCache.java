/*
 * Caches the public records feed as a single JSON string under its own key in the shared "data"
 * preferences file, apart from the key that SPPublicActivityCache uses even though the method
 * names match. Reading parses the array with org.json and wraps every element as a WrapperRecord,
 * whatever post type it carries.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPPublicRecordsCache {

    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
    private static final String KEY_ACTIVITY = ".publicRecords";

    public void cachePublicActivity(ArrayList<IPostObject> objectArray){

        try {
            // A failure to serialize is only logged, so the stored list stays as it was.
            String objectString = new ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(objectArray);
            SharedPreferences.Editor spEditor = mSecurePrefs.edit();
            spEditor.putString(KEY_ACTIVITY, objectString);
            spEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }

    }

    public ArrayList<IPostObject> getCachedActivity(){

        // A key that was never written returns null, and the method returns an empty list.
        String jsonString = mSecurePrefs.getString(KEY_ACTIVITY, null);
        ArrayList<IPostObject> objects = new ArrayList<>();

        if (jsonString != null) {
            try  {
                JSONArray jArray = new JSONArray(jsonString);

                for (int i=0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Post object = new Post();

                    // These reads sit outside the inner try, so an element without a complete
                    // "mPost" object ends the whole loop. For example, if the third of five
                    // elements lacks "mTimeStamp", the result holds just the first two.
                    JSONObject postObject = jObject.getJSONObject("mPost");
                    object.setmDetailRef(postObject.getString("mDetailRef"));
                    object.setmExtras(postObject.getString("mExtras"));
                    object.setmId(postObject.getString("mId"));
                    object.setmPostType(postObject.getInt("mPostType"));
                    object.setmTimeStamp(postObject.getLong("mTimeStamp"));

                    // A WrapperRecord that fails to build is logged and skipped, and parsing goes
                    // on with the next element.
                    try { objects.add(new WrapperRecord(jObject));} catch (JSONException e) {Log.d("USEr", e.getMessage());Log.d("USEr", e.getMessage()); }

                }
            } catch (JSONException ignored) {
            }
        }
        return objects;
    }
}
