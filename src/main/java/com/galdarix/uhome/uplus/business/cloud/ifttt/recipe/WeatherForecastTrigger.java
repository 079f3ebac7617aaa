package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Weather forecast trigger of a recipe: the Weather codes it fires on, from the "weather" array.
 */
public class WeatherForecastTrigger implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Elements are kept as strings, in the same order as the JSON array.
	 */
	String[] weather;

	public WeatherForecastTrigger(String[] weather) {
		this.weather = weather;
	}

	public String[] getWeather() {
		return weather;
	}

	/**
	 * Returns null when json is null or has no "weather" array, so callers must check the result.
	 */
	public static WeatherForecastTrigger fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONArray jsonArray = json.optJSONArray("weather");
		if (jsonArray == null) {
			return null;
		}
		String[] values = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			values[i] = jsonArray.optString(i);
		}
		return new WeatherForecastTrigger(values);
	}
}
