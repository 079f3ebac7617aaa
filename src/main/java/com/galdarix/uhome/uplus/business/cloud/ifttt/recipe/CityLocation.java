package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The city a recipe runs for (its weather and PM2.5 triggers), by the city code the app's city
 * list uses.
 */
public class CityLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	String cityCode;

	public CityLocation(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Returns null only for a null json; a missing "cityCode" gives an empty string.
	 */
	public static CityLocation fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		return new CityLocation(json.optString("cityCode"));
	}
}
