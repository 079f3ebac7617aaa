/*
 * Wraps a RecipeActive as an operation result; the field is package-private and stays null unless
 * given to the constructor or the setter.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeActive;

public class UplusRecipeActiveResult extends UplusResult {

    RecipeActive recipeActive;

    public UplusRecipeActiveResult() {
    }

    public UplusRecipeActiveResult(RecipeActive active) {
        this.recipeActive = active;
    }

    public RecipeActive getRecipeActive() {
        return recipeActive;
    }

    public void setRecipeActive(RecipeActive recipeActive) {
        this.recipeActive = recipeActive;
    }

}
