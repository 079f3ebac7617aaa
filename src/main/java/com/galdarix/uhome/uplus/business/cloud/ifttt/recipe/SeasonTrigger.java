package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Season trigger of a recipe: the Season codes it fires in, from the "season" array.
 */
public class SeasonTrigger implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Elements are kept as strings, in the same order as the JSON array.
	 */
	String[] season;

	public SeasonTrigger(String[] season) {
		this.season = season;
	}

	public String[] getSeason() {
		return season;
	}

	/**
	 * Returns null when json is null or has no "season" array, so callers must check the result.
	 */
	public static SeasonTrigger fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONArray jsonArray = json.optJSONArray("season");
		if (jsonArray == null) {
			return null;
		}
		String[] values = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			values[i] = jsonArray.optString(i);
		}
		return new SeasonTrigger(values);
	}
}
