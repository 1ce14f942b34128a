/*
 * Keeps record posts as one Jackson-written JSON array under ".boxRecords" in the private "data"
 * preferences file and turns them back into WrapperRecord objects with org.json. Each entry's
 * mPost fields are read into a Post before the wrapper is built, so every entry must carry a
 * complete mPost object. This class has no clearCache.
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

public class SPBoxRecordsCache
{

    /**
     * Key ".boxRecords" in the shared "data" file, separate from the activity cache's
     * ".boxActivity" even though both classes name their constant KEY_ACTIVITY.
     */
    private static final String KEY_ACTIVITY = ".boxRecords";

    /**
     * Evaluated at construction, so the application singleton must already exist.
     */
    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPBoxRecordsCache()
    {
    }

    /**
     * Overwrites any earlier records; if Jackson cannot serialize the list, it only logs and keeps
     * the old string.
     */
    public void cacheBoxActivity(ArrayList<IPostObject> records)
    {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(records);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_ACTIVITY, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Returns an empty list when nothing was stored or the text is not a JSON array. WrapperRecord
     * failures skip one entry, while other JSON errors end the loop.
     */
    public ArrayList<IPostObject> getCachedActivity() {
        String objAsJSONStr = mSecurePrefs.getString(KEY_ACTIVITY, null);

        ArrayList<IPostObject> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    Post p = new Post();
                    // If an entry lacks mPost or any of these five fields, the exception reaches
                    // the outer catch and stops the loop, so records after it are not returned.
                    p.setmDetailRef(obj.getJSONObject("mPost").getString("mDetailRef"));
                    p.setmExtras(obj.getJSONObject("mPost").getString("mExtras"));
                    p.setmId(obj.getJSONObject("mPost").getString("mId"));
                    p.setmPostType(obj.getJSONObject("mPost").getInt("mPostType"));
                    p.setmTimeStamp(obj.getJSONObject("mPost").getLong("mTimeStamp"));
                    try
                    {
                        // Every entry becomes a WrapperRecord whatever its mPostType, since no
                        // type check is made here.
                        result.add(new WrapperRecord(obj));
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

    public void clearCache() {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_ACTIVITY, "");
        prefsEditor.apply();
    }



}
