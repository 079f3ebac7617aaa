/*
 * Wraps the recipe service calls. Each public method first checks the app configuration, then
 * builds a RequestTextCallback that parses the response text to JSON, derives an HDError from that
 * JSON and the status code, and wraps the payload in a result type. It then sends a POST with a
 * UTF-8 JSON body, or a GET for getRecipe, through HttpRequestManager. Results come back only
 * through the HCCallback. A failure at any stage is reported there with an empty or null result
 * and an error.
 */
package com.galdarix.uhome.uplus.ifttt;

import android.content.Context;

import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDRecipeActiveResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonResult;
import com.galdarix.uhome.uplus.data.HDRecipeListResult;
import com.galdarix.uhome.uplus.ifttt.IftttUrl.UrlType;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager.RequestTextCallback;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.HttpUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IftttProtocol {
	private static final String TAG = "IftttProtocol";
	private static IftttProtocol mIftttProtocol = null;
	private static HttpUtils mHttpUtils = null;
	private Context mContext;

	private IftttProtocol(Context context) {
		this.mContext = context;
	}

	/**
	 * A new instance is built only when either static field is null. Later calls return the
	 * existing instance, which keeps the first context passed in.
	 */
	public static IftttProtocol getInstance(Context context) {
		if (null == mIftttProtocol || null == mHttpUtils) {
			mIftttProtocol = new IftttProtocol(context);
			mHttpUtils = HttpUtils.getInstance(context);
		}
		return mIftttProtocol;
	}

	/* appkey/version/appid 配置检查 */
	private <T extends HDBaseResult> boolean isConfigurationError(HCCallback<T> callback) {
		// Returns true when ConfigurationUtils finds missing settings, after reporting a
		// VALIDATION_ERROR with code 1017 to any callback. Callers return at once on true, so no
		// request is sent.
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		if (conUtils.isConfigurationError()) {
			HDError error = new HDError(ErrorType.VALIDATION_ERROR,
					"1017",
					"配置(appKey/appVersion/appId)缺失");
			if (null != callback) {
				callback.onResult(null, error);
			}
			return true;
		}
		return false;
	}

	public void getFamilyRecipeList(Context context, String userId, final HCCallback<HDRecipeListResult> callback) {

		if (isConfigurationError(callback)) {
			return;
		}
		// If parseToJson returns null, the optJSONArray call throws and the catch reports a JSON
		// error with an empty list instead.
		RequestTextCallback requestCallback = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					// The error and the parsed result are both passed on, so callers must check
					// the error rather than assume a list means success.
					HDError error = HDError.parseToHDError(tempJson, statusCode);
					JSONArray jsonArray = tempJson.optJSONArray(IftttConstants.USER_RECIPES);
					HDRecipeListResult recipeListResult = new HDRecipeListResult(jsonArray);

					if (null != callback) {
						callback.onResult(recipeListResult, error);
					}
				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (null != callback) {
						callback.onResult(new HDRecipeListResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		// A failure while building the URL, headers or body is reported as requestParamError with
		// an empty list; no request is sent.
		try {
			String url = IftttUrl.getUrl(UrlType.URL_GET_RECIPE_LIST);
			Header[] headers = mHttpUtils.getHeaderArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(IftttConstants.USER_ID, userId);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

			HttpRequestManager.post(context, url, headers, entity, requestCallback);

		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (null != callback) {
				callback.onResult(new HDRecipeListResult(), HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Sends the same request as getFamilyRecipeList, but returns HDRecipeJsonListResult and
	 * reports failures with a null result rather than an empty one.
	 */
	public void getFamilyRecipeJsonList(Context context, String userId, final HCCallback<HDRecipeJsonListResult> callback) {
		Log.d(TAG, "getFamilyRecipeJsonList context=" + context + ", userId=" + userId);

		if (isConfigurationError(callback)) {
			return;
		}

		RequestTextCallback requestCallback = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				Log.d(TAG, "getFamilyRecipeJsonList onResult statusCode=" + statusCode + ", responseString=" + responseString);
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);

					// A null parse result is handled explicitly: the callback gets a null result
					// together with the derived error.
					if (tempJson != null) {
						JSONArray jsonArray = tempJson.optJSONArray(IftttConstants.USER_RECIPES);
						HDRecipeJsonListResult recipeListResult = HDRecipeJsonListResult.fromJsonArray(jsonArray);

						if (null != callback) {
							callback.onResult(recipeListResult, error);
						}
					} else {
						if (null != callback) {
							callback.onResult(null, error);
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (null != callback) {
						callback.onResult(null, HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			String url = IftttUrl.getUrl(UrlType.URL_GET_RECIPE_LIST);
			Header[] headers = mHttpUtils.getHeaderArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(IftttConstants.USER_ID, userId);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

			HttpRequestManager.post(context, url, headers, entity, requestCallback);
		} catch (Exception e) {
			// Unlike the other methods, a request-building failure here is reported through
			// parseJsonError, not requestParamError.
			Log.e(TAG, "getFamilyRecipeJsonList JsonException");
			if (null != callback) {
				callback.onResult(null, HDError.parseJsonError(e.toString()));
			}
		}
	}

	/**
	 * Body example: {"userId":"u1","id":"r9","triggerMac":…,"actionMac":…}. The recipe goes under
	 * "id". The response gives a RECIPE object and two device-type strings, which form the result.
	 */
	public void updateRecipe(Context context, String userId, String recipeId, String triggerMac, String actionMac,
			final HCCallback<HDRecipeJsonResult> callback) {

		if (isConfigurationError(callback)) {
			return;
		}

		RequestTextCallback requestCallback = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {

				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);

					// optJSONObject and optString return null or "" for absent keys, so a response
					// missing those fields still yields a result object.
					HDRecipeJsonResult recipeJsonResult = new HDRecipeJsonResult(tempJson
							.optJSONObject(IftttConstants.RECIPE), tempJson.optString(IftttConstants.TRIGGER_DEVICE_TYPE), tempJson
							.optString(IftttConstants.ACTION_DEVICE_TYPE));

					if (null != callback) {
						callback.onResult(recipeJsonResult, error);
					}

				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (null != callback) {
						callback.onResult(new HDRecipeJsonResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			String url = IftttUrl.getUrl(UrlType.URL_UPDATE_RECIPE);
			Header[] headers = mHttpUtils.getHeaderArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(IftttConstants.USER_ID, userId);
			jsonObject.put(IftttConstants.ID, recipeId);
			jsonObject.put(IftttConstants.TRIGGER_MAC, triggerMac);
			jsonObject.put(IftttConstants.ACTION_MAC, actionMac);

			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

			HttpRequestManager.post(context, url, headers, entity, requestCallback);
		} catch (Exception e) {
			Log.e(TAG, "updateRecipe JsonException");
			if (null != callback) {
				callback.onResult(new HDRecipeJsonResult(), HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Body example: {"userId":"u1","recipeId":"r9","active":true}. The response's "active" entry
	 * is read as an object and given to HDRecipeActiveResult.fromJson.
	 */
	public void activateRecipe(Context context, String userId, String recipeId, boolean active,
			final HCCallback<HDRecipeActiveResult> callback) {

		if (isConfigurationError(callback)) {
			return;
		}

		RequestTextCallback requestCallback = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);

					HDRecipeActiveResult recipeActiveResult = HDRecipeActiveResult.fromJson(tempJson
							.optJSONObject(IftttConstants.ACTIVE));

					if (null != callback) {
						callback.onResult(recipeActiveResult, error);
					}

				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (null != callback) {
						callback.onResult(new HDRecipeActiveResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			String url = IftttUrl.getUrl(UrlType.URL_ACTIVE_RECIPE);
			Header[] headers = mHttpUtils.getHeaderArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(IftttConstants.USER_ID, userId);
			jsonObject.put(IftttConstants.RECIPE_ID, recipeId);
			jsonObject.put(IftttConstants.ACTIVE, active);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

			HttpRequestManager.post(context, url, headers, entity, requestCallback);

		} catch (Exception e) {
			Log.e(TAG, "activateRecipe JsonException");
			if (null != callback) {
				callback.onResult(new HDRecipeActiveResult(), HDError.requestParamError(e.toString()));
			}
		}

	}

	/**
	 * Sends a GET with no body. The IDs travel in the query string, and the response is handled
	 * the same way as in updateRecipe.
	 */
	public void getRecipe(Context context, String userId, String recipeId, final HCCallback<HDRecipeJsonResult> callback) {

		if (isConfigurationError(callback)) {
			return;
		}

		RequestTextCallback requestCallback = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {

				try {
					JSONObject tempJson = mHttpUtils.parseToJson(responseString);
					HDError error = HDError.parseToHDError(tempJson, statusCode);

					HDRecipeJsonResult recipeJsonResult = new HDRecipeJsonResult(tempJson
							.optJSONObject(IftttConstants.RECIPE), tempJson.optString(IftttConstants.TRIGGER_DEVICE_TYPE), tempJson
							.optString(IftttConstants.ACTION_DEVICE_TYPE));

					if (null != callback) {
						callback.onResult(recipeJsonResult, error);
					}

				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (null != callback) {
						callback.onResult(new HDRecipeJsonResult(), HDError.parseJsonError(e.toString()));
					}
				}
			}
		};

		try {
			// userId and recipeId are joined into the query as given, without URL encoding.
			String url = IftttUrl.getRecipeUrl(UrlType.URL_GET_RECIPE, userId, recipeId);

			Header[] headers = mHttpUtils.getHeaderArray();
			HttpRequestManager.get(context, url, headers, requestCallback);
		} catch (Exception e) {
			Log.e(TAG, "getRecipe JsonException");
			if (null != callback) {
				callback.onResult(new HDRecipeJsonResult(), HDError.requestParamError(e.toString()));
			}
		}
	}

}
