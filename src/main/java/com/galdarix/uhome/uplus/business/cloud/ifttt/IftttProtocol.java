/*
 * Sends IFTTT recipe requests (list, get, update, activate) and passes each parsed reply to an
 * HCCallback. Every public method follows the same order. First it checks the app configuration
 * and stops early if that check fails. Then it builds a RequestTextCallback that turns the
 * response text into a result object and an HDError. Last, it builds the URL, headers and UTF-8
 * body and sends them through HttpRequestManager. getFamilyRecipeList uses IftttUrl with plain
 * headers; the other methods use AsIftttUrl with headers signed over the body text. The singleton
 * and its HttpUtils are static and shared by all of these methods.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager.RequestTextCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDRecipeActiveResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonResult;
import com.galdarix.uhome.uplus.data.HDRecipeListResult;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IftttProtocol {

	private static final String TAG = "IftttProtocol";
	private Context mContext;
	/**
	 * The shared instance and mHttpUtils are created together. Every response parser and header
	 * builder reads mHttpUtils.
	 */
	private static IftttProtocol mIftttProtocol = null;
	private static HttpUtils mHttpUtils = null;

	private IftttProtocol(Context context) {
		this.mContext = context;
	}

	/**
	 * A new instance is built only when either static is null. Later calls return the existing
	 * instance, which keeps the context it was first given.
	 */
	public static IftttProtocol getInstance(Context context) {
		if (mIftttProtocol == null || mHttpUtils == null) {
			mIftttProtocol = new IftttProtocol(context);
			mHttpUtils = HttpUtils.getInstance(context);
		}
		return mIftttProtocol;
	}

	/**
	 * 判断配置参数(appKey/appVersion/appId)是否正确，如果有错误则回调错误信息，返回true，如果正确则返回false
	 */
	private <T extends HDBaseResult> boolean isConfigurationError(HCCallback<T> callback) {
		// On failure this sends error "1017" to the callback with a null result and returns true,
		// so the caller returns before sending any request.
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		boolean isConfigurationError = false;
		if (conUtils.isConfigurationError()) {
			HDError error = new HDError(ErrorType.VALIDATION_ERROR, "1017", "配置(appKey/appVersion/appId)缺失");
			if (callback != null) {
				callback.onResult(null, error);
			}
			isConfigurationError = true;
		}
		return isConfigurationError;
	}

	/**
	 * 获取家庭ifttt配方列表
	 * 
	 * @param userId
	 *            家庭用户id
	 */
	public void getFamilyRecipeList(Context context, String userId,
			final HCCallback<HDRecipeListResult> callback) {
		if (isConfigurationError(callback))
			return;
		// The response is parsed into both an error and a result, and both are passed on together.
		// Callers must therefore check the error even when a list is present.
		RequestTextCallback requestCallback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);
					JSONArray jsonArray = tempJson.optJSONArray("userRecipes");
					HDRecipeListResult recipeListResult = new HDRecipeListResult(jsonArray);
					if (callback != null) {
						
						callback.onResult(recipeListResult, error);
					}
				} catch (Exception e) {
					// Bad response JSON ends up here. The caller receives an empty list result
					// rather than null, together with a parse error.
					Log.i(TAG,"err:" + e);
					if (callback != null) {
						callback.onResult(new HDRecipeListResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			// This call uses the IftttUrl endpoints and unsigned headers, unlike the other methods
			// in this class.
			String url = IftttUrl.getUrl(IftttUrl.UrlType.URL_GET_RECIPE_LIST);
			Header[] headers = mHttpUtils.getHeaderArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			String bodyString = jsonObject.toString();
			HttpEntity entity = new StringEntity(bodyString, "utf-8");
			HttpRequestManager.post(context, url, headers, entity, requestCallback);
		} catch (Exception e) {
			Log.i(TAG,"err:" + e);
			if (callback != null) {
				callback.onResult(new HDRecipeListResult(), HDError.requestParamError(e.toString()));
			}			
		}
	}
	
	/**
	 * 获取家庭ifttt配方列表(新机制)
	 */
	public void getFamilyRecipeJsonList(Context context, String userId, String typeId, final HCCallback<HDRecipeJsonListResult> callback){
		if (isConfigurationError(callback))
			return;
		RequestTextCallback requestCallback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);
					JSONObject dataJson = tempJson.optJSONObject("data");
					// Here the recipes sit under "data". If "data" is missing, the callback gets a
					// null result, not an empty one.
					if (dataJson != null) {
						JSONArray jsonArray = dataJson.optJSONArray("userRecipes");
						HDRecipeJsonListResult recipeListResult = HDRecipeJsonListResult.fromJsonArray(jsonArray);
						if (callback != null) {
							callback.onResult(recipeListResult, error);
						}
					}else{
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
				} catch (Exception e) {
					Log.i(TAG,"err:" + e);
					if (callback != null) {
						callback.onResult(null, HDError.parseJsonError(e.toString()));
					}			
				}
			}
		};
		// The signature is computed over this exact string. When typeId is empty the key is
		// omitted, so both the body and the signed text become "{}".
		String signKey = "";
		try {
			String url = AsIftttUrl.getUrl(AsIftttUrl.UrlType.URL_GET_RECIPE_LIST);
			JSONObject jsonObject = new JSONObject();
			if(!TextUtils.isEmpty(typeId)){
				jsonObject.put("typeId", typeId);
			}
			signKey = jsonObject.toString();
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			// The headers are signed over the same string that forms the entity, so the body and
			// the signature cover identical text.
			Header[] headers = mHttpUtils.getSignedASHeaderArray(signKey);
			HttpRequestManager.post(context, url, headers, entity, requestCallback);
		} catch (Exception e) {
			// In this method, pre-send failures are reported as JSON parse errors rather than as
			// request-parameter errors.
			Log.e(TAG, "getFamilyRecipeJsonList JsonException");
			if (callback != null) {
				callback.onResult(null, HDError.parseJsonError(e.toString()));
			}
		}
	}
	
	/**
	 * 更新IFTTT配方(仅更新mac字段)
	 */
	public void updateRecipe(Context context, String userId, String recipeId, String triggerMac, String actionMac,
			final HCCallback<HDRecipeJsonResult> callback) {
		if (isConfigurationError(callback))
			return;
		RequestTextCallback requestCallback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson,statusCode);
					JSONObject dataJson = tempJson.optJSONObject("data");
					// If "data" is missing, the callback gets an empty HDRecipeJsonResult with
					// whatever error was parsed. The early return skips building a result from a
					// null object.
					if (dataJson == null) {
						if (callback != null) {
							callback.onResult(new HDRecipeJsonResult(), error);
						}
						return;
					}
					// optString gives "" for a missing device type, so only a missing "recipe"
					// object can leave the recipe empty.
					HDRecipeJsonResult recipeJsonResult = new HDRecipeJsonResult(
							dataJson.optJSONObject("recipe"),
							dataJson.optString("triggerDeviceType"),
							dataJson.optString("actionDeviceType"));
					if (callback != null) {
						callback.onResult(recipeJsonResult, error);
					}
				} catch (Exception e) {
					Log.i(TAG,"err:" + e);
					if (callback != null) {
						callback.onResult(new HDRecipeJsonResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			// The recipe id becomes the final path segment, and only the two MAC values travel in
			// the body.
			String url = AsIftttUrl.getUrl(AsIftttUrl.UrlType.URL_UPDATE_RECIPE, userId, recipeId);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("triggerMac", triggerMac);
			jsonObject.put("actionMac", actionMac);
			String bodyString = jsonObject.toString();
			HttpEntity entity = new StringEntity(bodyString, "utf-8");
			// The signature covers the JSON body, for example {"triggerMac":"a","actionMac":"b"}.
			Header[] headers = mHttpUtils.getSignedASHeaderArray(bodyString);
			HttpRequestManager.post(context, url, headers, entity, requestCallback);
		} catch (Exception e) {
			Log.e(TAG, "updateRecipe JsonException");
			if (callback != null) {
				callback.onResult(new HDRecipeJsonResult(), HDError.requestParamError(e.toString()));
			}
		}
	}
	
	/**
	 * 开启/关闭IFTTT配方
	 */
	public void activateRecipe(Context context, String userId, String recipeId, boolean active,
			final HCCallback<HDRecipeActiveResult> callback) {
		if (isConfigurationError(callback))
			return;
		RequestTextCallback requestCallback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson,statusCode);
					JSONObject dataJson = tempJson.optJSONObject("data");
					if (dataJson == null) {
						if (callback != null) {
							callback.onResult(new HDRecipeActiveResult(), error);
						}
						return;
					}
					// The active state is read from the nested "data.active" object. fromJson
					// receives null if that object is absent.
					HDRecipeActiveResult recipeActiveResult = HDRecipeActiveResult.fromJson(dataJson.optJSONObject("active"));
					if (callback != null) {
						callback.onResult(recipeActiveResult, error);
					}
				} catch (Exception e) {
					Log.i(TAG,"err:" + e);
					if (callback != null) {
						callback.onResult(new HDRecipeActiveResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		try {
			// The activate URL is fixed, so the recipe id and flag go in the body instead, for
			// example {"recipeId":"7","active":true}.
			String url = AsIftttUrl.getUrl(AsIftttUrl.UrlType.URL_ACTIVE_RECIPE);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("recipeId", recipeId);
			jsonObject.put("active", active);
			String bodyString = jsonObject.toString();
			HttpEntity entity = new StringEntity(bodyString, "utf-8");
			Header[] headers = mHttpUtils.getSignedASHeaderArray(bodyString);
			HttpRequestManager.post(context, url, headers, entity,requestCallback);
		} catch (Exception e) {
			Log.e(TAG, "activateRecipe JsonException : " + e);
			if (callback != null) {
				callback.onResult(new HDRecipeActiveResult(), HDError.requestParamError(e.toString()));
			}
		}
	}
	
	/**
	 * 获取IFTTT配方
	 * @param userId 家庭用户id
	 */
	public void getRecipe(Context context, String userId, String recipeId,
			final HCCallback<HDRecipeJsonResult> callback) {
		if (isConfigurationError(callback))
			return;
		RequestTextCallback requestCallback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson,statusCode);
					JSONObject dataJson = tempJson.optJSONObject("data");
					if (dataJson == null) {
						if (callback != null) {
							callback.onResult(new HDRecipeJsonResult(), error);
						}
						return;
					}
					HDRecipeJsonResult recipeJsonResult = new HDRecipeJsonResult(dataJson.optJSONObject("recipe"),
							dataJson.optString("triggerDeviceType"),dataJson.optString("actionDeviceType"));
					if (callback != null) {
						callback.onResult(recipeJsonResult, error);
					}
				} catch (Exception e) {
					Log.i(TAG,"err:" + e);
					if (callback != null) {
						callback.onResult(new HDRecipeJsonResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		
		try {
			// The recipe id is carried in the query string of a GET request.
			String url = AsIftttUrl.getUrl(AsIftttUrl.UrlType.URL_GET_RECIPE, userId, recipeId);
			// A GET request has no body, so the headers are signed over an empty string.
			Header[] headers = mHttpUtils.getSignedASHeaderArray("");
			HttpRequestManager.get(context, url, headers,requestCallback);
		} catch (Exception e) {
			Log.e(TAG, "getRecipe JsonException");
			if (callback != null) {
				callback.onResult(new HDRecipeJsonResult(), HDError.requestParamError(e.toString()));
			}
		}
	}
	
}
