/*
 * Sends the app's account, profile, verification, feedback, resource, city, adapter, location,
 * weather and static-resource requests to cloud endpoints and hands each outcome to an HCCallback.
 * Every public method follows one path: take the HttpUtils singleton, stop early through
 * isConfigurationError, build a JSON body with a private helper or inline puts, wrap it in a
 * StringEntity, then post, put or get through HttpRequestManager with a RequestTextCallback. That
 * callback parses the body only on status 200, derives an HDError with HDError.parseToHDError,
 * fills the typed result when isReturnOK sees success, and calls the caller's callback. HttpUtils
 * is the shared state: it supplies sequence ids and headers, and login stores the access token
 * from the reply headers. Failures while building a request are mostly reported through
 * HDError.requestParamError, and failures while reading a reply mostly through
 * HDError.parseJsonError.
 */
package com.galdarix.uhome.uplus.business.cloud.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.database.CityDao;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAssignAdapter;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDResourceSiteResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.StaticResourceResult;
import com.galdarix.uhome.uplus.data.UplusCity;
import com.galdarix.uhome.uplus.data.WeatherResult;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端请求处理类
 *
 */
public class HCOpenApiProtocol {

	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = "HCOpenApiProtocol";

	/**
	 * 注册
	 * 
	 * @param context
	 *            : 上下文
	 * @param password
	 *            : password
	 * @param callback
	 */
	public static void register(Context context, String loginName,
								String email, String mobile, int accType, int status,
								Map<String, String> userProfileMap, String password,
								final HCCallback<HDBaseResult> callback) {
		// Register returns no payload, so this empty result is passed only so the callback has a
		// value; the outcome lives entirely in the HDError sent with it.
		final HDBaseResult result = new HDBaseResult();

		final HttpUtils utils = HttpUtils.getInstance(context);
		// isConfigurationError has already notified the callback when utils reports missing
		// configuration, so returning here keeps any request from being sent.
		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		HttpRequestManager.RequestTextCallback callback2 = null;

		try {

			// The id is passed as the empty string; getRegisterJson nests loginName, email,
			// mobile, accType and status under user.userBase, adds user.userProfile only for a
			// non-empty map, and puts password at the top level.
			JSONObject registerJson = getRegisterJson("", loginName, email,
					mobile, accType, status, userProfileMap, password);

			// The body is encoded explicitly as UTF-8 so non-ASCII profile values are sent intact;
			// this constructor declares UnsupportedEncodingException, which the outer catch turns
			// into a request-parameter error.
			HttpEntity regsterEntity = new StringEntity(registerJson.toString(),
					"utf-8");

			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers,
									 String responseString) {
					try {

						JSONObject josn;
						// A non-200 reply is never parsed: an empty JSONObject goes to
						// parseToHDError together with the status code, so the error is built from
						// the status alone, e.g. a 500 with an HTML body never reaches
						// parseToJson.
						if (statusCode == 200) {
							josn = utils.parseToJson(responseString);
						} else {
							josn = new JSONObject();
						}
						// Register does not consult isReturnOK; success or failure is read only
						// from the HDError.
						HDError error = HDError.parseToHDError(josn, statusCode);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						Log.i(TAG, "err:" + e);

						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}

				}

			};
			// Register uses the no-argument getHeaderArray, while methods such as logout pass the
			// body string; which headers each variant builds is decided inside HttpUtils.
			HttpRequestManager.post(context,HCUrl.getUrl(HCUrl.UrlType.URL_REGISTER),
					utils.getHeaderArray(), regsterEntity, callback2);

		} catch (Exception e) {
			// Reached when building the body or entity fails before any request is sent; the
			// caller gets a request-parameter error instead.
			Log.w(TAG, "register Exception");
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}

	}
	// ***********************************************登录********************************************//

	/**
	 * 登录
	 * 
	 * @param context
	 *            : 上下文
	 * @param loginId
	 *            : 登录Id
	 * @param password
	 *            : 密码
	 * @param accType
	 * @param thirdpartAppId
	 * @param thirdpartAccessToken
	 * @param callback
	 *            : 返回结果回调
	 */
	public static void login(Context context, String loginId, String password,
							 int accType, String thirdpartAppId, String thirdpartAccessToken,
							 int loginType, final HCCallback<HDStringResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDStringResult result = new HDStringResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			JSONObject josn = new JSONObject();

			// getLoginObject takes the next sequence id from utils, so each login attempt consumes
			// one even if the request later fails; the empty object created above is replaced at
			// once.
			josn = getLoginObject(loginId, password, accType,
					thirdpartAppId, thirdpartAccessToken, loginType, utils);

			// UTF-8 encoding keeps non-ASCII login ids and passwords intact in the body.
			HttpEntity entity = new StringEntity(josn.toString(), "utf-8");
			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers,
									 String responseString) {
					try {
						JSONObject josn;
						if (statusCode == 200) {
							josn = utils.parseToJson(responseString);
						} else {
							josn = new JSONObject();

						}

						// Only when retCode is "00000" is the userId copied into the result and
						// the access token taken from the reply headers; on any other outcome the
						// result value stays unset and the stored token is not touched.
						if (isReturnOK(josn)) {
							result.setValue(josn.optString("userId"));
							// Login is the only method in this class that stores an access token
							// through utils.
							utils.setAccessToken(headers);
						}
						// The error is derived after the success branch; the caller reads success
						// from this HDError, not from whether the value was set.
						HDError error = HDError.parseToHDError(josn, statusCode);
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}

				}

			};

			HttpRequestManager.post(context,HCUrl.getUrl(HCUrl.UrlType.URL_LOGIN),
					utils.getHeaderArray(), entity, callback2);

		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}

	}

	// ***********************************************登出********************************************/

	/**
	 * 登出
	 * 
	 * @param context
	 * @param callback
	 */
	public static void logout(Context context,
							  final HCCallback<HDBaseResult> callback) {
		// The logout body carries nothing but a fresh sequence id.
		JSONObject json = new JSONObject();

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		String sequenceId = null;
		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			// The sequence id must be fetched inside the try because put can throw JSONException,
			// which is then reported as a request-parameter error.
			sequenceId = utils.getNextSequenceId();
			json.put("sequenceId", sequenceId);

			HttpEntity entity = new StringEntity(json.toString());

			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject josn;
						if (statusCode == 200) {
							josn = utils.parseToJson(responseString);
						} else {
							josn = new JSONObject();

						}
						HDError error = HDError.parseToHDError(josn, statusCode);

						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}

				}

			};

			// Headers are built from the same serialized body that is sent, so the JSONObject must
			// not change between building the entity and building the headers.
			HttpRequestManager.post(context,HCUrl.getUrl(HCUrl.UrlType.URL_LOGOUT),
					utils.getHeaderArray(json.toString()), entity, callback2);

		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	// ***********************************************发送验证码********************************************/

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param loginName
	 * @param validateType
	 * @param validateScene
	 * @param sendTo
	 * @param accType
	 * @param callback
	 */
	public static void getVerificationCode(Context context,
										   String loginName, int validateType, int validateScene,
										   String sendTo, int accType,
										   final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDStringResult result = new HDStringResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		// The body is built outside the try; getGetVerificationCodeJSON swallows its own JSON
		// errors, so the worst case here is a body with missing fields rather than an exception.
		JSONObject jsonObject = getGetVerificationCodeJSON(loginName,
				validateType, validateScene, sendTo, accType);

		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}
						HDError error = HDError.parseToHDError(json, statusCode);
						// On success the server's transactionId becomes the result value; verify
						// takes a transactionId parameter of the same name.
						if (isReturnOK(json)) {
							result.setValue(json.optString("transactionId"));
						}
						// The error was computed before the value was set; order does not matter
						// since both read the same parsed reply.
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};

			HttpRequestManager.post(context,
					HCUrl.getUrl(HCUrl.UrlType.URL_GET_VERFICATIONCODE),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);

		} catch (Exception e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}

	}
	// ***********************************************验证********************************************/

	/**
	 * 验证验证码
	 * 
	 * @param context
	 *            ：上下文
	 * @param uvc
	 *            : apphashcode
	 * @param loginName
	 *            : 登录名
	 * @param validateScene
	 *            : 验证场景
	 * @param validateType
	 *            : 验证类型
	 * @param transactionId
	 *            ：交易ID
	 * @param accType
	 *            : 用户类型
	 * @param callback
	 *            : 验证回调函数
	 */
	public static void verify(Context context, String uvc, String loginName,
							  int validateScene, int validateType, String transactionId,
							  int accType, final HCCallback<HDBaseResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		// The body carries loginName, validateScene, validateType, transactionId and accType; uvc
		// is not in the body but selects the endpoint through HCUrl.getVerifyUrl.
		JSONObject jsonObject = getVerifyJson(context, loginName, validateScene,
				validateType, transactionId, accType);

		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}

						HDError error = HDError.parseToHDError(json, statusCode);
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};
			// Unlike the UrlType lookups, the verify URL is built from the caller's uvc value, so
			// each uvc produces its own address.
			HttpRequestManager.post(context, HCUrl.getVerifyUrl(uvc),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}

	}

	// ***********************************************申请重置密码********************************************/

	public static void applyRepwd(Context context, String phone,
								  final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		// loginType is fixed to the string "1" and attrValue carries the phone number; setRepwd's
		// body opens with the same pair.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginType", "1");
			jsonObject.put("attrValue", phone);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}
						HDError error = HDError.parseToHDError(json, statusCode);
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};
			// The reply is reduced to an HDError only; no field of the response is copied into the
			// result.
			HttpRequestManager.post(context, HCUrl.getApplyRepwdUrl(),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	// ***********************************************重置密码********************************************/

	public static void setRepwd(Context context, String phone,
								String activationCode, String newPwd, String againPwd,
								final HCCallback<HDBaseResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		JSONObject jsonObject = new JSONObject();

		try {

			// After the fixed loginType and phone pair come the activation code and both password
			// entries; newPwd and ensurePwd are sent as given without being compared here.
			jsonObject.put("loginType", "1");
			jsonObject.put("attrValue", phone);
			jsonObject.put("activationCode", activationCode);
			jsonObject.put("newPwd", newPwd);
			jsonObject.put("ensurePwd", againPwd);

		} catch (JSONException e1) {
			// As in applyRepwd, a failed put only prints a stack trace and the partly filled body
			// is still sent.
			e1.printStackTrace();
		}
		HttpRequestManager.RequestTextCallback callback2 = null;

		try {
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}
						HDError error = HDError.parseToHDError(json, statusCode);
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.i(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};
			HttpRequestManager.post(context, HCUrl.getRepwdUrl(),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param uid
	 * @param callback
	 */
	public static void getUserInfo(Context context, String uid,
								   final HCCallback<HDUserResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDUserResult result = new HDUserResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		// No body is built; getUserInfo issues a GET whose URL carries the uid, so there is no
		// request-side try block.
		HttpRequestManager.RequestTextCallback callback2 = null;

		callback2 = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json;
					if (statusCode == 200) {
						json = utils.parseToJson(responseString);
					} else {
						json = new JSONObject();

					}

					HDError error = HDError.parseToHDError(json, statusCode);

					// Only on retCode "00000" does getUserResult copy the user status and profile
					// fields into the result; otherwise the result stays empty.
					if (isReturnOK(json)) {

						getUserResult(result, json);
					}
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.i(TAG, "err:" + e);
					if (callback != null) {
						callback.onResult(result,
								HDError.parseJsonError(e.toString()));
					}
				}
			}

		};
		// Headers are derived from the empty string because a GET has no body to derive them from.
		HttpRequestManager.get(context, HCUrl.getGetuserInfo(uid),
				utils.getHeaderArray(""), callback2);
	}

	/**
	 * 设置用户信息
	 * 
	 * @param context
	 * @param uid
	 * @param userProfile
	 * @param callback
	 */
	public static void setUserInfo(Context context, String uid,
								   Map<String, String> userProfile,
								   final HCCallback<HDBaseResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {

			// getJsonObjectFromMap returns an empty object for a null or empty map, so an empty
			// userProfile object is sent rather than the key being left out.
			jsonObject.put("userProfile", getJsonObjectFromMap(userProfile));

			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.RequestTextCallback callback2 = null;
			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json;
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();
						}

						HDError error = HDError.parseToHDError(json, statusCode);

						callback.onResult(result, error);

					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};

			// Profile updates use PUT rather than POST, to a URL built from the uid.
			HttpRequestManager.put(context, HCUrl.getSetUserInfo(uid),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.parseJsonError(e.toString()));
			}
		} catch (JSONException e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.parseJsonError(e.toString()));
			}
		}

	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param string
	 * @return
	 */
	private static boolean isStringNotEmpty(String string) {
		// True only for a non-empty string that is not the literal text "null": null, "" and
		// "null" give false, "170" gives true; the text check matters because org.json's getString
		// turns a JSON null into the string "null".
		boolean result = false;

		if (!TextUtils.isEmpty(string)) {
			if (!"null".equals(string)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Copies user status and profile fields from a successful user-info reply into result and
	 * returns that same instance, which getUserInfo ignores because it reads the mutated object.
	 * The outer try requires user.userBase.status; the inner try reads all six profile keys before
	 * setting any of them.
	 */
	private static HDUserResult getUserResult(HDUserResult result,
											  JSONObject json) {

		try {

			// getJSONObject and getString throw when user, userBase or status is missing, which
			// jumps to the outer catch and leaves the result untouched.
			JSONObject user = json.getJSONObject("user");
			String status = user.getJSONObject("userBase").getString("status");
			if (!TextUtils.isEmpty(status)) {
				result.setStatus(status);
			}

			try {
				// If userProfile or any one of the six keys below is missing, getString throws
				// before anything is set, so the inner catch leaves only gender set to 99 and no
				// other profile field.
				JSONObject userProfile = user.getJSONObject("userProfile");

				String birthday = userProfile.getString("birthday");
				String sex = userProfile.getString("sex");
				String height = userProfile.getString("height");
				String weight = userProfile.getString("weight");
				String avatarUrl = userProfile.getString("avatarUrl");
				String name = userProfile.getString("name");

				// Each field is copied only when isStringNotEmpty passes, so empty or "null"
				// values keep whatever the result already held.
				if (isStringNotEmpty(birthday)) {
					result.setBirthday(userProfile.getString("birthday"));
				}

				if (isStringNotEmpty(sex)) {
					// A non-integer sex such as "1.5" makes parseInt throw; birthday is already
					// set, the inner catch sets gender to 99, and weight, height, avatar and name
					// are skipped.
					result.setGender(Integer.parseInt(sex));
				} else {
					// An empty or "null" sex still yields gender 99 so the gender field is always
					// filled once the profile keys are present.
					result.setGender(99);
				}

				if (isStringNotEmpty(weight)) {
					// A bad weight such as "abc" fails after gender was set from sex, and the
					// inner catch then overwrites that gender with 99 while height, avatar and
					// name stay unset.
					result.setWeight(Integer.parseInt(weight));
				}

				if (isStringNotEmpty(height)) {
					result.setHeight(Integer.parseInt(height));
				}

				if (isStringNotEmpty(avatarUrl)) {
					result.setAvatarUrl(avatarUrl);
				}

				if (isStringNotEmpty(name)) {
					result.setName(name);
				}

			} catch (Exception e) {
				result.setGender(99);
			}

		} catch (Exception e) {
			Log.w(TAG, "getUserResult Exception");
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 提交问题
	 * 
	 * @param context
	 * @param appId
	 * @param question
	 * @param callback
	 */
	public static void feedBack(Context context, String appId, String question,
								final HCCallback<HDBaseResult> callback) {

		JSONObject jsonObject = new JSONObject();

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		try {
			// getFeedBackJson takes the creator from the stored userId preference rather than from
			// an argument, and fixes the title.
			jsonObject = getFeedBackJson(context, appId, question);

			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");

			HttpRequestManager.RequestTextCallback callback2 = null;

			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}
						HDError error = HDError.parseToHDError(json, statusCode);
						callback.onResult(result, error);
					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};

			// appId appears both in the body and in the URL built by getFeedBackUrl.
			HttpRequestManager.post(context, HCUrl.getFeedBackUrl(appId),
					utils.getHeaderArray(jsonObject.toString()), entity, callback2);

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * 申请资源地址
	 * 
	 * @param context
	 * @param userId
	 *            用户Id
	 * @param type
	 *            类型 图片:photo 视频:video 其他:other
	 * @param ext
	 *            扩展名
	 * @param fileName
	 *            文件名
	 * @param description
	 *            描述信息 非必须
	 * @param callback
	 *            {code: "00001", datetime:"20140816165608", detail:"无效的请求参数",
	 *            multiLanguage:{lang: "zh-cn", descn: "无效的请求参数", descen:
	 *            "invalid request parameters"}}
	 */
	public static void applyResourceSite(
			Context context,
			String userId ,
			String type ,
			String ext ,
			String fileName ,
			String description,
			final HCCallback<HDResourceSiteResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDResourceSiteResult result = new HDResourceSiteResult();

		if (isConfigurationError(utils, result, callback)) {
			// Besides the callback error, a toast is shown; when utils itself is null
			// isConfigurationError calls no callback, so the toast is then the only signal.
			new MToast(context, "文件配置错误");
			return;
		}

		JSONObject applySiteJSON = new JSONObject();
		try {

			applySiteJSON.put("userId", userId);
			applySiteJSON.put("type", type);
			applySiteJSON.put("ext", ext);
			applySiteJSON.put("name", fileName);
			// org.json removes a key whose value is put as null, so a null description, or any
			// other null argument here, is left out of the body instead of sent as null.
			applySiteJSON.put("description", description);
			HttpEntity entity = new StringEntity(applySiteJSON.toString(),
					"utf-8");

			HttpRequestManager.RequestTextCallback callback2 = null;

			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();

						}

						HDError error = HDError.parseToHDError(json, statusCode);
						if (isReturnOK(json)) {
							// The explicit cast throws ClassCastException if data is not an
							// object, and getString throws if uri is missing; both land in the
							// catch below as a JSON-parse error and the URL stays unset.
							JSONObject data = (JSONObject) json.get("data");
							result.setUrlString(data.getString("uri"));
						}
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};
			HttpRequestManager.post(context, HCUrl.getUrl(HCUrl.UrlType.URL_APPLY_RESOURCE_SITE),
					utils.getHeaderArray(applySiteJSON.toString()), entity,
					callback2);
		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	/**
	 * 查询所有城市
	 * 
	 * @param context
	 * @param callback
	 */
	public static void queryCityList(Context context,
									 final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// The body is a single fixed cityName string, so every call asks for the same list.
			jsonObject.put("cityName", "中国");

			HttpEntity entity = new StringEntity(jsonObject.toString(),
					"utf-8");

			HttpRequestManager.RequestTextCallback callback2 = null;

			callback2 = new HttpRequestManager.RequestTextCallback() {

				@Override
				public void onResult(int statusCode, Header[] headers, String response) {
					JSONObject json = null;

					try {
						if (statusCode == 200) {
							json = utils.parseToJson(response);
						} else {
							json = new JSONObject();

						}

						HDError error = HDError.parseToHDError(json, statusCode);
						if (isReturnOK(json)) {
							// data must be an array and every element must have all eleven keys
							// read below; getInt or getString throws on the first gap, the partly
							// built list is dropped, nothing is inserted and the caller gets a
							// parse error.
							JSONArray data = (JSONArray) json.get("data");
							int length = data.length();
							LinkedList<UplusCity> cityList = new LinkedList<UplusCity>();
							for (int i = 0; i < length; ++i) {
								JSONObject city = data.getJSONObject(i);
								UplusCity uplusCity = new UplusCity();
								uplusCity.setAreaId(city.getInt("areaId"));
								uplusCity.setCountryCN(city
										.getString("countryCn"));
								uplusCity.setCountryEN(city
										.getString("countryEn"));
								uplusCity.setDistrictCN(city
										.getString("districtCn"));
								uplusCity.setDistrictEN(city
										.getString("districtEn"));
								uplusCity.setLatitude(city
										.getString("latitude"));
								uplusCity.setLongitude(city
										.getString("longitude"));
								uplusCity.setNameCN(city.getString("nameCn"));
								uplusCity.setNameEN(city.getString("nameEn"));
								uplusCity.setProvinceCN(city
										.getString("provinceCn"));
								uplusCity.setProvinceEN(city
										.getString("provinceEn"));
								cityList.add(uplusCity);
							}

							// The parsed cities go only to CityDao, which receives the whole list
							// in one insertCity call before the caller's callback; the result
							// passed to the caller carries no city data.
							CityDao cityDao = new CityDao(context);
							cityDao.insertCity(cityList);
						}
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};
			HttpRequestManager.post(context, HCUrl.getUrl(HCUrl.UrlType.URL_QUERY_CITY_LIST),
					utils.getHeaderArray(jsonObject.toString()), entity,
					callback2);

		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}

	// ***********************************************Json********************************************//
	/**
	 * 获得注册json串
	 * 
	 * @param id
	 *            :直接传“” 如果登录名称传的是手机号，这里传手机号如果登录名称传的是email，这里传email
	 * @param loginName
	 *            :可以传邮件或者手机号
	 * @param email
	 * @param mobile
	 * @param accType
	 *            :1:hid
	 * @param status
	 *            :0:正常
	 * @param userProfileMap
	 *            :用户的集合属性
	 * @param password
	 *            :登录密码
	 * @return : json串
	 */
	private static JSONObject getRegisterJson(String id, String loginName,
											  String email, String mobile, int accType, int status,
											  Map<String, String> userProfileMap, String password) {
		// Builds the register body; any exception is swallowed silently and whatever was built up
		// to that point is returned.
		JSONObject json = new JSONObject();

		try {

			JSONObject userJson = new JSONObject();

			JSONObject userbaseJson = new JSONObject();
			userbaseJson.put("id", id);
			userbaseJson.put("loginName", loginName);
			userbaseJson.put("email", email);
			userbaseJson.put("mobile", mobile);
			userbaseJson.put("accType", accType);
			userbaseJson.put("status", status);

			userJson.put("userBase", userbaseJson);

			// The userProfile object is added only for a non-null, non-empty map, so registering
			// without profile data sends no userProfile key at all.
			if (userProfileMap != null && !userProfileMap.isEmpty()) {
				JSONObject userProfileJson = new JSONObject();
				Set<Entry<String, String>> entrys = userProfileMap.entrySet();

				for (Entry<String, String> entry : entrys) {
					userProfileJson.put(entry.getKey(), entry.getValue());
				}
				userJson.put("userProfile", userProfileJson);
			}

			json.put("user", userJson);
			json.put("password", password);

		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 获取登录的对象
	 * 
	 * @param loginId
	 * @param accType
	 * @param thirdpartAppId
	 * @param thirdpartAccessToken
	 * @param loginType
	 * @param utils
	 * @return
	 */
	private static JSONObject getLoginObject(String loginId, String password,
											 int accType, String thirdpartAppId, String thirdpartAccessToken,
											 int loginType, HttpUtils utils) {
		// Null third-party values are dropped by put, so a password login sends no thirdpartyAppId
		// or thirdpartyAccessToken keys; errors are swallowed and the partial object returned.
		JSONObject loginJson = new JSONObject();

		try {
			loginJson.put("sequenceId", utils.getNextSequenceId());
			loginJson.put("loginId", loginId);
			loginJson.put("password", password);
			loginJson.put("accType", accType);
			loginJson.put("thirdpartyAppId", thirdpartAppId);
			loginJson.put("thirdpartyAccessToken", thirdpartAccessToken);
			loginJson.put("loginType", loginType);

		} catch (Exception e) {
		}
		return loginJson;

	}

	/**
	 * 获得发送验证码回调的json
	 * 
	 * @param loginName
	 * @param validateType
	 * @param validateScene
	 * @param sendTo
	 * @param accType
	 * @return
	 */
	private static JSONObject getGetVerificationCodeJSON(String loginName,
														 int validateType, int validateScene, String sendTo, int accType) {

		// All five fields are copied as given; a failed put is swallowed and the partly filled
		// object is returned.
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
	 * 获得验证回调的json
	 * 
	 * @param context
	 * @param loginName
	 * @param validateScene
	 * @param validateType
	 * @param transactionId
	 * @param accType
	 * @return
	 */
	private static JSONObject getVerifyJson(Context context, String loginName,
											int validateScene, int validateType, String transactionId,
											int accType) {
		JSONObject jsonObject = new JSONObject();
		// Failures are swallowed and the partly filled object returned, so the caller never sees a
		// JSON error from this step.
		try {
			jsonObject.put("transactionId",
					PreferencesUtils.getString(context, "transactionId"));
			jsonObject.put("loginName", loginName);
			jsonObject.put("validateScene", validateScene);
			jsonObject.put("validateType", validateType);
			jsonObject.put("transactionId", transactionId);
			jsonObject.put("accType", accType);

		} catch (Exception e) {

		}
		return jsonObject;
	}

	/**
	 * 返回的问题的json
	 * 
	 * @param context
	 * @param appId
	 * @param question
	 * @return
	 */
	private static JSONObject getFeedBackJson(Context context, String appId,
											  String question) {
		// The body wraps title, content and creator in a nested feedback object next to appId.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);

			JSONObject feedBackJsonObject = new JSONObject();
			feedBackJsonObject.put("title", "uplus");
			// Because put with a null value removes the key, keywords and pictures never appear in
			// the sent body.
			feedBackJsonObject.put("keywords", null);
			feedBackJsonObject.put("content", question);
			feedBackJsonObject.put("pictures", null);
			feedBackJsonObject.put("creator",
					PreferencesUtils.getString(context, "userId"));

			jsonObject.put("feedback", feedBackJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 配置是否错误
	 * 
	 * @param utils
	 * @param callback
	 *            失败回调
	 * @return true:配置有问题
	 */
	private static <T extends HDBaseResult> boolean isConfigurationError(
			HttpUtils utils, T t, HCCallback<T> callback) {
		// The type parameter ties the placeholder result to the callback's type, so each caller
		// passes its own empty result for the error report.
		boolean result = false;

		// A null utils counts as a configuration error but no callback is made, so the caller
		// simply returns without any reply.
		if (utils == null) {
			result = true;
		} else {
			if (utils.isConfigurationError()) {
				// Missing configuration is reported as a validation error with code "1017" and a
				// message naming appKey, appVersion and appId.
				HDError error = new HDError(
						ErrorType.VALIDATION_ERROR,
						"1017",
						"配置(appKey/appVersion/appId)缺失");

				if (callback != null) {
					callback.onResult(t, error);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断返回结果是否为成功
	 * 
	 * @param json
	 * @return
	 */
	private static boolean isReturnOK(JSONObject json) {
		// Success means retCode exactly equals "00000": a missing retCode, a null json or another
		// code gives false, and a numeric 0 becomes "0" through getString and also gives false.
		boolean result = false;
		if (json != null && json.has("retCode")) {
			try {
				if ("00000".equals(json.getString("retCode"))) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将Map转化为json串
	 * 
	 * @param userProfileMap
	 * @return
	 */
	private static JSONObject getJsonObjectFromMap(
			Map<String, String> userProfileMap) {
		// Always returns a non-null object: empty for a null or empty map, otherwise one key per
		// entry.
		JSONObject userProfileJson = new JSONObject();

		if (userProfileMap != null && !userProfileMap.isEmpty()) {

			Set<Entry<String, String>> entrys = userProfileMap.entrySet();

			for (Entry<String, String> entry : entrys) {

				try {
					// A failing entry, such as a null key, is logged and skipped, so the other
					// entries are still copied.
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
	 * 获得适配器url
	 * 
	 * @param context
	 * @param appId
	 *            :aid
	 * @param ip
	 * @param callback
	 *            : {code: "00000", datetime: "20151231043002.1", detail:
	 *            "", appAdapter:{ appId: "008", msgAddr:
	 *            "203.0.113.1:50001;203.0.113.2:50001", agAddr:
	 *            "http://203.0.113.3:9090" }}
	 *            {code: "xxxxx", datetime: "20151231043002.1", detail: "xxxxxx",
	 *            multiLanguage: { lang: "zh-cn", descn: "xxxxxx", descen:
	 *            "xxxxxx" }}
	 */
	@Deprecated
	public static void getAsignAdapter(Context context, String appId,
									   String ip, final HCCallback<HDAssignAdapter> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAssignAdapter result = new HDAssignAdapter();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		HttpRequestManager.RequestTextCallback callback2 = null;

		try {

			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json;
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();
						}

						HDError error = HDError.parseToHDError(json, statusCode);

						// parseJson runs whatever the retCode; after a non-200 reply it receives
						// null because the empty object has no appAdapter key.
						result.parseJson(json.optJSONObject("appAdapter"));
						callback.onResult(result, error);

					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						if (callback != null) {
							callback.onResult(result,
									HDError.parseJsonError(e.toString()));
						}
					}
				}

			};

			JSONObject josn = new JSONObject();
			// appId is already a String; String.valueOf turns a null appId into the text "null"
			// rather than leaving the key out.
			josn.put("id", String.valueOf(appId));
			josn.put("ip", ip);
			// The callback is created before the body, so a failure while building the body is
			// reported by the outer catch and nothing is posted.
			StringEntity entity = new StringEntity(josn.toString());
			HttpRequestManager.post(context, HCUrl.getAsignAdpter(appId),
					utils.getHeaderArray(josn.toString()), entity, callback2);

		} catch (Exception e) {
			Log.e(TAG, "err:" + e);
			if (callback != null) {
				callback.onResult(result, HDError.requestParamError(e.toString()));
			}
		}
	}
	
	/**
	 * Posts userId, appId, usdkVers, platform and model to a fixed adapter URL and copies the
	 * top-level agAddr of the reply into the result as its address. Unlike the deprecated
	 * overload, no appId goes into the URL and no appAdapter object is read.
	 */
	public static void getAsignAdapter(final Context context,String userId,String appId,String usdkVers,String platform,String model,final HCCallback<HDAssignAdapter> callback){
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAssignAdapter result = new HDAssignAdapter();
		if (isConfigurationError(utils, result, callback)) {
			return;
		}
		HttpRequestManager.RequestTextCallback callback2 = null;
		callback2 = new HttpRequestManager.RequestTextCallback() {
			
			@Override
			public void onResult(int statusCode, Header[] headers, String responseString) {
				try{
					JSONObject jsonObject;
					if (statusCode == HttpURLConnection.HTTP_OK) {
						jsonObject = utils.parseToJson(responseString);
					} else {
						jsonObject = new JSONObject();
					}
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
                    // agAddr is read without isReturnOK; optString yields "" when the key is
                    // absent, so a failed or non-200 reply sets an empty address.
                    result.setAddress(jsonObject.optString("agAddr"));
                    callback.onResult(result,error);
				}catch(Exception e){
                    Log.e(TAG, "err:" + e);
                    if (callback != null) {
                            callback.onResult(result,HDError.parseJsonError(e.toString()));
                    }
				}
			}
		};
		

		try{
			JSONObject josn = new JSONObject();
			josn.put("userId",userId);
			josn.put("appId", String.valueOf(appId));
			josn.put("usdkVers",usdkVers);
			josn.put("platform", platform);
			josn.put("model",model);
			StringEntity entity = new StringEntity(josn.toString());
			// The entity uses StringEntity's default charset, unlike the UTF-8 bodies of most
			// other requests.
			HttpRequestManager.post(context, HCUrl.getAsignAdpter(), utils.getHeaderArray(josn.toString()), entity, callback2);
		}catch(Exception e){
			Log.e(TAG, "err:" + e);
	        if (callback != null) {
	                callback.onResult(result,HDError.requestParamError(e.toString()));
	        }
		}
	}

	/**
	 * 获得位置信息
	 * 
	 * @param context
	 * @param lng
	 *            :经度
	 * @param lat
	 *            :纬度
	 * @param callback
	 */
	public static void getLocationInfo(Context context, double lng, double lat,
									   final HCCallback<HDStringResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDStringResult result = new HDStringResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		HttpRequestManager.RequestTextCallback callback2 = null;

		callback2 = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					JSONObject json;
					if (statusCode == 200) {
						json = utils.parseToJson(response);
					} else {
						json = new JSONObject();
					}

					HDError error = HDError.parseToHDError(json, statusCode);

					if (isReturnOK(json)) {
						// optJSONObject yields null when location or city is missing, so the
						// chained call then throws NullPointerException, which the catch below
						// reports and the value stays unset.
						result.setValue(json.optJSONObject("location")
								.optJSONObject("city").optString("code"));
					}

					callback.onResult(result, error);

				} catch (Exception e) {
					// Errors while reading this reply are reported as requestParamError, not
					// parseJsonError as in most response handlers.
					Log.e(TAG, "err:" + e);
					if (callback != null) {
						callback.onResult(result,
								HDError.requestParamError(e.toString()));
					}
				}

			}

		};
		// Longitude and latitude go into the GET URL through getLocationUrl; there is no body.
		HttpRequestManager.get(context, HCUrl.getLocationUrl(lng, lat),
				utils.getHeaderArray(), callback2);

	}

	// 获取天气数据
	public static void getWeather(Context context, String cityCode,
								  final HCCallback<WeatherResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final WeatherResult result = new WeatherResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		HttpRequestManager.RequestTextCallback callback2 = null;

		callback2 = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				try {
					JSONObject json;
					if (statusCode == 200) {
						json = utils.parseToJson(response);
					} else {
						json = new JSONObject();
					}

					HDError error = HDError.parseToHDError(json, statusCode);

					if (isReturnOK(json)) {
						// The weather object is stored as it arrives; optJSONObject passes null
						// when the successful reply lacks a weather key.
						result.setWeather(json.optJSONObject("weather"));
					}

					callback.onResult(result, error);

				} catch (Exception e) {
					Log.e(TAG, "err:" + e);
					if (callback != null) {
						callback.onResult(result,
								HDError.requestParamError(e.toString()));
					}
				}

			}

		};
		// cityCode, for instance a code obtained from getLocationInfo, goes into the GET URL;
		// there is no body.
		HttpRequestManager.get(context, HCUrl.getWeatherUrl(cityCode),
				utils.getHeaderArray(), callback2);
	}

	/**
	 * 获取多语言资源文件
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getStaticResource(Context context,
										 final HCCallback<StaticResourceResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final StaticResourceResult result = new StaticResourceResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		try {
			HttpRequestManager.RequestTextCallback callback2 = null;

			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json;
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();
						}

						// Only the first element of data is read; a missing data array throws
						// NullPointerException, which the catch reports, and version and url stay
						// unset.
						if (isReturnOK(json)) {
							JSONObject jn = json.optJSONArray("data").optJSONObject(
									0);
							result.setVersion(jn.optString("version"));
							result.setResourceUrl(jn.optString("url"));

						}

						// The error is derived after the success branch, so a throw while reading
						// data skips it and the catch reports instead.
						HDError error = HDError.parseToHDError(json, statusCode);

						callback.onResult(result, error);

					} catch (Exception e) {
						Log.e(TAG, "err:" + e);
						callback.onResult(result,
								HDError.requestParamError(e.toString()));
					}

				}

			};
			// The request is posted with a null entity, so it carries no body, and headers come
			// from the no-argument getHeaderArray.
			HttpRequestManager.post(context, HCUrl.getUrl(HCUrl.UrlType.URL_STATIC_RESOURCE), utils.getHeaderArray(),
					null, callback2);
		} catch (Exception e) {

			Log.e(TAG, "err:" + e);
		}
	}

	/**
	 * 获取多语言资源文件
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getStaticResource2(Context context,
										  final HCCallback<StaticResourceResult> callback) {

		final HttpUtils utils = HttpUtils.getInstance(context);
		final StaticResourceResult result = new StaticResourceResult();

		if (isConfigurationError(utils, result, callback)) {
			return;
		}

		JSONObject josn = new JSONObject();
		try {
			List<String> list = new ArrayList<String>();
			// The body is a codes array holding one fixed entry, which is what separates this call
			// from getStaticResource on the same URL.
			list.add("ssxChina");
			JSONArray ja = new JSONArray(list);
			josn.put("codes", ja);
			HttpEntity entity = new StringEntity(josn.toString());

			HttpRequestManager.RequestTextCallback callback2 = null;

			callback2 = new HttpRequestManager.RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject json;
						if (statusCode == 200) {
							json = utils.parseToJson(responseString);
						} else {
							json = new JSONObject();
						}

						// Success handling matches getStaticResource: version and url come from
						// the first element of data only.
						if (isReturnOK(json)) {
							JSONObject jn = json.optJSONArray("data").optJSONObject(0);
							result.setVersion(jn.optString("version"));
							result.setResourceUrl(jn.optString("url"));

						}

						HDError error = HDError.parseToHDError(json, statusCode);

						callback.onResult(result, error);

					} catch (Exception e) {
						// Errors are handed to HttpUtils helpers here instead of the inline
						// log-and-report used elsewhere in this class.
						HttpUtils.dealwithJSONError(e, callback);
					}

				}

			};
			HttpRequestManager.post(context,
					HCUrl.getUrl(HCUrl.UrlType.URL_STATIC_RESOURCE), utils.getHeaderArray(),
					entity, callback2);
		} catch (Exception e) {
			// Failures while building the body or entity go to HttpUtils.dealwithRequestError
			// together with the caller's callback.
			HttpUtils.dealwithRequestError(e, callback);
		}
	}
}
