/*
 * Wraps one RecipeActive, which fromJson builds from seven string keys of a JSON object.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeActive;

import org.json.JSONObject;

public class HDRecipeActiveResult extends HDBaseResult {

	RecipeActive recipeActive;

	public HDRecipeActiveResult() {}

	public HDRecipeActiveResult(RecipeActive recipeActive) {
		this.recipeActive = recipeActive;
	}

	public RecipeActive getRecipeActive() {
		return recipeActive;
	}

	public void setRecipeActive(RecipeActive recipeActive) {
		this.recipeActive = recipeActive;
	}

	public static HDRecipeActiveResult fromJson(JSONObject json) {
		// A null object yields a null result, not an empty one, so callers must check for it.
		if (json == null) {
			return null;
		}
		// Argument order matters: id, triggerType, triggerMac, actionName, actionMac,
		// triggerDeviceType, actionDeviceType; missing keys arrive as empty strings.
		RecipeActive recipeActive = new RecipeActive(json.optString("id"),
			json.optString("triggerType"), json.optString("triggerMac"),
			json.optString("actionName"), json.optString("actionMac"),
			json.optString("triggerDeviceType"), json.optString("actionDeviceType"));
		
		return new HDRecipeActiveResult(recipeActive);
	}

	@Override
	public String toString() {
		return "HDRecipeActiveResult [recipeActive=" + recipeActive + "]";
	}
	
}
