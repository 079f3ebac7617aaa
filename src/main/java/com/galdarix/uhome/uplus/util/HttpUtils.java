/*
 * Builds request credentials for HTTP calls and keeps the tokens the server returns. A single
 * lazily created instance holds the application context. Each call reads the app id, key, version
 * and client id from a new ConfigurationUtils and the access token from PreferencesUtils, then
 * either appends them to a URL or packs them into Apache HTTP headers. Every header set carries a
 * sequence id made from the current time and a static counter. Login responses store tokens back
 * through setLoginHeader and setAccessToken.
 */
package com.galdarix.uhome.uplus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uplus.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class HttpUtils {
	private Context mContext;
	private static HttpUtils mHttpUtils;
	private static int sequence = 0;
	private String sequenceId;

	private HttpUtils(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public static HttpUtils getInstance(Context context) {
		// The instance is created on the first call only; the context passed to any later call is
		// ignored.
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(context);
		}
		return mHttpUtils;
	}

	/**
	 * 获取拼接了请求参数的url
	 */
	public String getAppUrl(String appUrl, boolean isStartLocation) {
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		String clientId = conUtils.clientId;
		String appVersion = conUtils.appVersion;
		String appId = conUtils.appId;
		String appKey = conUtils.appKey;
		String accessToken = getAccessToken();
		String url;
		// True means appUrl has no query yet, so the parameters start with ?; false appends them
		// to an existing query with &.
		if (isStartLocation) {
			url = appUrl + "?" + "userId=" + userId + "&" + "appId=" + appId
					+ "&" + "appKey=" + appKey + "&" + "accessToken="
					+ accessToken + "&" + "appVersion=" + appVersion + "&"
					+ "clientId=" + clientId;
		} else {
			url = appUrl + "&" + "userId=" + userId + "&" + "appId=" + appId
					+ "&" + "appKey=" + appKey + "&" + "accessToken="
					+ accessToken + "&" + "appVersion=" + appVersion + "&"
					+ "clientId=" + clientId;
		}
		return url;
	}

	/**
	 * 获取请求头集合 用于post请求和get请求
	 */
	public Header[] getHeaderArray() {
		// Every call consumes a new sequence number, so each request gets its own sequenceId.
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		BasicHeader contentTypeHead = new BasicHeader("Content-Type",
				"application/json;charset=utf-8");
		BasicHeader appIdHead = new BasicHeader("appId", conUtils.appId);
		BasicHeader appVersionHead = new BasicHeader("appVersion",
				conUtils.appVersion);
		BasicHeader appKeyHead = new BasicHeader("appKey", conUtils.appKey);
		BasicHeader clientIdHead = new BasicHeader("clientId", conUtils.clientId);
		BasicHeader accesTokenHead = new BasicHeader("accessToken",
				getAccessToken());
		BasicHeader sequenceIdHead = new BasicHeader("sequenceId",
				getNextSequenceId());
		Header[] headers = { contentTypeHead, appIdHead, appVersionHead,
				appKeyHead, clientIdHead, accesTokenHead, sequenceIdHead };
		return headers;
	}

	public Header[] getHeaderArray(String jsonString) {
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		BasicHeader contentTypeHead = new BasicHeader("Content-Type",
				"application/json;charset=utf-8");
		BasicHeader appIdHead = new BasicHeader("appId", conUtils.appId);
		BasicHeader appVersionHead = new BasicHeader("appVersion",
				conUtils.appVersion);
		BasicHeader appKeyHead = new BasicHeader("appKey", conUtils.appKey);
		BasicHeader clientIdHead = new BasicHeader("clientId", conUtils.clientId);
		BasicHeader accesTokenHead = new BasicHeader("accessToken",
				getAccessToken());
		String headSequenceId = getNextSequenceId();
		BasicHeader sequenceIdHead = new BasicHeader("sequenceId",
				headSequenceId);
		// Spaces, tabs and line breaks are removed everywhere, including inside JSON string
		// values; the signature covers this stripped text, and the caller's own body string is
		// left unchanged.
		jsonString = jsonString.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
		Log.d("HC", "jsonString:" + jsonString);
		// 签名原文：请求体 + appId + appKey + 时间戳
		StringBuilder sb = new StringBuilder(jsonString);
		sb.append(conUtils.appId).append(conUtils.appKey);
		// This log call also runs getNextSequenceId and advances the shared counter, as the one
		// below does, so one signed header set uses three sequence numbers and sends only the
		// first.
		Log.d("HC", "TIME:" + getNextSequenceId().substring(0, 14));
		// The first 14 characters are the yyyyMMddHHmmss timestamp of the sent sequenceId, so the
		// signed time matches that header.
		sb.append(headSequenceId.substring(0, 14));
		String signValue = MD5Utils.encode(sb.toString());
		Log.d("HC", "signValue:" + signValue);
		BasicHeader sighHead = new BasicHeader("sign", signValue);
		Log.d("HC", "sequenceId:" + getNextSequenceId());
		Header[] headers = { contentTypeHead, appIdHead, appVersionHead,
				appKeyHead, clientIdHead, accesTokenHead, sequenceIdHead,
				sighHead };
		return headers;
	}

	/**
	 * 生成下一次的号，以时间加6位数字为组成
	 */
	public String getNextSequenceId() {
		// The static counter is shared by all calls and never reset; %06d pads to at least six
		// digits, so counter 7 adds 000007 after the timestamp, and past 999999 the id gets
		// longer.
		sequence++;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sequenceId = sdf.format(new Date())
				+ String.format("%06d", sequence);
		return sequenceId;
	}

	public void setAccessToken(Header[] header) {
		for (Header temp : header) {
			if ("accessToken".equals(temp.getName())) {
				PreferencesUtils.putString(mContext, "accessToken",
						temp.getValue());
			}
		}
	}

	public void setLoginHeader(Header[] header) {
		// Only these five header names are saved, each under its own preference key; any other
		// header is ignored.
		for (Header temp : header) {
			if ("accessToken".equals(temp.getName())) {
				PreferencesUtils.putString(mContext, "accessToken",
						temp.getValue());
			} else if ("sdToken".equals(temp.getName())) {
				PreferencesUtils.putString(mContext, "sdToken", temp.getValue());
			} else if ("coSessionId".equals(temp.getName())) {
				PreferencesUtils.putString(mContext, "coSessionId",
						temp.getValue());
			} else if ("sdAppName".equals(temp.getName())) {
				PreferencesUtils.putString(mContext, "sdAppName",
						temp.getValue());
			} else if ("offUserId".equals(temp.getName())) {
				PreferencesUtils
						.putString(mContext, "offUserId", temp.getValue());
			}
		}
	}

	public void setAccessToken(String token) {
		PreferencesUtils.putString(mContext, "accessToken", token);
	}

	public void clearAccessToken() {
		// Stores an empty string instead of removing the key, so a cleared token and one never set
		// both read back as empty.
		PreferencesUtils.putString(mContext, "accessToken", "");
	}

	public String getAccessToken() {
		return PreferencesUtils.getString(mContext, "accessToken", "");
	}

	/**
	 * 将字符串解析为JSONObject，为null时返回null，无法解析时抛出异常
	 */
	public JSONObject parseToJson(String entity) throws Exception {
		// Null input returns null; text not starting with { or [, including text with leading
		// whitespace, and any JSON array end in the exception below.
		JSONObject json = null;
		if(entity == null){
			return json;
		}
		JSONTokener jsonParser = null;
		Object jsonObj = null;
		if(entity.startsWith("{") || entity.startsWith("[")){
			jsonParser = new JSONTokener(entity);
			jsonObj = jsonParser.nextValue();
		}
		if (jsonObj instanceof JSONObject) {
			json = (JSONObject) jsonObj;
		} else {
			throw new Exception(entity + " can not parse to jsonObject");
		}
		return json;
	}
	
	/**
	 * 判断参数配置是否错误
	 */
	public boolean isConfigurationError(){
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		// Only appKey, appVersion and appId are checked, and only for null; clientId and empty
		// values pass.
		if(conUtils.appKey == null || conUtils.appVersion ==null || conUtils.appId == null){
			return true;
		}else{
			return false;
		}
	}
}
