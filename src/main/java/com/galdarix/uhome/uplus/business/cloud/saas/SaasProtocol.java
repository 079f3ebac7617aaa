/*
 * Client for a SaaS module service: each of the four request methods checks network state, builds
 * a JSON body carrying the configured app id, POSTs it with a JSON content-type header and turns
 * the reply into a typed result for the optional callback. Local failures report VALIDATION_ERROR
 * without sending anything. Reply handling is shared: a non-200 status gives HTTP_ERROR, a retCode
 * of "00000" gives OK and any other gives REQUEST_PARAMETER_ERROR, and unparsable or incomplete
 * JSON gives JSON_ERROR.
 */
package com.galdarix.uhome.uplus.business.cloud.saas;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.ModuleInfo;
import com.galdarix.uhome.uplus.data.SaasBooleanResult;
import com.galdarix.uhome.uplus.data.SaasListResult;
import com.galdarix.uhome.uplus.data.SaasResultCallback;
import com.galdarix.uhome.uplus.data.SaasStringArrayResult;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaasProtocol {
	private static final String TAG = SaasProtocol.class.getSimpleName();
	
	/**
	 * Created by the first getInstance call; the context given there is kept, and contexts passed
	 * on later calls are ignored.
	 */
	private static SaasProtocol sInstance = null;
	
	/**
	 * Each request URL below appends a path to this base, so changing it moves every endpoint.
	 */
	private static final String URL_SAAS_BASE = "http://saas.example:7910/SaasManage";
	
	// 查询可用的模块列表url
	private static final String URL_MODULE_LIST = URL_SAAS_BASE + "/module/list";
	
	// 查询用户的订阅好的模块列表url
	private static final String URL_SUBSCRIBED_MODULE_LIST = URL_SAAS_BASE + "/module/sublist";
	
	// 按设备类型查询模块ID的url
	private static final String URL_QUERY_MODULE_IDS = URL_SAAS_BASE + "/module/queryByWifiType";
	
	// 订阅扩展模块的url
	private static final String URL_SUBSCRIBE_MODULE = URL_SAAS_BASE + "/module/subscribe";
	
	// 查询扩展模块详细信息url
	private static final String URL_MODULE = URL_SAAS_BASE + "/module";
	
	/**
	 * Source of appId, which goes into every request body and is returned by getAppId.
	 */
	private ConfigurationUtils mConfigUtils;
	private Context mContext;
	
	public static SaasProtocol getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new SaasProtocol(context);
		}
		return sInstance;
	}
	
	private SaasProtocol(Context context){
		mContext = context;
		mConfigUtils = new ConfigurationUtils(context);
	}
	
	public String getAppId() {
		return mConfigUtils.appId;
	}
	
	/**
	 * 获取可用的扩展模块列表
	 * @param callback
	 */
	public void getAvailableModuleList(final SaasResultCallback<SaasListResult<ModuleInfo>> callback) {
		// Local failures answer synchronously with VALIDATION_ERROR and send nothing; with a null
		// callback the call simply does nothing.
		if(isNetworkError()) {
			if(callback != null) {
				SaasListResult<ModuleInfo>result = new SaasListResult<ModuleInfo>();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		
		JSONObject paramJsonObject = new JSONObject();
		// A JSONException while building the body is reported the same way as no network, as
		// VALIDATION_ERROR.
		try {
			paramJsonObject.put("appId", mConfigUtils.appId);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			if(callback != null) {
				SaasListResult<ModuleInfo>result = new SaasListResult<ModuleInfo>();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		String content = paramJsonObject.toString();
		
		HttpRequestManager.RequestTextCallback rtc = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				Log.e(TAG, "getAvailableModuleList sc=" + statusCode + ", content=" + response);
				SaasListResult<ModuleInfo> result = new SaasListResult<ModuleInfo>();
				// Only status 200 is parsed; any other code, e.g. 404 or 500, yields HTTP_ERROR
				// with no retCode or retInfo set.
				if(statusCode == 200) {
					try {
						JSONObject responseJsonObject = new JSONObject(response);
						// The error is set before retCode and retInfo are read; if retInfo is
						// missing, the catch overwrites the error already set with JSON_ERROR.
						result.setError(parseErrorType(responseJsonObject));
						result.setRetCode(responseJsonObject.getString("retCode"));
						result.setRetInfo(responseJsonObject.getString("retInfo"));
						if(result.getError() == ErrorType.OK) {
							// The list is set only when data is a non-empty array; with data
							// absent or empty, setList is never called and the result keeps the
							// list SaasListResult starts with.
							JSONArray jsonArray = responseJsonObject.optJSONArray("data");
							if(jsonArray != null && jsonArray.length() > 0) {
								List<ModuleInfo> list = new ArrayList<ModuleInfo>();
								for(int i = 0; i < jsonArray.length(); i++) {
									// Entries missing a required field come back null and are
									// skipped, so three entries with one incomplete give a list of
									// two; an entry that is not an object throws and turns the
									// whole result into JSON_ERROR.
									ModuleInfo moduleInfo = parseModuleInfo(jsonArray.getJSONObject(i));
									if(moduleInfo != null) {
										list.add(moduleInfo);
									}
								}
								result.setList(list);
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						result.setError(ErrorType.JSON_ERROR);
					}
				} else {
					result.setError(ErrorType.HTTP_ERROR);
				}
				
				if(callback != null) {
					callback.onResult(result);
				}
			}
		};
		
		// The URL picks the endpoint; all four requests share post and its header.
		post(URL_MODULE_LIST, content, rtc);
	}
	
	/**
	 * 查询用户所订阅的扩展模块列表
	 * @param userId
	 * @param callback
	 */
	public void getSubscribedModuleList(String userId, final SaasResultCallback<SaasListResult<ModuleInfo>> callback) {
		if(isNetworkError()) {
			if(callback != null) {
				SaasListResult<ModuleInfo>result = new SaasListResult<ModuleInfo>();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		
		JSONObject paramJsonObject = new JSONObject();
		try {
			// A null userId removes the userid key, so the body then holds only appId.
			paramJsonObject.put("userid", userId);
			paramJsonObject.put("appId", mConfigUtils.appId);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			if(callback != null) {
				SaasListResult<ModuleInfo>result = new SaasListResult<ModuleInfo>();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		String content = paramJsonObject.toString();
		
		// Handles the reply the same way as getAvailableModuleList, differing only in the log
		// label.
		HttpRequestManager.RequestTextCallback rtc = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				Log.e(TAG, "getSubscribedModuleList sc=" + statusCode + ", content=" + response);
				SaasListResult<ModuleInfo> result = new SaasListResult<ModuleInfo>();
				if(statusCode == 200) {
					try {
						JSONObject responseJsonObject = new JSONObject(response);
						result.setError(parseErrorType(responseJsonObject));
						result.setRetCode(responseJsonObject.getString("retCode"));
						result.setRetInfo(responseJsonObject.getString("retInfo"));
						if(result.getError() == ErrorType.OK) {
							JSONArray jsonArray = responseJsonObject.optJSONArray("data");
							if(jsonArray != null && jsonArray.length() > 0) {
								List<ModuleInfo> list = new ArrayList<ModuleInfo>();
								for(int i = 0; i < jsonArray.length(); i++) {
									ModuleInfo moduleInfo = parseModuleInfo(jsonArray.getJSONObject(i));
									if(moduleInfo != null) {
										list.add(moduleInfo);
									}
								}
								result.setList(list);
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						result.setError(ErrorType.JSON_ERROR);
					}
				} else {
					result.setError(ErrorType.HTTP_ERROR);
				}
				
				if(callback != null) {
					callback.onResult(result);
				}
			}
		};
		
		post(URL_SUBSCRIBED_MODULE_LIST, content, rtc);
	}
	
	/**
	 * 订阅模块
	 * @param userId 用户id
	 * @param moduleId 模块id
	 * @param subscribe 订阅true 退订 false
	 * @param callback
	 */
	public void subscribeModule(String userId, String moduleId, boolean subscribe, final SaasResultCallback<SaasBooleanResult> callback) {
		if(isNetworkError()) {
			if(callback != null) {
				SaasBooleanResult result = new SaasBooleanResult();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		
		JSONObject paramJsonObject = new JSONObject();
		try {
			paramJsonObject.put("userid", userId);
			paramJsonObject.put("appId", mConfigUtils.appId);
			paramJsonObject.put("moduleid", moduleId);
			// subscribe is sent as a JSON boolean, true to subscribe and false to unsubscribe,
			// e.g. {"userid":"u1","moduleid":"m7","subscribe":false} plus appId.
			paramJsonObject.put("subscribe", subscribe);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			if(callback != null) {
				SaasBooleanResult result = new SaasBooleanResult();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		String content = paramJsonObject.toString();
		
		HttpRequestManager.RequestTextCallback rtc = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				Log.e(TAG, "subscribeModule sc=" + statusCode + ", content=" + response);
				SaasBooleanResult result = new SaasBooleanResult();
				if(statusCode == 200) {
					try {
						JSONObject responseJsonObject = new JSONObject(response);
						result.setError(parseErrorType(responseJsonObject));
						result.setRetCode(responseJsonObject.getString("retCode"));
						result.setRetInfo(responseJsonObject.getString("retInfo"));
						if(result.getError() == ErrorType.OK) {
							// flag is read only when retCode is "00000"; a missing flag reads as
							// false.
							result.setFlag(responseJsonObject.optBoolean("flag", false));
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						result.setError(ErrorType.JSON_ERROR);
					}
				} else {
					result.setError(ErrorType.HTTP_ERROR);
				}
				
				if(callback != null) {
					callback.onResult(result);
				}
			}
		};
		
		post(URL_SUBSCRIBE_MODULE, content, rtc);
	}
	
	/**
	 * 查询指定类型设备模块
	 * @param callback
	 */
	public void queryModuleIdsByDevice(String typeId, String mac, final SaasResultCallback<SaasStringArrayResult> callback) {
		if(isNetworkError()) {
			if(callback != null) {
				SaasStringArrayResult result = new SaasStringArrayResult();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		
		JSONObject paramJsonObject = new JSONObject();
		try {
			// typeId and mac are sent under the keys typeid and mac; a null value removes its key.
			paramJsonObject.put("appId", mConfigUtils.appId);
			paramJsonObject.put("typeid", typeId);
			paramJsonObject.put("mac", mac);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
			if(callback != null) {
				SaasStringArrayResult result = new SaasStringArrayResult();
				result.setError(ErrorType.VALIDATION_ERROR);
				callback.onResult(result);
			}
			return;
		}
		String content = paramJsonObject.toString();
		
		HttpRequestManager.RequestTextCallback rtc = new HttpRequestManager.RequestTextCallback() {
			@Override
			public void onResult(int statusCode, Header[] headers, String response) {
				Log.e(TAG, "queryModuleIdsByDevice sc=" + statusCode + ", content=" + response);
				SaasStringArrayResult result = new SaasStringArrayResult();
				if(statusCode == 200) {
					try {
						JSONObject responseJsonObject = new JSONObject(response);
						result.setError(parseErrorType(responseJsonObject));
						result.setRetCode(responseJsonObject.getString("retCode"));
						result.setRetInfo(responseJsonObject.getString("retInfo"));
						
						// Unlike the list requests, data is read even when retCode is not "00000",
						// so a reply with an error code can still carry ids.
						JSONObject dataJsonObject = responseJsonObject.optJSONObject("data");
						if(dataJsonObject != null) {
							String ids = dataJsonObject.optString("moduleID");
							if(!TextUtils.isEmpty(ids)) {
								// moduleID is one pipe-separated string: "m1|m2|m3" becomes [m1,
								// m2, m3], and "m1|m2|" becomes [m1, m2]; an empty or missing
								// value leaves the array unset.
								result.setStringArray(ids.split("\\|"));
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
						result.setError(ErrorType.JSON_ERROR);
					}
				} else {
					result.setError(ErrorType.HTTP_ERROR);
				}
				
				if(callback != null) {
					callback.onResult(result);
				}
			}
		};
		
		post(URL_QUERY_MODULE_IDS, content, rtc);
	}

	/**
	 * 平台HttpPost请求
	 * @param url url
	 * @param content 请求参数
	 * @param callback 回调
	 */
	private void post(String url, String  content, HttpRequestManager.RequestTextCallback callback) {
		// The body is encoded as UTF-8; should that encoding be rejected, only a log entry is
		// written and callback is not invoked, so the caller gets no result.
		try {
			HttpEntity entity = new StringEntity(content, "UTF-8");
			HttpRequestManager.post(mContext, url, getHeaderArray(), entity, callback);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * 获取HttpHeader信息
	 * @return
	 */
	private Header[] getHeaderArray() {
		// Only the JSON content type is sent as a header.
		return new Header[] {
				new BasicHeader("Content-Type", "application/json;charset=UTF-8")
		};
	}
	
	/**
	 * retCode "00000" maps to OK and any other, e.g. "10001", to REQUEST_PARAMETER_ERROR; a
	 * missing retCode throws, which the reply handlers turn into JSON_ERROR.
	 */
	private ErrorType parseErrorType(JSONObject jsonObject) throws  JSONException {
		String retCode = jsonObject.getString("retCode");
		return TextUtils.equals("00000", retCode) ? ErrorType.OK : ErrorType.REQUEST_PARAMETER_ERROR;
	}
	
	/**
	 * All five fields are required; if any is missing the error is logged and null is returned,
	 * which the list handlers skip. A null object also gives null.
	 */
	private ModuleInfo parseModuleInfo(JSONObject jsonObject){
		ModuleInfo info = null;
		if(jsonObject != null) {
			try {
				String moduleId = jsonObject.getString("moduleId");
				String moduleName = jsonObject.getString("modlueName");
				String moduleDesc = jsonObject.getString("moduleDesc");
				String createTime = jsonObject.getString("createTime");
				// lastVersions is one comma-separated string: "2.0,1.9" becomes [2.0, 1.9], and a
				// value with no comma gives a one-element array.
				String[] lastVersions = jsonObject.getString("lastVersions").split(",");
				
				info = new ModuleInfo();
				info.setModuleId(moduleId);
				info.setModuleName(moduleName);
				info.setModuleDesc(moduleDesc);
				info.setCreateTime(createTime);
				info.setLastVersion(lastVersions);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return info;
	}
	
	/**
	 * 判断网络是否不可用
	 * @return
	 */
	private boolean isNetworkError() {
		// A state of 0 counts as no network and makes each request method answer early with
		// VALIDATION_ERROR; any other value lets the request proceed.
		NetManager nm = NetManager.getInstance(mContext);
		if (nm.getNetworkState() == 0) {
			return true;
		}
		return false;
	}
}
