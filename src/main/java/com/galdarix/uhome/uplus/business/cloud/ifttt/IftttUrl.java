/*
 * Resolves URLs for the older service agent's IFTTT endpoints, which only getFamilyRecipeList in
 * IftttProtocol uses. getUrl returns fixed paths for the list, update and activate types.
 * getRecipeUrl builds the single-recipe query URL, and the update type shares the same recipe
 * path.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt;

class IftttUrl {
	
	enum UrlType{
		URL_GET_RECIPE_LIST,URL_GET_RECIPE,URL_UPDATE_RECIPE,URL_ACTIVE_RECIPE
	}
	
	private static final String BASE_URL = "http://smarthome.example:7340";
	private static final String URL_MY_LIST = BASE_URL + "/serviceAgent/rest/ifttt/myList";
	private static final String URL_RECIPE = BASE_URL + "/serviceAgent/rest/ifttt/recipe";
	private static final String URL_ACTIVE = BASE_URL + "/serviceAgent/rest/ifttt/active";
	
	/**
	 * URL_GET_RECIPE is not handled here and throws. It needs ids, so it goes through
	 * getRecipeUrl.
	 */
	public static String getUrl(UrlType urlType) throws Exception{
		String result = null;
		switch (urlType) {
		case URL_GET_RECIPE_LIST:
			result = URL_MY_LIST;
			break;
		case URL_UPDATE_RECIPE:
			result = URL_RECIPE;
			break;
		case URL_ACTIVE_RECIPE:
			result = URL_ACTIVE;
			break;
		default:
			throw new Exception("not found url");
		}
		return result;
	}
	
	/**
	 * The ids are joined in directly, so userId "u1" and recipeId "7" give
	 * ".../ifttt/recipe?userId=u1&recipeId=7". Every other type throws.
	 */
	public static String getRecipeUrl(UrlType urlType,String userId,String recipeId) throws Exception{
		String result = null;
		switch (urlType) {
		case URL_GET_RECIPE:
			result = URL_RECIPE + "?userId=" + userId + "&recipeId=" + recipeId;
			break;
		default:
			throw new Exception("not found url");
		}
		return result;
	}
}
