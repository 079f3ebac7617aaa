package com.galdarix.uhome.uplus.business.cloud.openapi;

import com.galdarix.uhome.uplus.business.cloud.UrlBase;

/**
 * Addresses of the open platform requests that HCOpenApiProtocol sends (account, resource site,
 * city list, adapter, location, weather, static resources). Each path is named after the request
 * that uses it, on the cloud platform's base address ({@link UrlBase#URL_BASE_HTTPS}); the system
 * property upcloud.server (e.g. http://127.0.0.1:8080) replaces the base, as in ASUrl.
 */
public class HCUrl {

	public enum UrlType {
		URL_REGISTER("/openapi/v2/user/register"),
		URL_LOGIN("/openapi/v2/user/login"),
		URL_LOGOUT("/openapi/v2/user/logout"),
		URL_GET_VERFICATIONCODE("/openapi/v2/user/verificationCode"),
		URL_APPLY_RESOURCE_SITE("/openapi/v2/resource/site/apply"),
		URL_QUERY_CITY_LIST("/openapi/v2/cities"),
		URL_STATIC_RESOURCE("/openapi/v2/resource/static");

		private final String path;

		UrlType(String path) {
			this.path = path;
		}
	}

	private static String build(String template, Object... args) {
		return UrlBase.httpsBase() + String.format(template, args);
	}

	public static String getUrl(UrlType type) {
		return build(type.path);
	}

	/** Checks the verification code uvc sent to the user. */
	public static String getVerifyUrl(String uvc) {
		return build("/openapi/v2/user/verify/%s", uvc);
	}

	public static String getApplyRepwdUrl() {
		return build("/openapi/v2/user/password/apply");
	}

	public static String getRepwdUrl() {
		return build("/openapi/v2/user/password/reset");
	}

	/** Read with GET, written with PUT. */
	public static String getGetuserInfo(String uid) {
		return build("/openapi/v2/users/%s/info", uid);
	}

	public static String getSetUserInfo(String uid) {
		return build("/openapi/v2/users/%s/info", uid);
	}

	/** The app's latest published version, read with GET (the older update check). */
	public static String getUpdateUrl(String appId) {
		return build("/openapi/v2/apps/%s/version", appId);
	}

	public static String getFeedBackUrl(String appId) {
		return build("/openapi/v2/apps/%s/feedback", appId);
	}

	/** The access gateway (adapter) assigned to this client. */
	public static String getAsignAdpter() {
		return build("/openapi/v2/adapter/assign");
	}

	public static String getAsignAdpter(String appId) {
		return build("/openapi/v2/apps/%s/adapter/assign", appId);
	}

	public static String getLocationUrl(double lng, double lat) {
		return build("/openapi/v2/location?lng=%s&lat=%s", lng, lat);
	}

	public static String getWeatherUrl(String cityCode) {
		return build("/openapi/v2/weather/%s", cityCode);
	}
}
