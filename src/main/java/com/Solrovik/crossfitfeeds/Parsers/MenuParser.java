package com.Solrovik.crossfitfeeds.Parsers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the menues information
 */
public class MenuParser {
    
    /**
     * These keys describe assets/menu.json: a top-level "menu" array whose entries each hold an
     * id, a title and an image_name.
     */
    private final static String KEY_ARRAY = "menu";
    private final static String KEY_ID = "id";
    private final static String KEY_TITLE = "title";
    private final static String KEY_IMAGE_NAME = "image_name";

    /**
     * Read the menu information from a file
     *
     * @param context from the activity
     * @return ArrayList<MenuItem> a list of Menu items
     */
    public static ArrayList<MenuItem> parseMenuFromFile(Context context) {
        // This list is always returned and is never null. A read or parse failure leaves it empty,
        // or holding only the entries parsed before the failure.
        ArrayList<MenuItem> mItems = new ArrayList<>();
        // Initialize the final string
        String result = "";
        // Init the string builder
        StringBuilder sb = new StringBuilder();
        BufferedReader reader;

        // A read error is only printed. Parsing then runs on whatever text was gathered; empty
        // text makes the JSONObject constructor throw, so the list comes back empty.
        try {
            // Open the menu json file
            InputStream json = context.getAssets().open("menu.json");

            // Try to read it
            reader = new BufferedReader(
                    new InputStreamReader(json, "utf-8"));
            String line = reader.readLine();

            // if it has content, append to the string builder
            while (line != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them. JSON does not need whitespace between tokens.
                sb.append(line);
                line = reader.readLine();
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // result is the readed string
        result = sb.toString();

        if (result != null) {
            try {
                // Try to get the json array with the menu object
                JSONObject obj = new JSONObject(result);
                JSONArray arr = obj.getJSONArray(KEY_ARRAY);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo_inside = arr.getJSONObject(i);
                    // An entry with a missing key or a wrong type is skipped on its own; the rest
                    // of the array is still parsed.
                    try {
                        // Get the image name and get the drawable id
                        String image_name = jo_inside.getString(KEY_IMAGE_NAME);
                        // getIdentifier returns 0 when no drawable has that name, and the item is
                        // still built with resource id 0.
                        int drawableResourceId = context.getResources().getIdentifier(image_name, "drawable", context.getPackageName());
                        // create the menu item
                        MenuItem m = new MenuItem(jo_inside.getInt(KEY_ID), drawableResourceId, jo_inside.getString(KEY_TITLE));
                        // set the string text depending on the id
                        switch (jo_inside.getInt(KEY_ID)) {
                            case 1:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_activity));
                                break;
                            case 2:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_daily_wods));
                                break;
                            case 3:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_calendar));
                                break;
                            case 4:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_benchmark_wods));
                                break;
                            case 5:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_personal_bests));
                                break;
                            case 6:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_timers));
                                break;
                            case 7:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.new_menu_the_wod_machine));
                                break;
                            case 8:
                                m.setmText(ApplicationWODFire.getInstance().getString(R.string.box_news));
                                break;
                        }
                        mItems.add(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mItems;

    }
}
