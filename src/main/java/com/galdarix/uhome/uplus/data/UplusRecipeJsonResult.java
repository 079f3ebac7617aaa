/*
 * Wraps one RecipeJson as an operation result; it is null unless passed to the constructor or the
 * setter.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

public class UplusRecipeJsonResult extends UplusResult {

    RecipeJson recipeJson;

    public UplusRecipeJsonResult() {
    }

    public UplusRecipeJsonResult(RecipeJson json){
        this.recipeJson=json;
    }

    public RecipeJson getRecipeJson() {
        return recipeJson;
    }

    public void setRecipeJson(RecipeJson recipeJson) {
        this.recipeJson = recipeJson;
    }
}
