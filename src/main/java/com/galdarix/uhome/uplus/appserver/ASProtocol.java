/*
 * Wraps the app server's REST calls for devices, group homes and their members, login and
 * registration, network tests, adverts, addresses, feedback and a points balance. One shared
 * instance holds a Context, and a static HttpUtils supplies request headers, sequence ids and
 * response parsing. Each request builds its URL from ASUrl, may add a UTF-8 JSON body, and hands
 * an anonymous RequestTextCallback to HttpRequestManager. That callback parses the reply, derives
 * an HDError from the JSON and the status code, wraps the data part in a typed result and passes
 * both to the caller's HCCallback. Most device and group methods first run isValidationError,
 * while the login, registration and later methods skip that check.
 */
package com.galdarix.uhome.uplus.appserver;

import android.content.Context;
import android.os.Build;

import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl.AddrUrlType;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl.UrlType;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.FeedBackInfo;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDevConInfoResult;
import com.galdarix.uhome.uplus.data.HDDevInfoResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFailedIdsResult;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDHaibeiScore;
import com.galdarix.uhome.uplus.data.HDHomComInfoResult;
import com.galdarix.uhome.uplus.data.HDHomInfoResult;
import com.galdarix.uhome.uplus.data.HDHomUserInfoResult;
import com.galdarix.uhome.uplus.data.HDLoginResult;
import com.galdarix.uhome.uplus.data.HDLongResult;
import com.galdarix.uhome.uplus.data.HDNetTestResult;
import com.galdarix.uhome.uplus.data.HDPostPingResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDUserResult;
import com.galdarix.uhome.uplus.data.HaibeiScore;
import com.galdarix.uhome.uplus.data.HaibeiScoreDetail;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager.RequestBinaryCallback;
import com.galdarix.uhome.uplus.manager.HttpRequestManager.RequestTextCallback;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.HCBinaryCallback;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get an instance. The request
 * methods read the static mHttpUtils, so getInstance has to run before any of them.
 */
