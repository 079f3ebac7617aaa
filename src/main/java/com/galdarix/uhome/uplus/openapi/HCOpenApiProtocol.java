/*
 * Wraps the user-account, profile, update-check, feedback, resource-site, city-list and
 * adapter-assignment endpoints as static methods that all follow one asynchronous request pattern.
 * Each public method gets the HttpUtils from getInstance, rejects the call through
 * isConfigurationError, builds a JSON body with a private helper or inline puts, and sends it
 * through HttpRequestManager with an anonymous RequestTextCallback. That callback parses the body
 * only on HTTP 200 and derives an HDError from the JSON and status code. When isReturnOK sees the
 * success retCode, it copies fields into the typed result and hands result and error to the
 * caller's HCCallback. Errors while building the request are reported as request-parameter errors,
 * and errors while reading the response as JSON errors.
 */
package com.galdarix.uhome.uplus.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAssignAdapter;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDResourceSiteResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.HDVersionResult;
import com.galdarix.uhome.uplus.data.UplusCity;
import com.galdarix.uhome.uplus.database.Persistence;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager.RequestTextCallback;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCUrl;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCUrl.UrlType;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.HttpUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCOpenApiProtocol {
	/**
	 * Log tag shared by every method and response callback in this class.
	 */
	private static String TAG = HCOpenApiProtocol.class.getSimpleName();

	/**
	 * Sends a registration body from getRegisterJson with an empty id; the HDBaseResult passed
	 * back carries no response data, so the caller learns the outcome only from the HDError.
	 */
	public static void register(Context context, String loginName, String email, String mobile,
			int accType, int status, Map<String, String> userProfileMap, String password,
			final HCCallback<HDBaseResult> callback) {
		final HDBaseResult result = new HDBaseResult();
		final HttpUtils utils = HttpUtils.getInstance(context);
		// Unlike the other methods, which return early, the whole request is nested inside this
		// negated guard; the effect is the same.
		if (!isConfigurationError(utils, result, callback)) {
			try {
				JSONObject registerObject = getRegisterJson("", loginName, email, mobile, accType,
						status, userProfileMap, password);
				// Encodes the body as UTF-8 so non-ASCII names and profile values are sent intact.
				HttpEntity regsterEntity = new StringEntity(registerObject.toString(), "utf-8");
				RequestTextCallback callback2 = new RequestTextCallback() {

					@Override
					public void onResult(int statusCode, Header[] headers, String responseString) {
						try {
							Log.d(TAG, "register responseString = " + responseString);
							JSONObject jsonObject = null;
							// On any non-200 status the body is ignored and an empty object is
							// used, so parseToHDError gets only the status code to work from.
							if (statusCode == 200) {
								jsonObject = utils.parseToJson(responseString);
							} else {
								jsonObject = new JSONObject();
							}
							HDError error = HDError.parseToHDError(jsonObject, statusCode);

							if (callback != null) {
								callback.onResult(result, error);
							}
						} catch (Exception e) {
							Log.i(TAG, "err:" + e);
							if (callback != null) {
								callback.onResult(result, HDError.parseJsonError(e.toString()));
							}
						}
					}
				};
				// The header array is built with the no-argument overload here and in login, while
				// later methods pass the serialized body.
				HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_REGISTER), utils.getHeaderArray(),
						regsterEntity, callback2);
			} catch (Exception e) {
				Log.w(TAG, "register Exception");
				if (callback != null) {
					callback.onResult(result, HDError.requestParamError(e.toString()));
				}
			}
		}
	}

	/**
	 * Posts credentials built by getLoginObject; on success the result value is the returned
	 * userId, and the response headers are handed to HttpUtils.setAccessToken.
	 */
	public static void login(Context context, String loginId, String password, int accType,
			String thirdpartAppId, String thirdpartAccessToken, int loginType,
			final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDStringResult result = new HDStringResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			// getLoginObject consumes the next sequence id from utils, so each login attempt sends
			// a new one.
			JSONObject loginJsonObject = getLoginObject(loginId, password, accType,
					thirdpartAppId, thirdpartAccessToken, loginType, utils);

			HttpEntity entity = new StringEntity(loginJsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "login responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						// userId and the access token are taken only when retCode matches;
						// otherwise the result value stays unset and only the error describes the
						// failure.
						if (isReturnOK(recJSON)) {
							result.setValue(recJSON.optString("userId"));
							utils.setAccessToken(headers);
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_LOGIN), utils.getHeaderArray(), entity,
					callback2);
		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Sends a body holding only a fresh sequence id; the result carries no data.
	 */
	public static void logout(Context context, final HCCallback<HDBaseResult> callback) {
		JSONObject jsonObject = new JSONObject();
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		try {
			// The sequence id goes into the body, which is also the string passed to
			// getHeaderArray below, so header and body share it.
			jsonObject.put("sequenceId", utils.getNextSequenceId());
			HttpEntity entity = new StringEntity(jsonObject.toString());

			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "logout responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_LOGOUT),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}

	}

	/**
	 * Requests a verification code; on success the result value is the transactionId the server
	 * returns, which verify later expects.
	 */
	public static void getVerificationCode(Context context, String loginName, int validateType,
			int validateScene, String sendTo, int accType,
			final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDStringResult result = new HDStringResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		// Built outside the try because getGetVerificationCodeJSON swallows its own JSON errors
		// and always returns an object, possibly partial.
		JSONObject jsonObject = getGetVerificationCodeJSON(loginName, validateType, validateScene,
				sendTo, accType);
		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "getVerificationCode responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						// optString yields an empty string rather than throwing when transactionId
						// is absent from a successful response.
						if (isReturnOK(recJSON)) {
							result.setValue(recJSON.optString("transactionId"));
						}
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_GET_VERFICATIONCODE),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * uvc selects the URL through HCUrl.getVerifyUrl and is not part of the body; the body comes
	 * from getVerifyJson.
	 */
	public static void verify(Context context, final String uvc, String loginName,
			int validateScene, int validateType, String transactionId, int accType,
			final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = getVerifyJson(context, loginName, validateScene, validateType,
				transactionId, accType);
		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "verify responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getVerifyUrl(uvc), utils.getHeaderArray(jsonObject.toString()),
					entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Asks for a password reset for a phone number; loginType is sent as the string "1", not as a
	 * number.
	 */
	public static void applyRepwd(Context context, String phone, final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginType", "1");
			jsonObject.put("attrValue", phone);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "applyRepwd responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getApplyRepwdUrl(), utils.getHeaderArray(jsonObject.toString()),
					entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Submits the reset code and the new password twice; the two passwords are sent as newPwd and
	 * ensurePwd without being compared here.
	 */
	public static void setRepwd(Context context, String phone, String activationCode,
			String newPwd, String againPwd, final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginType", "1");
			jsonObject.put("attrValue", phone);
			jsonObject.put("activationCode", activationCode);
			jsonObject.put("newPwd", newPwd);
			jsonObject.put("ensurePwd", againPwd);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "setRepwd responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getRepwdUrl(), utils.getHeaderArray(jsonObject.toString()),
					entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Fetches a user's profile with a GET that has no body, which is why the header array is built
	 * from an empty string.
	 */
	public static void getUserInfo(Context context, String uid, final HCCallback<HDUserResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDUserResult result = new HDUserResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					Log.d(TAG, "getUserInfo responseString " + responseString);
					JSONObject recJSON = null;
					if (statusCode == 200) {
						recJSON = utils.parseToJson(responseString);
					} else {
						recJSON = new JSONObject();
					}
					HDError error = HDError.parseToHDError(recJSON, statusCode);
					// Fields are copied only on success; getUserResult catches its own errors, so
					// a malformed user object still reaches the callback with the parsed error.
					if (isReturnOK(recJSON)) {
						getUserResult(result, recJSON);
					}

					callback.onResult(result, error);
				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (callback != null) {
						callback.onResult(result, HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		// This call is not wrapped in a try, unlike the POST-based methods.
		HttpRequestManager.get(context, HCUrl.getGetuserInfo(uid), utils.getHeaderArray(""), callback2);
	}


	/**
	 * Replaces the user's profile with a PUT whose body is {"userProfile": {...}} built from the
	 * map.
	 */
	public static void setUserInfo(Context context, String uid, Map<String, String> userProfile,
			final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// getJsonObjectFromMap returns an empty object for a null or empty map, so the key is
			// always present.
			jsonObject.put("userProfile", getJsonObjectFromMap(userProfile));
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "setUserInfo responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.put(context, HCUrl.getSetUserInfo(uid), utils.getHeaderArray(jsonObject.toString()),
					entity, callback2);
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "err:" + e1);
			if (callback != null) {
				callback.onResult(result, HDError.parseJsonError(e1.toString()));
			}
		} catch (JSONException e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.parseJsonError(e.toString()));
			}
		}

	}

	/**
	 * Reads version metadata for an app; the four string fields are required, and any one missing
	 * throws to the outer catch, leaving the result unfilled.
	 */
	public static void checkForUpdate(Context context, String appId, final HCCallback<HDVersionResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDVersionResult result = new HDVersionResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					Log.d(TAG, "checkForUpdate responseString " + responseString);
					JSONObject recJSON = null;
					if (statusCode == 200) {
						recJSON = utils.parseToJson(responseString);
					} else {
						recJSON = new JSONObject();
					}
					HDError error = HDError.parseToHDError(recJSON, statusCode);
					if (isReturnOK(recJSON)) {
						// org.json getString turns a JSON null into the text "null", which is why
						// isStringNotEmpty screens that literal before each setter.
						String versionString = recJSON.getString("version");
						String versionNameString = recJSON.getString("versionName");
						String descriptionString = recJSON.getString("description");
						String resIdString = recJSON.getString("resId");
						int statusInt = 0;
						boolean forceBool = false;
						// If status is missing, force is never read and both stay at 0 and false.
						// If status is present but force is missing, status is reset to 0 by the
						// catch, so a status of 2 with no force ends up as 0 and false.
						try {
							statusInt = recJSON.getInt("status");
							forceBool = recJSON.getBoolean("force");
						} catch (Exception e) {
							statusInt = 0;
						}
						if (isStringNotEmpty(versionString)) {
							result.setVersion(versionString);
						}
						if (isStringNotEmpty(versionNameString)) {
							result.setVersionName(versionNameString);
						}
						if (isStringNotEmpty(descriptionString)) {
							result.setDescription(descriptionString);
						}
						if (isStringNotEmpty(resIdString)) {
							result.setResId(resIdString);
						}
						result.setStatus(statusInt);
						result.setForce(forceBool);
					}
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "err:" + e);
					if (callback != null) {
						callback.onResult(result, HDError.parseJsonError(e.toString()));
					}
				}
			}
		};
		HttpRequestManager.get(context, HCUrl.getUpdateUrl(appId), utils.getHeaderArray(""), callback2);
	}

	/**
	 * True only for text that is non-null, non-empty and not the literal "null"; for example ""
	 * gives false, "null" gives false, "1.2" gives true.
	 */
	private static boolean isStringNotEmpty(String string) {
		return (!TextUtils.isEmpty(string)) && (!string.equals("null"));
	}

	/**
	 * Posts a feedback entry for an app; the creator is read from preferences, not passed in.
	 */
	public static void feedBack(Context context, String appId, String question,
			final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// Replaces the empty object created above; getFeedBackJson catches its own JSON
			// errors, so only the entity encoding can throw here.
			jsonObject = getFeedBackJson(context, appId, question);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						Log.d(TAG, "feedBack statusCode  " + statusCode);
						Log.d(TAG, "feedBack respponseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getFeedBackUrl(appId),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "err:" + e1);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e1.toString()));
			}
		}
	}

	/**
	 * Requests an upload location; on success the result holds the uri found under data in the
	 * response.
	 */
	public static void applyResourceSite(Context context, String userId, String type, String ext,
			String fileName, String description, final HCCallback<HDResourceSiteResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDResourceSiteResult result = new HDResourceSiteResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject applySiteJSON = new JSONObject();
		try {
			applySiteJSON.put("userId", userId);
			applySiteJSON.put("type", type);
			applySiteJSON.put("ext", ext);
			// The fileName argument is sent under the key name.
			applySiteJSON.put("name", fileName);
			applySiteJSON.put("description", description);
			HttpEntity entity = new StringEntity(applySiteJSON.toString(), "utf-8");

			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {

					try {
						Log.d(TAG, "applyResourseSite responseString " + responseString);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(responseString);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						if (isReturnOK(recJSON)) {
							// A data value that is not a JSON object raises a ClassCastException,
							// which the catch reports as a JSON error.
							JSONObject dataJson = (JSONObject) recJSON.get("data");
							result.setUrlString(dataJson.getString("uri"));
						}
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_APPLY_RESOURCE_SITE),
					utils.getHeaderArray(applySiteJSON.toString()), entity, callback2);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * Builds {"user": {"userBase": {...}, "userProfile": {...}}, "password": ...}; any exception
	 * is swallowed, so the caller may receive a partial or empty object.
	 */
	private static JSONObject getRegisterJson(String id, String loginName, String email,
			String mobile, int accType, int status, Map<String, String> userProfileMap,
			String password) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject userJsonObject = new JSONObject();
			JSONObject userbaseJsonObject = new JSONObject();
			userbaseJsonObject.put("id", id);
			userbaseJsonObject.put("loginName", loginName);
			userbaseJsonObject.put("email", email);
			userbaseJsonObject.put("mobile", mobile);
			userbaseJsonObject.put("accType", accType);
			userbaseJsonObject.put("status", status);

			userJsonObject.put("userBase", userbaseJsonObject);
			// userProfile is omitted entirely when the map is null or empty, rather than sent as
			// an empty object.
			if ((userProfileMap != null) && (!userProfileMap.isEmpty())) {
				JSONObject userProfileJson = new JSONObject();
				for (Map.Entry<String, String> entry : userProfileMap.entrySet()) {
					userProfileJson.put(entry.getKey(), entry.getValue());
				}
				userJsonObject.put("userProfile", userProfileJson);
			}
			jsonObject.put("user", userJsonObject);
			jsonObject.put("password", password);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Adds a fresh sequence id from utils to the login fields; errors are swallowed, so the object
	 * may be partial.
	 */
	private static JSONObject getLoginObject(String loginId, String password, int accType,
			String thirdpartyAppId, String thirdpartyAccessToken, int loginType, HttpUtils utils) {
		JSONObject loginJson = new JSONObject();
		try {
			loginJson.put("sequenceId", utils.getNextSequenceId());
			loginJson.put("loginId", loginId);
			loginJson.put("password", password);
			loginJson.put("accType", accType);
			loginJson.put("thirdpartyAppId", thirdpartyAppId);
			loginJson.put("thirdpartyAccessToken", thirdpartyAccessToken);
			loginJson.put("loginType", loginType);
		} catch (Exception e) {
		}
		return loginJson;

	}

	/**
	 * Collects the verification-code request fields; a put failure leaves the remaining keys out.
	 */
	private static JSONObject getGetVerificationCodeJSON(String loginName, int validateType,
			int validateScene, String sendTo, int accType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginName", loginName);
			jsonObject.put("validateType", validateType);
			jsonObject.put("validateScene", validateScene);
			jsonObject.put("sendTo", sendTo);
			jsonObject.put("accType", accType);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Builds the verify body; transactionId is put twice.
	 */
	private static JSONObject getVerifyJson(Context context, String loginName, int validateScene,
			int validateType, String transactionId, int accType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("transactionId",
					PreferencesUtils.getString(context, "transactionId"));
			jsonObject.put("loginName", loginName);
			jsonObject.put("validateScene", validateScene);
			jsonObject.put("validateType", validateType);
			// JSONObject.put replaces an existing key, so this argument overrides the value read
			// from preferences above; that value remains only if this put is never reached.
			jsonObject.put("transactionId", transactionId);
			jsonObject.put("accType", accType);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Builds {"appId": ..., "feedback": {...}} with a fixed title and the stored userId as
	 * creator.
	 */
	private static JSONObject getFeedBackJson(Context context, String appId, String question) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			JSONObject feedBackJsonObject = new JSONObject();
			feedBackJsonObject.put("title", "uplus");
			// With org.json, put with a null value removes the key, so keywords and pictures do
			// not appear in the sent body.
			feedBackJsonObject.put("keywords", null);
			feedBackJsonObject.put("content", question);
			feedBackJsonObject.put("pictures", null);
			feedBackJsonObject.put("creator", PreferencesUtils.getString(context, "userId"));
			jsonObject.put("feedback", feedBackJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Fetches the city list and stores it through Persistence; the callback's HDBaseResult carries
	 * no cities, so callers read them from the database.
	 */
	public static void queryCityList(Context context, final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The query uses a fixed cityName value rather than a parameter.
			jsonObject.put("cityName", "中国");
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String response) {

					try {
						Log.d(TAG, "queryCityList statusCode " + statusCode);
						JSONObject recJSON = null;
						if (statusCode == 200) {
							recJSON = utils.parseToJson(response);
						} else {
							recJSON = new JSONObject();
						}
						HDError error = HDError.parseToHDError(recJSON, statusCode);
						if (isReturnOK(recJSON)) {
							// data must be a JSON array of city objects; any other type throws and
							// is reported as a JSON error.
							JSONArray cityJsonArray = (JSONArray) recJSON.get("data");
							int length = cityJsonArray.length();
							LinkedList<UplusCity> cityList = new LinkedList<UplusCity>();
							// Every listed field is required with getInt or getString, so one city
							// missing a key aborts the loop and nothing is inserted.
							for (int i = 0; i < length; i++) {
								JSONObject cityJsonObject = cityJsonArray.getJSONObject(i);
								UplusCity city = new UplusCity();
								city.setAreaId(cityJsonObject.getInt("areaId"));
								city.setCountryCN(cityJsonObject.getString("countryCn"));
								city.setCountryEN(cityJsonObject.getString("countryEn"));
								city.setDistrictCN(cityJsonObject.getString("districtCn"));
								city.setDistrictEN(cityJsonObject.getString("districtEn"));
								city.setLatitude(cityJsonObject.getString("latitude"));
								city.setLongitude(cityJsonObject.getString("longitude"));
								city.setNameCN(cityJsonObject.getString("nameCn"));
								city.setNameEN(cityJsonObject.getString("nameEn"));
								city.setProvinceCN(cityJsonObject.getString("provinceCn"));
								city.setProvinceEN(cityJsonObject.getString("provinceEn"));
								cityList.add(city);
							}
							// The insert runs inside the response callback, before the caller's
							// callback fires, so the rows exist when the caller is notified.
							Persistence persistence = new Persistence(context);
							persistence.insertCity(cityList);
						}
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result, HDError.parseJsonError(e.toString()));
						}
					}
				}
			};
			HttpRequestManager.post(context, HCUrl.getUrl(UrlType.URL_QUERY_CITY_LIST),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	// A missing HttpUtils instance is reported as an error without notifying the callback.
	private static <T extends HDBaseResult> boolean isConfigurationError(HttpUtils utils, T t,
			HCCallback<T> callback) {
		// When utils reports missing configuration, the callback receives a validation error with
		// a fixed code and message, and true is returned so the caller stops.
		boolean errorHeader = false;
		if (utils == null) {
			errorHeader = true;
		} else if (utils.isConfigurationError()) {
			HDError error = new HDError(ErrorType.VALIDATION_ERROR, "1017", "配置(appKey/appVersion/appId)缺失");
			if (callback != null) {
				callback.onResult(t, error);
			}
			errorHeader = true;
		}
		return errorHeader;
	}

	/**
	 * True only when the object exists, has retCode, and that value reads exactly "00000"; a null
	 * or empty object gives false.
	 */
	private static boolean isReturnOK(JSONObject returnJson) {
		boolean result = false;

		if ((returnJson != null) && (returnJson.has("retCode"))) {
			try {
				// getString converts a numeric retCode to text, so a number 0 becomes "0" and does
				// not match.
				if ((returnJson.getString("retCode")).equals("00000")) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Fills an HDUserResult from {"user": {"userBase": {"status"}, "userProfile": {...}}}; a
	 * missing user or status aborts at the outer catch with nothing set.
	 */
	private static HDUserResult getUserResult(final HDUserResult result, JSONObject jsonObject) {
		try {
			JSONObject userJson = jsonObject.getJSONObject("user");
			String status = userJson.getJSONObject("userBase").getString("status");
			if (!TextUtils.isEmpty(status)) {
				result.setStatus(status);
			}
			try {
				JSONObject userProfileJson = userJson.getJSONObject("userProfile");
				// All six profile strings are read before any setter runs, so one missing key
				// skips every profile field and only sets gender to 99 in the catch.
				String birthdayString = userProfileJson.getString("birthday");
				String sexString = userProfileJson.getString("sex");
				String heightString = userProfileJson.getString("height");
				String weightString = userProfileJson.getString("weight");
				String avatarUrlString = userProfileJson.getString("avatarUrl");
				String nameString = userProfileJson.getString("name");

				if (!TextUtils.isEmpty(birthdayString) && !"null".equals(birthdayString)) {
					result.setBirthday(userProfileJson.getString("birthday"));
				}
				if (!TextUtils.isEmpty(sexString) && !"null".equals(sexString)) {
					// parseInt throws on non-numeric text, which also lands in the inner catch.
					result.setGender(Integer.parseInt(sexString));
				} else {
					result.setGender(99);
				}
				if (!TextUtils.isEmpty(weightString) && !"null".equals(weightString)) {
					result.setWeight(Integer.parseInt(weightString));
				}
				if (!TextUtils.isEmpty(heightString) && !"null".equals(heightString)) {
					result.setHeight(Integer.parseInt(heightString));
				}
				if (!TextUtils.isEmpty(avatarUrlString) && !"null".equals(avatarUrlString)) {
					result.setAvatarUrl(avatarUrlString);
				}
				if (!TextUtils.isEmpty(nameString) && !"null".equals(nameString)) {
					result.setName(nameString);
				}
			} catch (Exception e) {
				// Fields set before a failure stay set. For example, sex "1" sets gender 1, then
				// weight "abc" throws, gender becomes 99, and height, avatar and name are skipped;
				// birthday stays.
				result.setGender(99);
			}
		} catch (Exception e) {
			Log.w(TAG, "getUserResult Exception");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies each map entry into a new object; an entry whose put fails is logged and skipped
	 * while the rest are kept.
	 */
	private static JSONObject getJsonObjectFromMap(Map<String, String> userProfileMap) {
		JSONObject userProfileJson = new JSONObject();
		if ((userProfileMap != null) && (!userProfileMap.isEmpty())) {
			for (Map.Entry<String, String> entry : userProfileMap.entrySet()) {
				try {
					userProfileJson.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					Log.w(TAG, "prase MAP to JSON Exception");
					e.printStackTrace();
				}
			}
		}
		return userProfileJson;
	}

	/**
	 * Asks the server which adapter to assign for an app and client IP; the result parses the
	 * appAdapter object from the response.
	 */
	public static void getAsignAdapter(Context context, String appId, String ip, final HCCallback<HDAssignAdapter> callback) {
        final HttpUtils utils = HttpUtils.getInstance(context);
        final HDAssignAdapter result = new HDAssignAdapter();
        if (isConfigurationError(utils, result, callback)) {
            return;
        }
        // The response handler is created before the body, so any failure building the body goes
        // to the catch below without touching it.
        RequestTextCallback callback2 = new RequestTextCallback() {

            @Override
            public void onResult(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d(TAG, "getAsignAdapter responseString " + responseString);
                    JSONObject recJSON = null;
                    if (statusCode == 200) {
                        recJSON = utils.parseToJson(responseString);
                    } else {
                        recJSON = new JSONObject();
                    }
                    HDError error = HDError.parseToHDError(recJSON, statusCode);
                    // Parsed whatever the retCode; optJSONObject passes null when appAdapter is
                    // absent or not an object.
                    result.parseJson(recJSON.optJSONObject("appAdapter"));
                    Log.i(TAG, " getAsignAdapter, jsonObject=" + recJSON.toString() + ", result="
                            + String.valueOf(result) + ", error=" + error.toString());

                    callback.onResult(result, error);
                } catch (Exception e) {
                    Log.e(TAG, "err:" + e);
                    if (callback != null) {
                        callback.onResult(result, HDError.parseJsonError(e.toString()));
                    }
                }
            }
        };
        try {
            JSONObject josn = new JSONObject();
            // String.valueOf on a null appId yields the text "null" rather than omitting the key.
            josn.put("id", String.valueOf(appId));
            josn.put("ip", ip);
            // This entity is created without a charset argument, unlike the UTF-8 bodies
            // elsewhere.
            StringEntity entity = new StringEntity(josn.toString());
            HttpRequestManager.post(context, HCUrl.getAsignAdpter(appId),
                    utils.getHeaderArray(josn.toString()), entity,
                    callback2);

        } catch (Exception e) {
            Log.e(TAG, "err:" + e);
            if (callback != null) {
                callback.onResult(result, HDError.requestParamError(e.toString()));
            }
        }
    }
}
