/*
 * Keeps favorite daily workout posts as one Jackson-written JSON array under ".dailyWodsFavorite"
 * in the private "data" preferences file and rebuilds them as WrapperDailyWod objects with
 * org.json. It mirrors the box daily workout cache but uses its own key, so the two lists never
 * overwrite each other. clearCache stores an empty string, which reads back as an empty list.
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

public class SPFavoriteDailyWodsCache
{

    private static final String KEY_BENCHMARK = ".dailyWodsFavorite";

    /**
     * Evaluated at construction, so the application singleton must already be available.
     */
    private Context mContext = ApplicationWODFire
            .getInstance()
            .getApplicationContext();

    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPFavoriteDailyWodsCache()
    {
    }

    /**
     * Replaces the whole favorites list; the caller must pass the full set, since nothing is
     * merged with the stored value.
     */
    public void cacheDailyWods(ArrayList<IPostObject> wods)
    {
        try
        {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(wods);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_BENCHMARK, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e)
        {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Never null. A missing, empty or unparsable value yields an empty list, and an entry whose
     * constructor throws is logged and skipped. A non-object element ends the loop silently.
     */
    public ArrayList<IPostObject> getCachedWods()
    {
        String objAsJSONStr = mSecurePrefs.getString(KEY_BENCHMARK, null);
        ArrayList<IPostObject> result = new ArrayList<>();
        if (objAsJSONStr != null)
        {
            try
            {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++)
                {

                    JSONObject obj = arr.getJSONObject(i);

                    try
                    {
                        result.add(new WrapperDailyWod(obj));
                    } catch (JSONException e)
                    {
                        Log.d("USEr", e.getMessage());
                        Log.d("USEr", e.getMessage());
                    }

                }
            } catch (JSONException e)
            {
            }
        }

        return result;
    }

    /**
     * An empty string, not a removed key, so reads after this go through the parse-failure path
     * and return an empty list.
     */
    public void clearCache()
    {
        SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
        prefsEditor.putString(KEY_BENCHMARK, "");
        prefsEditor.apply();
    }


}