public class ASProtocol {
	private final static String TAG = "ASProtocol";
	/**
	 * The shared instance returned by getInstance. It is rebuilt together with mHttpUtils whenever
	 * either of the two is null.
	 */
	private static ASProtocol mAsProtocol;
	/**
	 * Set only in getInstance and read by almost every request and callback. Most of them call it
	 * without a null check.
	 */
	private static HttpUtils mHttpUtils;
	/**
	 * The context from the first getInstance call. isValidationError always reads this field.
	 * Methods whose own parameter is also named mContext shadow it, so their HTTP calls use the
	 * argument. Methods whose parameter is named context, except Login, pass this field to
	 * HttpRequestManager.
	 */
	private Context mContext;
	private ASProtocol(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the instance and the HttpUtils only when one of them is null. Later calls return the
	 * existing instance and ignore their context argument, so mContext keeps the first context for
	 * the life of the process.
	 */
	public static ASProtocol getInstance(Context context) {
		if (mAsProtocol == null || mHttpUtils == null) {
			mAsProtocol = new ASProtocol(context);
			mHttpUtils = HttpUtils.getInstance(context);
		}
		return mAsProtocol;
	}

	/**
	 * Returns true when a precondition failed and the caller has already been sent a null result
	 * with the error, so callers send their request only on false. Configuration is checked before
	 * the network. A configuration error gives code 1017, and a network state of 0 gives code
	 * 1019, both typed VALIDATION_ERROR. With a null callback the failure reaches nobody, but the
	 * request is still skipped.
	 */
	private <T extends HDBaseResult> boolean isValidationError(
			HCCallback<T> callback) {
		// Starts as true so that only the branch that passes both checks clears it.
		boolean isError = true;
		// A new ConfigurationUtils is created on every call, using the shared mContext field
		// rather than the calling method's context argument.
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		if (conUtils.isConfigurationError()) {
			HDError error = new HDError(ErrorType.VALIDATION_ERROR, "1017",
					"配置(appKey/appVersion/appId)缺失");
			if (callback != null) {
				callback.onResult(null, error);
			}
		} else {
			NetManager nm = NetManager.getInstance(mContext);
			if (nm.getNetworkState() == 0) {
				HDError error = new HDError(ErrorType.VALIDATION_ERROR, "1019",
						"当前网络不可用，请查看网络连接");
				if (callback != null) {
					callback.onResult(null, error);
				}
			} else {
				isError = false;
			}
		}
		return isError;
	}

	/***
	 * 获取设备状态信息
	 * 
	 * @param mContext
	 * @param deviceId
	 * @param typeId
	 * @param callback
	 */
	public void getdeviceStatus(Context mContext, String deviceId,
			String typeId, final HCCallback<HDDevConInfoResult> callback) {
		// When isValidationError returns true the method does nothing more, because the caller
		// already received the error.
		if (!isValidationError(callback)) {
			// 获取设备状态信息接口回调
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					// Declared outside the try so the catch can still build an error when
					// parseToJson itself throws. In that case HDError.parseToHDError is passed
					// null together with the status code.
					JSONObject tempJson = null;

					// Assigned on both the try path and the catch path, which Java requires before
					// the log line after them can read it.
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						// optJSONObject returns null when data is missing or is not an object, so
						// HDDevConInfoResult may be built from null. Any exception from parsing or
						// from that constructor goes to the catch, which reports a null result.
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						HDDevConInfoResult result = new HDDevConInfoResult(
								aimJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getdeviceStatus return", "code："
							+ error.getCode() + "info：" + error.getInfo());
				}
			};

			// Any exception while building the URL, reading headers or starting the request
			// becomes a REQUEST_PARAMETER_ERROR with code 99998 and the exception message. That
			// error is delivered directly from this call, not through requestCallback.
			try {
				String url = ASUrl.getDeviceUrl(UrlType.GET_DEVICE_STATUS,
						deviceId, typeId);
				Header[] handers = mHttpUtils.getHeaderArray();
				// A GET with no body. deviceId and typeId travel only in the URL built by
				// ASUrl.getDeviceUrl.
				HttpRequestManager.get(mContext, url, handers, requestCallback);
				Log.i("getdeviceStatus parameter", "deviceId：" + deviceId
						+ "typeId：" + typeId);
			} catch (Exception e)
			{
				Log.d(TAG, "getdeviceStatus JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 发送设备指令
	 * 
	 * @param mContext
	 * @param deviceId
	 * @param typeId
	 * @param orderKey
	 * @param orderValue
	 * @param callback
	 */
	public void sendDeviceOrder(Context mContext, String deviceId,
			String typeId, final String orderKey, final String orderValue,
			final HCCallback<HDDevConInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 发送设备指令接口回调
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;

					HDError error;
					try {
						// The callback only ever receives a null result here, so whether the
						// command succeeded is read from the HDError alone.
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("sendDeviceOrder", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};

			try {
				String url = ASUrl.getDeviceUrl(UrlType.SEND_DEVICE_ORDER,
						deviceId, typeId);
				Header[] handers = mHttpUtils.getHeaderArray();
				// The body is a single key/value pair. For example, orderKey power and orderValue
				// on give {"power":"on"}. A null orderKey makes JSONObject.put throw, and that
				// ends in the 99998 catch below.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(orderKey, orderValue);
				HttpEntity entity;
				// The body is encoded as UTF-8, so non-ASCII values such as Chinese text keep
				// their characters.
				entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, handers, entity,
						requestCallback);
				Log.i("getdeviceStatus parameter", "deviceId：" + deviceId
						+ "typeId：" + typeId + "orderKey：" + orderKey
						+ "orderValue：" + orderValue);
			} catch (Exception e)
			{
				Log.d(TAG, "sendDeviceOrder JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 更新家庭信息接口
	 * 
	 * @param mContext
	 * @param userId
	 * @param homInfo
	 * @param callback
	 */
	public void setHomeInfo(Context mContext, final String userId,
			final HomInfo homInfo, final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 更新家庭信息回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;

					HDError error;
					try {
						// As in the other update-style methods, the caller always gets a null
						// result plus the parsed error.
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}

					}

					Log.i("setHomeInfo", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				// The update is sent with PUT. userId and homeId sit at the top level of the body,
				// and the editable fields sit in a nested homeInfo object, for example
				// {"userId":"u1","homeId":7,"homeInfo":{"homeName":"...","homeAddress":"...","mobileNumber":"...","remark":"..."}}.
				String url = ASUrl.getHomUrl(UrlType.UPDATE_HOME);
				Header[] header = mHttpUtils.getHeaderArray();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("userId", userId);
				// A null homInfo throws here and is reported as a 99998 error before any request
				// is made.
				jsonObj.put("homeId", homInfo.getHomeId());
				JSONObject obj = new JSONObject();
				obj.put("homeName", homInfo.getHomeName());
				obj.put("homeAddress", homInfo.getHomeAddress());
				obj.put("mobileNumber", homInfo.getMobileNumber());
				obj.put("remark", homInfo.getRemark());
				jsonObj.put("homeInfo", obj);
				HttpEntity entity = new StringEntity(jsonObj.toString(), "utf-8");
				HttpRequestManager.put(mContext, url, header, entity,
						requestCallback);
				Log.i("setHomeInfo", "userId：" + userId + "homInfo："
						+ homInfo.toString());
			} catch (Exception e) {
				Log.d(TAG, "updHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 删除家庭信息接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param callback
	 */
	public void delHome(Context mContext, final long homeId,
			final String userId, final HCCallback<HDHomInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 删除家庭信息回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}

					Log.i("delHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};

			try {
				// A DELETE that carries homeId and userId only in the URL, with no body. The
				// callback always gets a null result plus the error.
				String url = ASUrl.getHomUrl(UrlType.DELETE_HOME, homeId,
						userId);
				Header[] header = mHttpUtils.getHeaderArray();
				HttpRequestManager.delete(mContext, url, header, requestCallback);
				Log.i("delHome", "homeId：" + homeId + "userId：" + userId);
			} catch (Exception e) {
				Log.d(TAG, "delHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 群控查找用户信息接口
	 * 
	 * @param mContext
	 * @param userId
	 * @param telephone
	 * @param callback
	 */
	public void getUserInHome(Context mContext, String userId,
			String telephone, final HCCallback<HDHomUserInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 查找用户信息回调
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						// The result wraps the data object. When data is absent,
						// HDHomUserInfoResult receives null unless its constructor throws, and a
						// throw sends a null result through the catch.
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						HDHomUserInfoResult result = new HDHomUserInfoResult(
								aimJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getUserInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};

			try {
				// Although this is a lookup, it is sent as a POST: userId goes in the URL and the
				// telephone number goes in the JSON body.
				String url = ASUrl.getHomUrl(UrlType.SEARCH_USER_HOME, userId);
				Header[] header = mHttpUtils.getHeaderArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("telephone", telephone);
				HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, header, entity,
						requestCallback);
				Log.i("getUserInHome", "userId：" + userId + "telephone："
						+ telephone);
			} catch (Exception e) {
				Log.d(TAG, "getUserInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 成员邀请用户加入群控接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param otherUserId
	 * @param callback
	 */
	public void inviteUserInHome(Context mContext, long homeId,
			String userId, String otherUserId,
			final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 邀请用户回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("inviteUserInHome", "code：" + error.getCode()
							+ "info：" + error.getInfo());
				}
			};
			try {
				// userId goes into the URL through getHomUrl and is repeated in the body next to
				// otherUserId.
				String url = ASUrl.getHomUrl(UrlType.USER_INVITE_HOME, homeId,
						userId);
				Header[] header = mHttpUtils.getHeaderArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", userId);
				jsonObject.put("otherUserId", otherUserId);
				HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, header, entity,
						requestCallback);
				Log.i("inviteUserInHome", "homeId：" + homeId + "userId："
						+ userId + "otherUserId:" + otherUserId);
			}

			catch (Exception e) {
				Log.d(TAG, "inviteUserInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 成员加入群控接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param agree
	 * @param callback
	 */
	public void joinUserInHome(Context mContext, long homeId,
			String userId, String agree, final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 用户加入到家庭回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("joinUserInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				String url = ASUrl.getHomUrl(UrlType.USER_JOIN_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject jsonObject = new JSONObject();
				// agree is sent exactly as the string the caller gave. It is not turned into a
				// JSON boolean.
				jsonObject.put("agree", agree);
				HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, headers, entity,
						requestCallback);
				Log.i("joinUserInHome", "homeId：" + homeId + "userId：" + userId
						+ "agree:" + agree);
			} catch (Exception e) {
				Log.d(TAG, "joinUserInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}

		}
	}

	/***
	 * 用户退出群控
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param callback
	 */
	public void exitUserInHome(Context mContext, final long homeId,
			final String userId, final HCCallback<HDLongResult> callback) {
		if (!isValidationError(callback)) {
			// 用户退出群控回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;

					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						// HDLongResult is told to read the homeId key from data. The result goes
						// to the caller along with the error even when data is missing, unless
						// that constructor throws.
						HDLongResult result = new HDLongResult(aimJson, "homeId");
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("exitUserInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				// A DELETE with homeId and userId in the URL, with no body.
				String url = ASUrl.getHomUrl(UrlType.USER_EXIT_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.delete(mContext, url, headers, requestCallback);
				Log.i("exitUserInHome", "homeId：" + homeId + "userId：" + userId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "exitUserInHome JsonException");
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}

		}
	}

	/***
	 * 设备加入群控接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param SSID
	 * @param mHomDevInfos
	 *            ：设备列表
	 * @param callback
	 *            ：返回设备加入失败列表
	 */
	public void joinDevInHome(Context mContext, final long homeId,
			final String userId, final String SSID,
			final List<HomDevInfo> mHomDevInfos,
			final HCCallback<HDFailedIdsResult> callback) {
		if (!isValidationError(callback)) {
			// 设备加入群控回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						// The result is built from the data object of the reply. A missing data
						// object reaches HDFailedIdsResult as null.
						HDFailedIdsResult result = new HDFailedIdsResult(aimJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("joinDevInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				String url = ASUrl.getHomUrl(UrlType.DEVICE_JOIN_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				// Builds {"SSID":...,"deviceList":[...]}. Each device holds id, mac and name, plus
				// nested attrs (brand, model), type (type, subType, specialCode, typeIdentifier),
				// version (eProtocolVer and a smartlink object with four fields) and location.
				JSONObject devices = new JSONObject();
				devices.put("SSID", SSID);
				JSONArray deviceList = new JSONArray();
				// A null list throws here and becomes a 99998 error. An empty list sends an empty
				// deviceList array.
				for (HomDevInfo info : mHomDevInfos) {
					JSONObject device = new JSONObject();
					device.put("id", info.getId());
					device.put("mac", info.getMac());
					device.put("name", info.getName());
					JSONObject attrsJson = new JSONObject();
					attrsJson.put("brand", info.getBrand());
					attrsJson.put("model", info.getModel());
					device.put("attrs", attrsJson);
					JSONObject typeJson = new JSONObject();
					typeJson.put("type", info.getType());
					typeJson.put("subType", info.getSubType());
					typeJson.put("specialCode", info.getSpecialCode());
					typeJson.put("typeIdentifier", info.getTypeIdentifier());
					device.put("type", typeJson);
					JSONObject versionJson = new JSONObject();
					versionJson.put("eProtocolVer", info.geteProtocolVer());
					JSONObject smartlinkJson = new JSONObject();
					smartlinkJson.put("smartLinkSoftwareVersion",
							info.getSmartLinkSoftwareVersion());
					smartlinkJson.put("smartLinkHardwareVersion",
							info.getSmartLinkHardwareVersion());
					smartlinkJson.put("smartLinkDevfileVersion",
							info.getSmartLinkDevfileVersion());
					smartlinkJson.put("smartLinkPlatform",
							info.getSmartLinkPlatform());
					versionJson.put("smartlink", smartlinkJson);
					device.put("version", versionJson);
					JSONObject locationJson = new JSONObject();
					// Null coordinates become empty strings, because org.json's put with a null
					// value removes the key instead of storing it. This keeps longitude and
					// latitude present in every device entry whenever their getters return null.
					locationJson.put("longitude",
							info.getLongitude() == null ? "" : info
									.getLongitude());
					locationJson.put("latitude",
							info.getLatitude() == null ? "" : info
									.getLatitude());
					locationJson.put("cityCode", info.getCityCode());
					device.put("location", locationJson);
					deviceList.put(device);
				}
				devices.put("deviceList", deviceList);
				HttpEntity entity = new StringEntity(devices.toString(), "utf-8");
				// Logs the full URL and JSON body before sending, which makes the exact payload
				// visible in the log.
				Log.i("ASProtocol", "joinDevInHome url=" + url + "entity="
						+ devices.toString());
				HttpRequestManager.post(mContext, url, headers, entity,
						requestCallback);
				// mHomDevInfos.size() is read after the request has started, so this log line
				// depends on the list still being non-null.
				Log.i("joinDevInHome", "homeId：" + homeId + "userId：" + userId
						+ "SSID:" + SSID + "mHomDevInfos size:"
						+ mHomDevInfos.size());
			} catch (Exception e) {
				Log.d(TAG, "joinDevInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}

		}
	}

	/***
	 * 设备退出群控接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param devIds
	 *            ：设备列表
	 * @param callback
	 */
	public void exitDevInHome(Context mContext, final long homeId,
			final String userId, final List<String> devIds,
			final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 设备退出群控回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}

					Log.i("exitDevInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				String url = ASUrl.getHomUrl(UrlType.DEVICE_EXIT_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject devices = new JSONObject();
				JSONArray deviceList = new JSONArray();
				// Each id becomes its own object. For example, the ids a and b are sent as
				// {"deviceList":[{"deviceId":"a"},{"deviceId":"b"}]}. A null list throws and is
				// reported as 99998.
				for (String devId : devIds) {
					JSONObject device = new JSONObject();
	
					device.put("deviceId", devId);
					
					deviceList.put(device);
				}
				devices.put("deviceList", deviceList);
				HttpEntity entity = new StringEntity(devices.toString(), "utf-8");
				// Removing devices is sent as a POST, not a DELETE, because the ids travel in the
				// body.
				HttpRequestManager.post(mContext, url, headers, entity,
						requestCallback);
				Log.i("exitDevInHome", "homeId：" + homeId + "userId：" + userId
						+ "devIds size:" + devIds.size());
			} catch (Exception e) {
				Log.d(TAG, "exitDevInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}

		}
	}

	/***
	 * 批量创建者踢人接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param userIds
	 * @param callback
	 */
	public void delUserInHome(Context mContext, final long homeId,
			final String userId, final List<String> userIds,
			final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 删除用户回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}

					Log.i("delUserInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				String url = ASUrl.getHomUrl(UrlType.USER_DELETE_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject userIdsObj = new JSONObject();
				JSONArray userIdsArr = new JSONArray();
				// Same shape as the device removal body. For example, the users x and y give
				// {"userIds":[{"userId":"x"},{"userId":"y"}]}. The caller's own userId goes only
				// in the URL.
				for (String user : userIds) {
					JSONObject userIdJson = new JSONObject();
					userIdJson.put("userId", user);
					userIdsArr.put(userIdJson);
				}
				userIdsObj.put("userIds", userIdsArr);
				HttpEntity entity = new StringEntity(userIdsObj.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, headers, entity,
						requestCallback);
				Log.i("delUserInHome", "homeId：" + homeId + "userId：" + userId
						+ "userIds size:" + userIds.size());
			} catch (Exception e) {
				Log.d(TAG, "delUserInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}

		}
	}

	/***
	 * 创建者转让接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param otherUserId
	 * @param callback
	 */
	public void updAdminInHome(Context mContext, final long homeId,
			final String userId, final String otherUserId,
			final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 创建者转让回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}

					Log.i("updAdminInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};
			try {
				String url = ASUrl.getHomUrl(UrlType.CHANGE_ADMIN_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject userIdJson = new JSONObject();
				// The body names only the user who receives the role. homeId and the current user
				// go in the URL, and the request is a PUT.
				userIdJson.put("otherUserId", otherUserId);
				HttpEntity entity = new StringEntity(userIdJson.toString(), "utf-8");
				HttpRequestManager.put(mContext, url, headers, entity,
						requestCallback);
				Log.i("updAdminInHome", "homeId：" + homeId + "userId：" + userId
						+ "otherUserId:" + otherUserId);
			} catch (Exception e) {
				Log.d(TAG, "updAdminInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 创建者群控信息接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param type
	 * @param callback
	 */
	public void getHomComInHome(Context mContext, final long homeId,
			final String userId, final String type,
			final HCCallback<HDHomComInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 群控信息回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						// Logs the raw reply before parsing, so it is recorded even when parsing
						// then fails.
						Log.d(TAG, "responseString:" + responseString);
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						HDHomComInfoResult result = new HDHomComInfoResult(
								aimJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getHomComInHome", "code：" + error.getCode()
							+ "info：" + error.getInfo());
				}
			};

			try {
				// type is passed to getHomUrl as a third URL argument after homeId and userId, and
				// no body is sent.
				String url = ASUrl.getHomUrl(UrlType.GET_INFO_HOME, homeId,
						userId, type);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, requestCallback);
				Log.i("getHomComInHome", "homeId：" + homeId + "userId：" + userId
						+ "type：" + type);
			} catch (Exception e) {
				Log.d(TAG, "getHomComInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 群控成员用户状态查询
	 * 
	 * @param mContext
	 * @param userId
	 * @param callback
	 */
	public void getUserStatusInHome(Context mContext, final String userId,
			final HCCallback<HDHomInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 用户状态查询回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						// getInt throws when data lacks isFlag, and a null data makes this line
						// throw as well. Both cases land in the catch and give a null result.
						// homeInfo is read with optJSONObject, so a missing homeInfo reaches
						// HDHomInfoResult as null.
						int flag = aimJson.getInt("isFlag");
						JSONObject homJson = aimJson.optJSONObject("homeInfo");
						HDHomInfoResult result = new HDHomInfoResult(flag,
								homJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getUserStatusInHome", "code：" + error.getCode()
							+ "info：" + error.getInfo());
				}
			};

			try {
				// The URL is keyed only by userId. The request is a GET with no body.
				String url = ASUrl.getHomUrl(UrlType.GET_USERSTATUS_HOME,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, requestCallback);
				Log.i("getUserStatusInHome", "userId：" + userId);
			} catch (Exception e) {
				Log.d(TAG, "getUserStatusInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 设备状态查询
	 * 
	 * @param mContext
	 * @param deviceId
	 * @param callback
	 */
	public void getDevStatusInHome(Context mContext, final String deviceId,
			final HCCallback<HDHomInfoResult> callback) {
		if (!isValidationError(callback)) {
			// 设备状态查询回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						// Parses the same way as the user status lookup: isFlag is required and
						// homeInfo is optional.
						int flag = aimJson.getInt("isFlag");
						JSONObject homJson = aimJson.optJSONObject("homeInfo");
						HDHomInfoResult result = new HDHomInfoResult(flag,
								homJson);
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getDevStatusInHome", "code：" + error.getCode()
							+ "info：" + error.getInfo());
				}
			};

			try {
				// The URL is keyed only by deviceId. No user id is sent.
				String url = ASUrl.getHomUrl(UrlType.GET_DEVSTATUS_HOME,
						deviceId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, requestCallback);
				Log.i("getDevStatusInHome", "deviceId：" + deviceId);
			} catch (Exception e) {
				Log.d(TAG, "getDevStatusInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 获取SSID
	 * 
	 * @param mContext
	 * @param userId
	 * @param callback
	 */
	public void getSSIDInHome(Context mContext, final String userId,
			final HCCallback<HDStringResult> callback) {
		if (!isValidationError(callback)) {
			// 获取SSID回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						JSONObject aimJson = tempJson
								.optJSONObject("data");
						// HDStringResult is given the key SSID to read from the data object.
						HDStringResult result = new HDStringResult(aimJson,
								"SSID");
						if (callback != null) {
							callback.onResult(result, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("getSSIDInHome", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};

			try {
				String url = ASUrl.getHomUrl(UrlType.GET_SSID_HOME, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, requestCallback);
				Log.i("getSSIDInHome", "userId：" + userId);
			} catch (Exception e) {
				Log.d(TAG, "getDevStatusInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 上传SSID
	 * 
	 * @param mContext
	 * @param userId
	 * @param networkType
	 * @param SSID
	 * @param callback
	 */
	public void putSSID(Context mContext, final String userId,
			final int networkType, final String SSID,
			final HCCallback<HDBaseResult> callback) {
		if (!isValidationError(callback)) {
			// 上传SSID回调接口
			RequestTextCallback requestCallback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
					Log.i("putSSID", "code：" + error.getCode() + "info："
							+ error.getInfo());
				}
			};

			try {
				String url = ASUrl.getHomUrl(UrlType.PUT_SSID, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject jsonObject = new JSONObject();
				// networkType goes into the body as a JSON number, not as a string.
				jsonObject.put("networkType", networkType);
				// A null SSID throws at the indexOf call below and is reported as a 99998 error.
				String ssidTemp = SSID;
				// 去掉首尾的引号
				if(ssidTemp.indexOf("\"") == 0 && ssidTemp.lastIndexOf("\"") == ssidTemp.length()-1){
					// Example: the text "Home" wrapped in quotes has indexOf 0 and lastIndexOf
					// equal to length-1, so substring keeps Home. A lone quote character also
					// passes both tests, because 0 equals 1-1, and substring(1, 0) then throws
					// into the 99998 catch.
					ssidTemp = ssidTemp.substring(1, ssidTemp.length()-1);
				}
				// Any quotes left inside are removed too, so A"B is sent as AB. The log line below
				// prints ssidTemp as it was before this removal.
				jsonObject.put("SSID", ssidTemp.replace("\"", ""));
				HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, headers, entity, requestCallback);
				Log.i("putSSID", "userId：" + userId + "networkType："
						+ networkType + "SSID:" + ssidTemp);
			} catch (Exception e) {
				Log.d(TAG, "getDevStatusInHome JsonException");
				e.printStackTrace();
				if (callback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					callback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 设置定时器时间的接口
	 * 
	 * @param mContext
	 * @param userId
	 * @param time
	 * @param hdCallback
	 */
	public void setRemindInHome(Context mContext, final String userId,
			final String time, final HCCallback<HDBaseResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 设置定时器回调接口
			RequestTextCallback callback = new RequestTextCallback() {
				/**
				 * 接口回调
				 * 
				 * @param responseString
				 *            返回数据
				 */
				@Override
				public void onResult(int statusCode, Header[] headers,
						String responseString) {
					JSONObject tempJson = null;
					HDError error;
					try {
						tempJson = mHttpUtils.parseToJson(responseString);
						error = HDError.parseToHDError(tempJson, statusCode);
						if (hdCallback != null) {
							hdCallback.onResult(null, error);
						}
					} catch (Exception e) {
						error = HDError.parseToHDError(tempJson, statusCode);
						if (hdCallback != null) {
							hdCallback.onResult(null, error);
						}
					}
					Log.i("setRemindInHome", "code：" + error.getCode()
							+ "info：" + error.getInfo());
				}
			};

			try {
				String url = ASUrl.getHomUrl(UrlType.SET_REMIND_HOME, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject jsonObject = new JSONObject();
				// time is sent as the caller's string, with no format check here.
				jsonObject.put("time", time);
				HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, headers, entity, callback);
				Log.i("setRemindInHome", "userId：" + userId + "time："
						+ time);
			} catch (Exception e) {
				Log.d(TAG, "setRemindInHome JsonException");
				e.printStackTrace();
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 获取定时器时间的接口
	 * 
	 * @param mContext
	 * @param userId
	 * @param hdCallback
	 */
	public void getRemindInHome(Context mContext, final String userId,
			final HCCallback<HDStringResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 获取定时器回调接口
			try {
				// Creating the callback inside the try changes nothing in error handling. The
				// catch still covers URL building, headers and the request call.
				RequestTextCallback callback = new RequestTextCallback() {
					/**
					 * 接口回调
					 * 
					 * @param responseString
					 *            返回数据
					 */
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							JSONObject aimJson = tempJson
									.optJSONObject("data");
							// HDStringResult reads the time key from data, which is the same key
							// the setter sends.
							HDStringResult result = new HDStringResult(aimJson,
									"time");
							if (hdCallback != null) {
								hdCallback.onResult(result, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("getRemindInHome", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				String url = ASUrl.getHomUrl(UrlType.GET_REMIND_HOME, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, callback);
				Log.i("getRemindInHome", "userId：" + userId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "setRemindInHome JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 群内设备同步信息的接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param hdCallback
	 *            返回空的数据实体
	 */
	public void synDeviceInHome(Context mContext, final long homeId,
			final String userId, final HCCallback<HDBaseResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 群内设备同步信息的接口
			try {
				RequestTextCallback callback = new RequestTextCallback() {

					/**
					 * 接口回调
					 * 
					 * @param responseString
					 *            返回数据
					 */
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("synDeviceInHome", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				// A GET with no body. The callback always gets a null result, so only the error
				// says whether syncing succeeded.
				String url = ASUrl.getHomUrl(UrlType.SYN_DEVICE_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, callback);
				Log.i("synDeviceInHome", "homeId：" + homeId + "userId："
						+ userId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "setRemindInHome JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 设置群内设备信息的接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param mHomDevInfo
	 *            ：修改后的信息
	 * @param hdCallback
	 */
	public void setDeviceInHome(Context mContext, final long homeId,
			final String userId, final HomDevInfo mHomDevInfo,
			final HCCallback<HDBaseResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 设置群内设备信息的接口
			try {
				RequestTextCallback callback = new RequestTextCallback() {

					/**
					 * 接口回调
					 * 
					 * @param responseString
					 *            返回数据
					 */
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("setDeviceInHome", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				String url = ASUrl.getHomUrl(UrlType.SET_DEVICE_HOME, homeId,
						userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				// The body's deviceId field is filled from getMac. The location values go to put
				// unchanged here, so if a getter returns null, org.json drops that key from the
				// body.
				JSONObject aimJson = new JSONObject();
				aimJson.put("name", mHomDevInfo.getName());
				aimJson.put("deviceId", mHomDevInfo.getMac());
				JSONObject locationJson = new JSONObject();
				locationJson.put("longitude", mHomDevInfo.getLongitude());
				locationJson.put("latitude", mHomDevInfo.getLatitude());
				locationJson.put("cityCode", mHomDevInfo.getCityCode());
				aimJson.put("location", locationJson);
				HttpEntity entity = new StringEntity(aimJson.toString(), "utf-8");
				// Device settings are sent with PUT, while the nickname and membership calls use
				// POST.
				HttpRequestManager.put(mContext, url, headers, entity, callback);
				Log.i("setDeviceInHome", "homeId：" + homeId + "userId："
						+ userId + "mHomDevInfo:" + mHomDevInfo.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "setDeviceInHome JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 设置群内用户昵称的接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 * @param otherUserId
	 * @param nickname
	 * @param hdCallback
	 */
	public void setNickNameInHome(Context mContext, final long homeId,
			final String userId, final String otherUserId,
			final String nickname, final HCCallback<HDBaseResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 设置群内用户昵称的接口
			try {
				RequestTextCallback callback = new RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("setNickNameInHome", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				String url = ASUrl.getHomUrl(UrlType.SET_USERNICK_HOME,
						homeId, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				JSONObject aimJson = new JSONObject();
				// userId goes in the URL, and the member to rename goes in the body next to the
				// new nickname.
				aimJson.put("otherUserId", otherUserId);
				aimJson.put("nickname", nickname);
				HttpEntity entity = new StringEntity(aimJson.toString(), "utf-8");
				HttpRequestManager.post(mContext, url, headers, entity, callback);
				Log.i("setNickNameInHome", "homeId：" + homeId + "userId："
						+ userId + "otherUserId:" + otherUserId + "nickname:"
						+ nickname);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "setNickNameInHome JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 获取群设备信息的接口
	 * 
	 * @param mContext
	 * @param deviceId
	 * @param userId
	 * @param hdCallback
	 */
	public void getDeviceInfo(Context mContext, final String deviceId,
			final String userId, final HCCallback<HDDevInfoResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 获取群设备信息的接口
			try {
				RequestTextCallback callback = new RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							JSONObject aimJson = tempJson
									.optJSONObject("data");
							// homeId is read with getLong. A missing data or
							// homeId sends a null result through the catch, and a missing device
							// object reaches HDDevInfoResult as null.
							long homeId = aimJson.getLong("homeId");
							JSONObject devJson = aimJson
									.optJSONObject("device");
							HDDevInfoResult result = new HDDevInfoResult(
									homeId, devJson);
							if (hdCallback != null) {
								hdCallback.onResult(result, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("getDeviceInfo", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				// Uses the device URL family with deviceId and userId. ASUrl.UrlType is spelled
				// out in full here, but it is the same enum imported as UrlType.
				String url = ASUrl.getDeviceUrl(
						ASUrl.UrlType.GET_DEVICE_INFO, deviceId, userId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.get(mContext, url, headers, callback);
				Log.i("getDeviceInfo", "deviceId：" + deviceId + "userId："
						+ userId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getDeviceInfo JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/***
	 * 根据url获取图片的接口
	 * 
	 * @param mContext
	 * @param url
	 * @param hcCallback
	 *            二进制数据流
	 */
	public void getImageByUrl(Context mContext, final String url,
			final HCBinaryCallback hcCallback) {

		// No isValidationError check and no JSON handling: the status code and raw bytes go
		// straight to hcCallback, whatever the status. The url is used as given rather than built
		// by ASUrl, but it still carries the shared headers.
		RequestBinaryCallback callback = new RequestBinaryCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					byte[] response) {
				// hcCallback is called without a null check, so callers must pass one.
				hcCallback.onResult(statusCode, response);
			}
		};
		Header[] headers = mHttpUtils.getHeaderArray();
		HttpRequestManager.get(mContext, url, headers, callback);
	}

	/***
	 * 创建者退群接口
	 * 
	 * @param mContext
	 * @param homeId
	 * @param userId
	 *            :创建者id
	 * @param orderUserId
	 *            要顶替的用户ID
	 * @param hdCallback
	 */
	public void exitMasterInHome(Context mContext, long homeId,
			String userId, String orderUserId,
			final HCCallback<HDLongResult> hdCallback) {
		if (!isValidationError(hdCallback)) {
			// 创建者退群接口
			try {
				RequestTextCallback callback = new RequestTextCallback() {
					@Override
					public void onResult(int statusCode, Header[] headers,
							String responseString) {
						JSONObject tempJson = null;
						HDError error;
						try {
							tempJson = mHttpUtils.parseToJson(responseString);
							error = HDError.parseToHDError(tempJson,
									statusCode);
							JSONObject aimJson = tempJson
									.optJSONObject("data");
							// data.homeId is read into HDLongResult, as in the member exit call.
							HDLongResult result = new HDLongResult(aimJson,
									"homeId");
							if (hdCallback != null) {
								hdCallback.onResult(result, error);
							}
						} catch (Exception e) {
							error = HDError.parseToHDError(tempJson,
									statusCode);
							if (hdCallback != null) {
								hdCallback.onResult(null, error);
							}
						}
						Log.i("exitMasterInHome", "code：" + error.getCode()
								+ "info：" + error.getInfo());
					}
				};
				// A DELETE that carries homeId, the creator's userId and the replacing user's id
				// in the URL, with no body.
				String url = ASUrl.getHomUrl(UrlType.EXIT_MASTER_HOME,
						homeId, userId, orderUserId);
				Header[] headers = mHttpUtils.getHeaderArray();
				HttpRequestManager.delete(mContext, url, headers, callback);
				Log.i("exitMasterInHome", "homeId：" + homeId + "userId："
						+ userId + "orderUserId:" + orderUserId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getDeviceInfo JsonException");
				if (hdCallback != null) {
					HDError error = new HDError(
							ErrorType.REQUEST_PARAMETER_ERROR, "99998",
							e.getMessage());
					hdCallback.onResult(null, error);
				}
			}
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param context
	 * @param loginName
	 * @param email
	 * @param mobile
	 * @param accType
	 * @param userProfileMap
	 * @param password
	 * @param callback
	 */
	public void register(final Context context, String loginName, String email,
			String mobile, int accType, Map<String, String> userProfileMap,
			final String password, final HCCallback<HDBaseResult> callback) {
		// This method and the ones after it skip isValidationError, so configuration and network
		// problems show up only through the HTTP result or an exception.
		final HttpUtils utils = HttpUtils.getInstance(context);
		// One empty HDBaseResult is created up front and given to the callback whenever the reply
		// is handled without an exception. It never holds reply data.
		final HDBaseResult result = new HDBaseResult();
		JSONObject registerJson = new JSONObject();
		try {
			JSONObject userJson = new JSONObject();
			JSONObject userBaseJson = new JSONObject();
			userBaseJson.put("loginName", loginName);
			userBaseJson.put("email", email);
			userBaseJson.put("mobile", mobile);
			userBaseJson.put("accType", accType);

			JSONObject userProfileJson = new JSONObject();
			// The map is nested one level deeper than its key suggests: its JSON path is
			// user.userProfile.userProfile.
			userProfileJson.put("userProfile", userProfileMap);

			userJson.put("userBase", userBaseJson);
			userJson.put("userProfile", userProfileJson);

			registerJson.put("password", password);
			registerJson.put("user", userJson);

			HttpEntity entity = new StringEntity(registerJson.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers,
						String response) {
					Log.d(TAG, "appserver register response = " + response);
					JSONObject jsonObject = null;
					try {
						// Only a 200 reply is parsed. For any other status an empty JSONObject is
						// used, so HDError.parseToHDError gets no body fields, only the status
						// code.
						if (statusCode == HttpStatus.SC_OK) {
							jsonObject = utils.parseToJson(response);
						} else {
							jsonObject = new JSONObject();
						}
						HDError error = HDError.parseToHDError(jsonObject,
								statusCode);
						// The non-null result is passed even when the HDError describes a failure,
						// so callers must decide success from the error.
						callback.onResult(result, error);
					} catch (Exception exception) {
						HDError error = HDError.parseToHDError(jsonObject,
								statusCode);
						if (callback != null) {
							callback.onResult(null, error);
						}
					}
				}
			};
			// Sends through the shared mContext field, not the context argument, which is used
			// here only to obtain HttpUtils.
			HttpRequestManager.post(mContext, ASUrl.getUserUrl(UrlType.REGISTER),
					utils.getHeaderArray(), entity, callback2);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}
	
	/**
	 * A GET with userId and telephone in the URL and no body. The reply is handled as in register:
	 * the empty HDBaseResult goes to the callback whenever handling does not throw.
	 */
	public void registerXiaoB(final Context context, String userId, String telephone, final HCCallback<HDBaseResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDBaseResult result = new HDBaseResult();
		RequestTextCallback callback2 = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "appserver register response = " + response);
				JSONObject jsonObject = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						// Parses with the static mHttpUtils, while the headers come from the local
						// utils taken from the context argument.
						jsonObject = mHttpUtils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					callback.onResult(result, error);
				} catch (Exception exception) {
					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					if (callback != null) {
						callback.onResult(null, error);
					}
				}
			}
		};
		HttpRequestManager.get(mContext, ASUrl.getUserUrl(UrlType.REGISTER_XIAOBING, userId, telephone),
				utils.getHeaderArray(), callback2);
	}
	
	/**
	 * Reads the ProfileLink key from data into an HDStringResult. On a non-200 status the empty
	 * object has no data, so HDStringResult receives null.
	 */
	public void getXbProfile(final Context context, String userId, final HCCallback<HDStringResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		RequestTextCallback callback2 = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "appserver register response = " + response);
				JSONObject jsonObject = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = mHttpUtils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					JSONObject aimJson = jsonObject.optJSONObject("data");
					HDStringResult result = new HDStringResult(aimJson, "ProfileLink");

					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					callback.onResult(result, error);
				} catch (Exception exception) {
					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					if (callback != null) {
						callback.onResult(null, error);
					}
				}
			}
		};
		HttpRequestManager.get(mContext, ASUrl.getUserUrl(UrlType.PROFILE_XIAOBING, userId),
				utils.getHeaderArray(), callback2);
	}

	/**
	 * 登陆接口
	 * 
	 * @param context
	 * @param loginId
	 * @param password
	 * @param accType
	 * @param thirdpartAppId
	 * @param thirdpartAccessToken
	 * @param loginType
	 * @param callback
	 */
	public void Login(final Context context, String loginId, String password,
			int accType, String thirdpartAppId, String thirdpartAccessToken,
			int loginType, final HCCallback<HDLoginResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDLoginResult result = new HDLoginResult();
		JSONObject loginJson = new JSONObject();
		try {
			// Each login body carries the value from HttpUtils.getNextSequenceId next to the
			// credentials and the third-party token fields.
			loginJson.put("sequenceId", utils.getNextSequenceId());
			loginJson.put("loginId", loginId);
			loginJson.put("password", password);
			loginJson.put("accType", accType);
			loginJson.put("thirdpartyAppId", thirdpartAppId);
			loginJson.put("thirdpartyAccessToken", thirdpartAccessToken);
			loginJson.put("loginType", loginType);
			HttpEntity entity = new StringEntity(loginJson.toString(), "utf-8");
			RequestTextCallback callback2 = new RequestTextCallback() {
				@Override
				public void onResult(int statusCode, Header[] headers,
						String response) {
					Log.d(TAG, "AppServer login Response = " + response);
					JSONObject jsonObject = null;
					HDError error = null;
					try {
						if (statusCode == HttpStatus.SC_OK) {
							jsonObject = utils.parseToJson(response);
							// Fields are filled only when retCode is 00000. Any other retCode
							// still delivers the same HDLoginResult, with nothing set, next to the
							// HDError.
							if (isReturnOK(jsonObject)) {
								// The login headers are stored before data is read. They stay
								// stored even if reading user or homeInfo then throws and the
								// callback gets a null result.
								utils.setLoginHeader(headers);
								// getJSONObject requires data, data.user and data.homeInfo to be
								// present. If any one is missing, the call throws into the catch.
								JSONObject dataJson = jsonObject
										.getJSONObject("data");
								HDUserResult userResult = new HDUserResult(
										dataJson.getJSONObject("user"));
								HomInfo homeInfo = new HomInfo(
										dataJson.getJSONObject("homeInfo"));
								// optInt gives 0 when type is absent, so a missing type and a type
								// of 0 look the same.
								int type = dataJson.optInt("type");
								result.setHomInfo(homeInfo);
								result.setUserResult(userResult);
								result.setType(type);
							}
						} else {
							jsonObject = new JSONObject();
						}
						HDError tError = HDError.parseToHDError(jsonObject,
								statusCode);
						callback.onResult(result, tError);
					} catch (Exception e) {
						if (callback != null) {
							error = HDError.parseToHDError(jsonObject,
									statusCode);
							callback.onResult(null, error);
						}
					}
				}
			};
			// Unlike the neighbouring methods, this call passes the context argument rather than
			// the mContext field.
			HttpRequestManager.post(context, ASUrl.getUserUrl(UrlType.LOGIN),
					utils.getHeaderArray(), entity, callback2);
		} catch (Exception e) {
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}

	// ------------------------网络测试接口-------------------------------------------

	public void getNetTestCtr(final Context context, String type,
			final HCCallback<HDNetTestResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDNetTestResult result = new HDNetTestResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "getNetTestCtr responseString : "
						+ response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					// For a non-200 status the empty object makes isReturnOK false, so result
					// keeps its initial empty state.
					if (isReturnOK(jsonObject)) {

						JSONObject object = jsonObject
								.getJSONObject("data");
						result.setDoTest(object.optString("doTest"));
						JSONObject para = object.getJSONObject("para");

						// n arrives as text. optString gives an empty string when n is missing,
						// and parseInt then throws into the catch, giving a null result. For
						// example, n "5" sets 5 ping counts.
						result.setPingCounts(Integer.parseInt(para
								.optString("n")));
						ArrayList<String> list = new ArrayList<String>();
						// dn must be an array, or getJSONArray throws. Each entry is read with
						// optString, so non-string entries are coerced to their text form.
						JSONArray array = para.getJSONArray("dn");
						for (int i = 0; i < array.length(); i++) {
							String url = array.optString(i);
							list.add(url);
						}
						result.setPingUrls(list);

					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "getNetTestCtr Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		// Both network-test calls use a URL built only from type. This one reads the control
		// settings with GET, and postPingResult uploads to the same address with POST.
		HttpRequestManager.get(mContext, ASUrl.getNetworkTestUrl(type),
				utils.getHeaderArray(), callback2);
	}

	public void postPingResult(final Context context, String type,
			JSONArray testData, final HCCallback<HDPostPingResult> callback) {
		final HDPostPingResult result = new HDPostPingResult();
		final HttpUtils utils = HttpUtils.getInstance(context);
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "postPingResult responseString : "
						+ response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					if (isReturnOK(jsonObject)) {
						// The flag is set only when retCode is 00000. Otherwise it keeps whatever
						// HDPostPingResult starts with.
						result.setDeleteResult(true);
					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "addAddress Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			// The body combines the device brand and model from android.os.Build with the caller's
			// testData array, for example {"br":"...","md":"...","testData":[...]}.
			jsonObject.put("br", Build.BRAND);
			jsonObject.put("md", Build.MODEL);
			jsonObject.put("testData", testData);
			Log.i(TAG, "最终发送的数据:"+jsonObject.toString());
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext,
					ASUrl.getNetworkTestUrl(type), utils.getHeaderArray(),
					entity, callback2);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}

	// -----------------------广告接口-------------------------------

	public void getAdvertInfo(final Context context, String advertId,
			final HCCallback<HDAdvertArrayResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAdvertArrayResult result = new HDAdvertArrayResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "getAdvertInfo responseString : "
						+ response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					if (isReturnOK(jsonObject)) {
						// data must be an array here, or getJSONArray throws. Each element becomes
						// an AdvertDto, with optString giving empty strings and optInt giving 0
						// for missing fields.
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<HDAdvertArrayResult.AdvertDto> list = new ArrayList<HDAdvertArrayResult.AdvertDto>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject advertJson = array.getJSONObject(i);
							String imageName = advertJson
									.optString("imageName");
							String imageUrl = advertJson
									.optString("imageUrl");
							String linkAddr = advertJson
									.optString("linkAddr");
							int checkLogin = advertJson
									.optInt("checkLogin");
							HDAdvertArrayResult.AdvertDto dto = new HDAdvertArrayResult.AdvertDto(
									imageName, imageUrl, linkAddr, checkLogin);
							list.add(dto);
						}
						result.setList(list);
					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "getAdvertInfo Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		// A GET keyed only by advertId. There is no body and no pre-check.
		HttpRequestManager.get(mContext,
				ASUrl.getAdvertUrl(advertId), utils.getHeaderArray(), callback2);
	}

	// ---------------------收获地址接口---------------------------

	public void addAddress(final Context context, String userId,
			AddrInfo info, final HCCallback<HDAddrInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAddrInfoResult result = new HDAddrInfoResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "addAddress responseString : " + response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					// The reply's data array is read into an AddrInfo list. updAddress, delAddress
					// and getAddress parse their replies the same way.
					if (isReturnOK(jsonObject)) {
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject addrJson = array.getJSONObject(i);
							// Inside the callback this local info shadows the method parameter
							// info.
							AddrInfo info = new AddrInfo(addrJson);
							mAddrInfos.add(info);
						}
						result.setmAddrInfos(mAddrInfos);
					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "addAddress Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			// The body holds id, name, phone, address and isDefault. updAddress sends the same
			// body.
			jsonObject.put("id", info.getId());
			jsonObject.put("name", info.getName());
			jsonObject.put("phone", info.getPhone());
			jsonObject.put("address", info.getAddress());
			jsonObject.put("isDefault", info.getIsDefault());
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			// Passes an empty id to getAddrUrl, while updAddress passes info.getId().
			HttpRequestManager.post(mContext,
					ASUrl.getAddrUrl(AddrUrlType.ADD_ADDR, userId, ""),
					utils.getHeaderArray(), entity, callback2);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}

	public void updAddress(final Context context, String userId,
			AddrInfo info, final HCCallback<HDAddrInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAddrInfoResult result = new HDAddrInfoResult();
		RequestTextCallback callback2 = new RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "updAddress responseString : " + response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					if (isReturnOK(jsonObject)) {
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject addrJson = array.getJSONObject(i);
							AddrInfo info = new AddrInfo(addrJson);
							mAddrInfos.add(info);
						}
						result.setmAddrInfos(mAddrInfos);
					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "updAddress Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", info.getId());
			jsonObject.put("name", info.getName());
			jsonObject.put("phone", info.getPhone());
			jsonObject.put("address", info.getAddress());
			jsonObject.put("isDefault", info.getIsDefault());
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			// The update is also a POST, and info.getId() appears both in the URL and in the body.
			HttpRequestManager.post(mContext,
					ASUrl.getAddrUrl(AddrUrlType.UPD_ADDR, userId, info.getId()),
					utils.getHeaderArray(), entity, callback2);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}

	public void delAddress(final Context context, String userId,
			String id, final HCCallback<HDAddrInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAddrInfoResult result = new HDAddrInfoResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "delAddress responseString : " + response);
				JSONObject jsonObject = null;
				HDError error = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					if (isReturnOK(jsonObject)) {
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject addrJson = array.getJSONObject(i);
							AddrInfo info = new AddrInfo(addrJson);
							mAddrInfos.add(info);
						}
						result.setmAddrInfos(mAddrInfos);
					}
					error = HDError.parseToHDError(jsonObject, statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "delAddress Error");
					if (callback != null) {
						error = HDError.parseToHDError(jsonObject, statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		// A DELETE with no body and no try block, so an exception from getAddrUrl or the request
		// call goes to the caller instead of the callback.
		HttpRequestManager.delete(mContext, ASUrl.getAddrUrl(
				AddrUrlType.DEL_ADDR, userId, id), utils.getHeaderArray(),
				callback2);
	}

	public void getAddress(final Context context, String userId,
			final HCCallback<HDAddrInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDAddrInfoResult result = new HDAddrInfoResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "addAddress responseString : " + response);
				JSONObject jsonObject = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					if (isReturnOK(jsonObject)) {
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<AddrInfo> mAddrInfos = new ArrayList<AddrInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject addrJson = array.getJSONObject(i);
							AddrInfo info = new AddrInfo(addrJson);
							mAddrInfos.add(info);
						}
						result.setmAddrInfos(mAddrInfos);
					}
					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "getAddress Error");
					if (callback != null) {
						HDError error = HDError.parseToHDError(jsonObject,
								statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		// A GET with an empty id, and like delAddress it has no try block around the request.
		HttpRequestManager.get(mContext, ASUrl.getAddrUrl(
				AddrUrlType.GET_ADDR, userId, ""), utils.getHeaderArray(),
				callback2);
	}

	// -----------------意见反馈接口---------------------------------

	public void getFeedback(final Context context, String userId,
			int pageNum, int pageSize,
			final HCCallback<HDFeedbackInfoResult> callback) {
		final HttpUtils utils = HttpUtils.getInstance(context);
		final HDFeedbackInfoResult result = new HDFeedbackInfoResult();
		RequestTextCallback callback2 = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers,
					String response) {
				Log.d(TAG, "getFeedback responseString : " + response);
				JSONObject jsonObject = null;
				try {
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = utils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					// Each element of data becomes a FeedBackInfo. For a non-200 status the list
					// is left unset and only the error carries the outcome.
					if (isReturnOK(jsonObject)) {
						JSONArray array = jsonObject
								.getJSONArray("data");
						ArrayList<FeedBackInfo> mFeedBackInfos = new ArrayList<FeedBackInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject addrJson = array.getJSONObject(i);
							FeedBackInfo info = new FeedBackInfo(addrJson);
							mFeedBackInfos.add(info);
						}
						result.setmFeedBackInfos(mFeedBackInfos);
					}
					HDError error = HDError.parseToHDError(jsonObject,
							statusCode);
					callback.onResult(result, error);
				} catch (Exception e) {
					Log.e(TAG, "getAddress Error");
					if (callback != null) {
						HDError error = HDError.parseToHDError(jsonObject,
								statusCode);
						callback.onResult(null, error);
					}
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			// pageSize and pageNum are sent in a POST body. Only JSONException and
			// UnsupportedEncodingException are caught here, so other exceptions from URL building
			// or the request reach the caller.
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("pageNum", pageNum);
			HttpEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpRequestManager.post(mContext,
					ASUrl.getFeedbackUrl(userId), utils.getHeaderArray(),
					entity, callback2);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (callback != null) {
				HDError error = new HDError(
						ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						e.getMessage());
				callback.onResult(null, error);
			}
		}
	}

	// -------------------海贝命令接口--------------------------------

	public void getHaibeiScore(String userId, final HCCallback<HDHaibeiScore> hcCallback) {
		// Takes no Context and uses the shared mContext and mHttpUtils, so getInstance must have
		// run before this is called.
		RequestTextCallback callback = new RequestTextCallback() {

			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				Log.d(TAG, "getHaibeiScore statusCode="
						+ statusCode + " responseString : " + response);
				try {
					JSONObject jsonObject;
					if (statusCode == HttpStatus.SC_OK) {
						jsonObject = mHttpUtils.parseToJson(response);
					} else {
						jsonObject = new JSONObject();
					}
					// A new HDHaibeiScore is returned even when retCode fails or data is missing,
					// holding only what its constructor set up.
					HDHaibeiScore hdHaibeiScore = new HDHaibeiScore();
					HaibeiScore haibeiScore = hdHaibeiScore.getHaibeiScore();
					JSONObject dataJson = jsonObject.optJSONObject("data");
					// Details are added only when retCode is 00000 and data is an object. hShells
					// must then be present, because optJSONArray returns null for a missing key
					// and length() would throw into the catch.
					if (isReturnOK(jsonObject) && dataJson != null) {
						String quantity = dataJson.optString("quantity");
						JSONArray hShellArray = dataJson.optJSONArray("hShells");
						// The balance is stored as the text from quantity, with no number parsing.
						// An absent quantity stores an empty string.
						haibeiScore.setScore(quantity);
						
						for (int i = 0; i < hShellArray.length(); i++) {
							JSONObject hShellJson = hShellArray.getJSONObject(i);
							String income = hShellJson.optString("income");
							String consume = hShellJson.optString("consume");
							String createDate = hShellJson.optString("createDate");
							haibeiScore.addScoreDetail(new HaibeiScoreDetail(income, consume, createDate));
						}
					}
					HDError error = HDError.parseToHDError(jsonObject, statusCode);
					hcCallback.onResult(hdHaibeiScore, error);
				} catch (Exception e) {
					Log.e(TAG, "getHaibeiScore Error");
					// Unlike the other callbacks, a failure here does not parse the body. It
					// builds an HTTP_ERROR with code 1000x and the exception text, and it calls
					// hcCallback without a null check.
					hcCallback.onResult(null, new HDError(
							ErrorType.HTTP_ERROR, "1000x",
							"http error:" + e));
				}
			}
		};
		HttpRequestManager.get(mContext, ASUrl.getHaibeiUrl(userId),
				mHttpUtils.getHeaderArray(), callback);
	}

	/**
	 * 当appserver返回数据中有retCode字段，并且值为"00000"时，返回true
	 * 
	 * @param returnJson
	 *            appserver返回数据
	 * @return true:操作成功，false:操作失败
	 */
	private boolean isReturnOK(JSONObject returnJson) {
		boolean result = false;

		// The check is an exact text match. {"retCode":"00000"} gives true, while "0", "00001", a
		// missing key or a null object give false. A numeric retCode of 0 is read by getString as
		// "0", so it also gives false.
		if (returnJson != null && returnJson.has("retCode"))
			try {
				if (returnJson.getString("retCode").equals(
						"00000")) {
					result = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return result;
	}
	
}
