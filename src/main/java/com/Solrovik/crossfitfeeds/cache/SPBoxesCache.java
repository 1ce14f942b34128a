/*
 * Stores three separate box lists, all boxes, top boxes and official boxes, each as a
 * Jackson-written JSON array under its own key in the private "data" preferences file. Each list
 * is read back with org.json through the Box(JSONObject) constructor. The three save/load pairs
 * share the same pattern and never touch each other's keys, so updating one list leaves the other
 * two as they were. Reading only works if Jackson's output for Box has the fields that the Box
 * constructor expects. This class has no clear method.
 */
package com.Solrovik.crossfitfeeds.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.model.Box;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPBoxesCache {

    /**
     * These three keys keep the lists apart inside the one "data" file that the other caches also
     * use; all must stay distinct.
     */
    private static final String KEY_OFFICIAL_BOXES = ".officialBoxes";

    private static final String KEY_BOXES = ".boxes";

    private static final String KEY_TOP_BOXES = ".topBoxes";

    /**
     * Needs ApplicationWODFire.getInstance() to be non-null when the cache is constructed.
     */
    private Context mContext = ApplicationWODFire.getInstance().getApplicationContext();

    /**
     * MODE_PRIVATE (0) file shared in-process with every other cache in this package.
     */
    private SharedPreferences mSecurePrefs = mContext.getSharedPreferences("data", 0);

    public SPBoxesCache()
    {
    }

    /**
     * Replaces the full box list under ".boxes"; a serialization error is logged and the earlier
     * list stays.
     */
    public void cacheBoxes(ArrayList<Box> boxes)
    {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(boxes);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_BOXES, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Never returns null. A missing key gives an empty list, and a Box that fails to build is
     * logged and skipped. A top-level parse error is logged and returns whatever was added before
     * it.
     */
    public ArrayList<Box> getCachedBoxes()
    {
        String objAsJSONStr = mSecurePrefs.getString(KEY_BOXES, null);
        ArrayList<Box> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);
                    try
                    {
                        result.add(new Box(obj));
                    }
                    catch(JSONException e)
                    {
                        Log.d("ACTIVITY", e.getMessage());
                    }

                }
            } catch (JSONException e) {
                Log.d("ACTIVITY", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Same as cacheBoxes but under ".topBoxes", so the main list is not affected.
     */
    public void cacheTopBoxes(ArrayList<Box> boxes)
    {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(boxes);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_TOP_BOXES, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Reads only ".topBoxes"; empty or failed parsing gives an empty or partial list, as in
     * getCachedBoxes.
     */
    public ArrayList<Box> getCachedTopBoxes()
    {
        String objAsJSONStr = mSecurePrefs.getString(KEY_TOP_BOXES, null);
        ArrayList<Box> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);
                    try
                    {
                        result.add(new Box(obj));
                    }
                    catch(JSONException e)
                    {
                        Log.d("ACTIVITY", e.getMessage());
                    }

                }
            } catch (JSONException e) {
                Log.d("ACTIVITY", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Writes the official list under ".officialBoxes", replacing only that key.
     */
    public void cacheOfficialBoxes(ArrayList<Box> boxes)
    {

        try {
            String objAsJSONStr = new ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(boxes);

            SharedPreferences.Editor prefsEditor = mSecurePrefs.edit();
            prefsEditor.putString(KEY_OFFICIAL_BOXES, objAsJSONStr);
            prefsEditor.apply();
        } catch (JsonProcessingException e) {
            Log.d("ACTIVITY", e.getMessage());
        }


    }

    /**
     * Reads ".officialBoxes" back into Box objects. Per-entry constructor errors are logged and
     * skipped, and array-level errors are logged and end the loop.
     */
    public ArrayList<Box> getCachedOfficialBoxes()
    {
        String objAsJSONStr = mSecurePrefs.getString(KEY_OFFICIAL_BOXES, null);
        ArrayList<Box> result = new ArrayList<>();
        if (objAsJSONStr != null) {
            try {
                JSONArray arr = new JSONArray(objAsJSONStr);
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);
                    try
                    {
                        result.add(new Box(obj));
                    }
                    catch(JSONException e)
                    {
                        Log.d("ACTIVITY", e.getMessage());
                    }

                }
            } catch (JSONException e) {
                Log.d("ACTIVITY", e.getMessage());
            }
        }

        return result;
    }

}
