/*
 * Wraps a list of RecipeJson entries as an operation result.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import java.util.List;

public class UplusRecipeJsonListResult extends UplusResult {

    List<RecipeJson> recipeJsons;

    public UplusRecipeJsonListResult() {
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getRecipeJsons.
     */
    public UplusRecipeJsonListResult(List<RecipeJson> recipeJsons){
        this.recipeJsons=recipeJsons;
    }

    public List<RecipeJson> getRecipeJsons() {
        return recipeJsons;
    }

    public void setRecipeJsons(List<RecipeJson> recipeJsons) {
        this.recipeJsons = recipeJsons;
    }
}
