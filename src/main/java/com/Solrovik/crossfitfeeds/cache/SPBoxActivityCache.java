/*
 * Stores a list of activity posts as one JSON string in the private "data" SharedPreferences file
 * and rebuilds typed wrapper objects from it. cacheBoxActivity writes the list with Jackson,
 * getCachedActivity parses it with org.json and picks a wrapper class from each entry's
 * mPost.mPostType, and clearCache overwrites the stored string. Writing and reading use different
 * JSON libraries, so a round trip works only when Jackson's output carries the field names the
 * wrapper constructors read. Other caches in this package share the same "data" file, each under
 * its own key.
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
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperMessage;
import com.Solrovik.crossfitfeeds.model.postWrappers.WrapperRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPBoxActivityCache
{

    /**
     * Key for this cache inside the shared "data" file; it must stay distinct from the keys the
     * other caches write there, or one cache would overwrite another.
     */
    private static final String KEY_ACTIVITY = ".boxActivity";

    /**
     * Evaluated when the object is constructed, so ApplicationWODFire.getInstance() must already
     * return the running application by then.
     */
    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();

    /**
     * Mode 0 is Context.MODE_PRIVATE. Android hands back the same SharedPreferences instance for
     * the same file name within a process, so every cache here sees the others' writes at once.
     */
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPBoxActivityCache()
    {
    }

    /**
     * Replaces the whole stored list. If serialization fails, the exception is only logged and the
     * earlier value stays in place.
     */
    public void cacheBoxActivity(ArrayList<IPostObject> activity)
    {

        try {
            // Jackson serializes each element by its runtime class's bean properties, not by the
            // IPostObject interface. Pretty printing only adds whitespace, which the org.json
            // parser ignores.
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(activity);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_ACTIVITY, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Never returns null. It returns an empty list when nothing was stored, when the text is not a
     * JSON array, or after clearCache. A failing wrapper constructor skips only that entry, while
     * any other JSON error ends the loop and keeps the entries added so far.
     */
    public ArrayList<IPostObject> getCachedActivity() {
        String objAsJSONStr = mSecurePrefs.getString(KEY_ACTIVITY, null);

        ArrayList<IPostObject> result = new ArrayList<>();
        // The null default appears only if the key was never written. After clearCache the value
        // is an empty string, which passes this check, fails to parse below and lands in the outer
        // catch.
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    Post p = new Post();
                    // Each entry must hold an mPost object with all five fields. A missing one
                    // throws to the outer catch, which stops the loop at that entry.
                    p.setmDetailRef(obj.getJSONObject("mPost").getString("mDetailRef"));
                    p.setmExtras(obj.getJSONObject("mPost").getString("mExtras"));
                    p.setmId(obj.getJSONObject("mPost").getString("mId"));
                    p.setmPostType(obj.getJSONObject("mPost").getInt("mPostType"));
                    p.setmTimeStamp(obj.getJSONObject("mPost").getLong("mTimeStamp"));

                    // Post type picks the wrapper: 0, 1 and 5 give WrapperAppWod, 2 gives
                    // WrapperRecord, 6 WrapperBenchmarkWod, 7 WrapperDailyWod and 8
                    // WrapperMessage. Any other value, such as 3, matches no case, and the entry
                    // is dropped with no log.
                    switch (p.getmPostType()) {
                        case 0:
                        {
                            try
                            {
                                result.add(new WrapperAppWod(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                        case 1:
                        {
                            try
                            {
                                result.add(new WrapperAppWod(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                        case 2:
                        {
                            try
                            {
                                result.add(new WrapperRecord(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                        case 5:
                        {
                            try
                            {
                                result.add(new WrapperAppWod(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                        case 6:
                        {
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
                        break;
                        case 7:
                        {
                            try
                            {
                                result.add(new WrapperDailyWod(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                        case 8:
                        {
                            try
                            {
                                result.add(new WrapperMessage(obj));
                            }
                            catch(JSONException e)
                            {
                                Log.d("USEr", e.getMessage());
                                Log.d("USEr", e.getMessage());
                            }
                        }
                        break;
                    }

                }
            } catch (JSONException e) {}
        }

        return result;
    }

    /**
     * Writes an empty string rather than removing the key, so a later read yields an empty list
     * through the parse failure, not through the null check.
     */
    public void clearCache() {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_ACTIVITY, "");
        prefsEditor.apply();
    }



}
