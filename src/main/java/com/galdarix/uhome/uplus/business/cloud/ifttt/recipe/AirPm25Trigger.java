/*
 * Holds the strings read from a "pm25" JSON array, and builds itself from a JSON object through
 * fromJson.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirPm25Trigger {

	String[] pm25;

	public AirPm25Trigger() {
	}

	public AirPm25Trigger(String[] pm25) {
		this.pm25 = pm25;
	}

	public String[] getPm25() {
		return pm25;
	}

	public void setPm25(String[] pm25) {
		this.pm25 = pm25;
	}

	/**
	 * Returns null when json is null or has no "pm25" array; otherwise each element goes through
	 * optString, so a JSON number 35 becomes "35".
	 */
	public static AirPm25Trigger fromJson(JSONObject json) {
		AirPm25Trigger trigger = null;
		if (json != null) {
			JSONArray jsonArray = json.optJSONArray("pm25");
			if (jsonArray != null) {
				String[] pm25 = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					pm25[i] = jsonArray.optString(i);
				}
				trigger = new AirPm25Trigger(pm25);
			}
		}

		return trigger;
	}

}
