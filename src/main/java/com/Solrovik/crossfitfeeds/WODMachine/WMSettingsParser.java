/*
 * Converts WMSettings to and from a JSON string with the keys do_generate_wod, cardio_prob and
 * elements, where each element holds element_id, element_name and is_checked. parseToString and
 * parseToSettings use the same keys, so a string written by one can be read back by the other.
 * Both swallow JSONException. A failure inside the loop drops only that element. A failure at top
 * level gives an empty string, or a settings object holding whatever fields were set before the
 * error.
 */
package com.Solrovik.crossfitfeeds.WODMachine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMSettingsParser {

	public static String parseToString(WMSettings pSetings) {
		String parsedSettings = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("do_generate_wod", pSetings.isDoGenerateWod());
			obj.put("cardio_prob", pSetings.getCardioProbability());
			ArrayList<WMEquipmentElement> list = pSetings.getElements();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				try {
					JSONObject subObj = new JSONObject();
					subObj.put("element_id", list.get(i).getId());
					subObj.put("element_name", list.get(i).getElementName());
					subObj.put("is_checked", list.get(i).isChecked());
					jsonArray.put(subObj);
				} catch (JSONException e) {}
			}
			obj.put("elements", jsonArray);
			parsedSettings = obj.toString();
		} catch (JSONException e) {}
		return parsedSettings;
	}

	public static WMSettings parseToSettings(String pStringJson) {
		WMSettings settings = new WMSettings();
		try {
			JSONObject json = new JSONObject(pStringJson);
			settings.setDoGenerateWod(json.getBoolean("do_generate_wod"));
			settings.setCardioProbability(json.getInt("cardio_prob"));
			// Parsed elements are appended to the list the new WMSettings already returns, not to
			// a newly created list, and that same list is then set back.
			ArrayList<WMEquipmentElement> wodElements = settings.getElements();
			JSONArray jsonArray = json.getJSONArray("elements");
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject el = jsonArray.getJSONObject(i);
					WMEquipmentElement element = new WMEquipmentElement();
					element.setChecked(el.getBoolean("is_checked"));
					element.setId(el.getInt("element_id"));
					element.setElementName(el.getString("element_name"));
					wodElements.add(element);
				} catch (JSONException e) {}
			}
			settings.setElements(wodElements);
		} catch (JSONException e) {}
		return settings;
	}

}
