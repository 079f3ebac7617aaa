package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Date trigger of a recipe: the dates it fires on, from the "date" array.
 */
public class DateTrigger implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Elements are kept as strings, in the same order as the JSON array.
	 */
	String[] date;

	public DateTrigger(String[] date) {
		this.date = date;
	}

	public String[] getDate() {
		return date;
	}

	/**
	 * Returns null when json is null or has no "date" array, so callers must check the result.
	 */
	public static DateTrigger fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONArray jsonArray = json.optJSONArray("date");
		if (jsonArray == null) {
			return null;
		}
		String[] values = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			values[i] = jsonArray.optString(i);
		}
		return new DateTrigger(values);
	}
}
