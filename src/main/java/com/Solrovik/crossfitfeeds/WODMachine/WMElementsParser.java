package com.Solrovik.crossfitfeeds.WODMachine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMElementsParser {


	//JSON Node names
	private static final String KEY_ARRAY = "elements";
	private static final String KEY_ID = "id";
	private static final String KEY_DESCRIPTION = "description";


	/**
	 * Parses a JSON asset file into a list of equipment elements, all checked.
	 * @param context context used to open the asset
	 * @param fileName asset file name
	 * @return  ArrayList<WMEquipmentElement>
	 */
	public ArrayList<WMEquipmentElement> parseElementsFromFile(Context context, String fileName) {
		String jsonString = null;
		ArrayList<WMEquipmentElement> arrayString = new ArrayList<WMEquipmentElement>();
		StringBuilder joke = new StringBuilder();

		try{
			BufferedReader jokeReader = new BufferedReader
					(new InputStreamReader(context.getAssets().open(fileName), "utf-8"));

			String line = jokeReader.readLine();

			while (line != null){
				joke.append(line);
				line = jokeReader.readLine();
			}
			jokeReader.close();
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}
		jsonString = joke.toString();

		// Creating JSONObject from JSON string
		if (jsonString != null) {
			JSONObject jObj;

			try {
				jObj = new JSONObject(jsonString);

				// Getting JSON Array
				JSONArray jsonArray = jObj.getJSONArray(KEY_ARRAY);

				int length = jsonArray.length();

				// An entry missing "id" or "description" stops the loop, and only the entries
				// before it are returned.
				for (int i = 0; i < length; i++) {
					JSONObject objectLoop = jsonArray.getJSONObject(i);
					WMEquipmentElement element = new WMEquipmentElement();
					element.setId(objectLoop.getInt(KEY_ID));
					element.setElementName(objectLoop.getString(KEY_DESCRIPTION));
					// Every element starts checked, and WMGenerator only removes exercises tied to
					// unchecked elements. So by default nothing is filtered.
					element.setChecked(true);
					arrayString.add(element);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayString;
	}
}
