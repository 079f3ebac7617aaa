/*
 * Wraps one RecipeJson, either supplied directly or built from a recipe JSON object plus trigger
 * and action device types.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import org.json.JSONObject;

public class HDRecipeJsonResult extends HDBaseResult {

	RecipeJson recipeJson;

	public HDRecipeJsonResult() {}

	public HDRecipeJsonResult(RecipeJson recipe) {
		this.recipeJson = recipe;
	}

	public HDRecipeJsonResult(JSONObject jsonObject, String triggerDeviceType, String actionDeviceType) {
		this.recipeJson = new RecipeJson(jsonObject, triggerDeviceType, actionDeviceType);
	}

	public RecipeJson getRecipeJson() {
		return recipeJson;
	}

	public void setRecipeJson(RecipeJson recipeJson) {
		this.recipeJson = recipeJson;
	}

	/**
	 * Shows only the wrapped recipe, through RecipeJson's own toString.
	 */
	@Override
	public String toString() {
		return "HDRecipeJsonResult [recipeJson=" + recipeJson + "]";
	}
	
}
