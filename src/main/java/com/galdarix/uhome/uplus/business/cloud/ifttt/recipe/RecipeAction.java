package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of a recipe's "actions" array: what to do (an ActionName) and on which device, by
 * MAC; a notify action has no device.
 */
public class RecipeAction implements Serializable {

	private static final long serialVersionUID = 1L;

	String actionName;
	String mac;

	public RecipeAction(String actionName, String mac) {
		this.actionName = actionName;
		this.mac = mac;
	}

	public String getActionName() {
		return actionName;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * A null array gives null; otherwise one action per element, in order, with a null slot for
	 * an element that is not an object. Missing keys give empty strings.
	 */
	public static RecipeAction[] arrayFromJsonArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		RecipeAction[] actions = new RecipeAction[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.optJSONObject(i);
			if (json != null) {
				actions[i] = new RecipeAction(json.optString("actionName"), json.optString("mac"));
			}
		}
		return actions;
	}
}
