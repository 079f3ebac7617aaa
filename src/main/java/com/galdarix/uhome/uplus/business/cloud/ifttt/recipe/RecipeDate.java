package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A date of a recipe (created, modified, executed, shared) as the cloud sends it: a date object
 * whose "time" is the moment in milliseconds.
 */
public class RecipeDate implements Serializable {

	private static final long serialVersionUID = 1L;

	long time;

	public RecipeDate(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Returns null only for a null json; a missing "time" gives 0.
	 */
	public static RecipeDate fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		return new RecipeDate(json.optLong("time"));
	}
}
