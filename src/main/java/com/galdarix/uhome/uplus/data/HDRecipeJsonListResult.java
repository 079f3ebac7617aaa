/*
 * Converts a JSON array of wrapper objects into RecipeJson entries, each built from the nested
 * "recipe" object plus the trigger and action device types stored beside it.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDRecipeJsonListResult extends HDBaseResult {

	List<RecipeJson> recipeJsons;

	public HDRecipeJsonListResult() {}

	public HDRecipeJsonListResult(List<RecipeJson> recipeJsons) {
		this.recipeJsons = recipeJsons;
	}

	public List<RecipeJson> getRecipeJsons() {
		return recipeJsons;
	}

	public void setRecipeJsons(List<RecipeJson> recipeJsons) {
		this.recipeJsons = recipeJsons;
	}

	public static HDRecipeJsonListResult fromJsonArray(JSONArray jsonArray) {
		// A null array returns null, whereas an empty array returns a result holding an empty
		// list.
		if (jsonArray == null) {
			return null;
		}
		List<RecipeJson> recipes = new ArrayList<RecipeJson>();
		for (int i = 0; i < jsonArray.length(); ++i) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// Elements that are not JSON objects are skipped, so the list can be shorter than the
			// array.
			if (jsonObject != null) {
				recipes.add(new RecipeJson(jsonObject.optJSONObject("recipe"), jsonObject.optString("triggerDeviceType"), 
					jsonObject.optString("actionDeviceType")));
			}
		}
		return new HDRecipeJsonListResult(recipes);
	}
	
}
