/*
 * Builds full service URLs by joining a fixed base with one path per UrlType. getUrl covers list,
 * update and activate, and getRecipeUrl covers only the single-recipe fetch. Each throws for any
 * type it does not handle.
 */
package com.galdarix.uhome.uplus.ifttt;

public class IftttUrl {
	private static String BASE_URL = "http://service.example:7340";

	private static String URL_MY_LIST = "/serviceAgent/rest/ifttt/myList";
	private static String URL_RECIPE = "/serviceAgent/rest/ifttt/recipe";
	private static String URL_ACTIVE = "/serviceAgent/rest/ifttt/active";
	
	enum UrlType {
		URL_GET_RECIPE_LIST, 
		URL_GET_RECIPE, 
		URL_UPDATE_RECIPE, 
		URL_ACTIVE_RECIPE 
	}

	public static String getUrl(UrlType type) throws Exception {
		switch (type) {
		case URL_GET_RECIPE_LIST:
			return BASE_URL + URL_MY_LIST;
		case URL_UPDATE_RECIPE:
			return BASE_URL + URL_RECIPE;
		case URL_ACTIVE_RECIPE:
			return BASE_URL + URL_ACTIVE;
		default:
			throw new Exception("not found url");
		}
	}

	public static String getRecipeUrl(UrlType type, String userId, String recipeId) throws Exception {
		switch (type) {
		case URL_GET_RECIPE:
			// For example, userId "u1" and recipeId "r9" give BASE_URL +
			// "/serviceAgent/rest/ifttt/recipe?userId=u1&recipeId=r9".
			return BASE_URL + URL_RECIPE + "?userId=" + userId + "&recipeId=" + recipeId;
		default:
			throw new Exception("not found url");
		}
	}
}
