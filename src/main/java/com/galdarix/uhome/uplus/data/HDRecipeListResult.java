package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.Recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭 ifttt 配方列表 (云端 userRecipes 数组).
 */
public class HDRecipeListResult extends HDBaseResult {
    private final List<Recipe> recipes = new ArrayList<Recipe>();

    public HDRecipeListResult() {
    }

    /**
     * Entries that are not JSON objects are skipped; null gives an empty list.
     */
    public HDRecipeListResult(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                recipes.add(Recipe.fromJson(json));
            }
        }
    }

    public List<Recipe> getRecipes() {
        return recipes;
    }
}
