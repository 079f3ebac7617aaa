package com.galdarix.uhome.uplus.appserver;

import com.galdarix.uhome.uplus.business.cloud.UrlBase;

/**
 * Addresses of the app server requests that ASProtocol sends. Each type holds a path template on
 * the cloud platform's base address ({@link UrlBase#URL_BASE_HTTPS}); the arguments fill its
 * "%s" parts in order. The system property upcloud.server (e.g. http://127.0.0.1:8080) replaces
 * the base, as it does for the other cloud clients.
 */
public class ASUrl {
	private static final String PROPERTY_LOCAL_SERVER = "upcloud.server";

	public enum UrlType {
		LOGIN("/appserver/users/login"),
		REGISTER("/appserver/users/register"),
		REGISTER_XIAOBING("/appserver/users/%s/xiaobing/register/%s"),
		PROFILE_XIAOBING("/appserver/users/%s/xiaobing/profile"),
		GET_DEVICE_STATUS("/appserver/devices/%s/status?typeId=%s"),
		SEND_DEVICE_ORDER("/appserver/devices/%s/order?typeId=%s"),
		GET_DEVICE_INFO("/appserver/devices/%s/info?userId=%s"),
		UPDATE_HOME("/appserver/homes"),
		DELETE_HOME("/appserver/homes/%s/delete?userId=%s"),
		SEARCH_USER_HOME("/appserver/users/%s/homes"),
		USER_INVITE_HOME("/appserver/homes/%s/users/invite?userId=%s"),
		USER_JOIN_HOME("/appserver/homes/%s/users/join?userId=%s"),
		USER_EXIT_HOME("/appserver/homes/%s/users/exit?userId=%s"),
		USER_DELETE_HOME("/appserver/homes/%s/users/delete?userId=%s"),
		DEVICE_JOIN_HOME("/appserver/homes/%s/devices/join?userId=%s"),
		DEVICE_EXIT_HOME("/appserver/homes/%s/devices/exit?userId=%s"),
		CHANGE_ADMIN_HOME("/appserver/homes/%s/admin?userId=%s"),
		GET_INFO_HOME("/appserver/homes/%s/info?userId=%s&type=%s"),
		GET_USERSTATUS_HOME("/appserver/users/%s/homes/status"),
		GET_DEVSTATUS_HOME("/appserver/devices/%s/homes/status"),
		GET_SSID_HOME("/appserver/users/%s/ssid"),
		PUT_SSID("/appserver/users/%s/ssid/put"),
		SET_REMIND_HOME("/appserver/users/%s/remind/set"),
		GET_REMIND_HOME("/appserver/users/%s/remind"),
		SYN_DEVICE_HOME("/appserver/homes/%s/devices/sync?userId=%s"),
		SET_DEVICE_HOME("/appserver/homes/%s/devices?userId=%s"),
		SET_USERNICK_HOME("/appserver/homes/%s/users/nick?userId=%s"),
		EXIT_MASTER_HOME("/appserver/homes/%s/master/exit?userId=%s&orderUserId=%s");

		private final String path;

		UrlType(String path) {
			this.path = path;
		}
	}

	public enum AddrUrlType {
		ADD_ADDR("/appserver/users/%s/addresses/add%s"),
		UPD_ADDR("/appserver/users/%s/addresses/update/%s"),
		DEL_ADDR("/appserver/users/%s/addresses/delete/%s"),
		GET_ADDR("/appserver/users/%s/addresses%s");

		private final String path;

		AddrUrlType(String path) {
			this.path = path;
		}
	}

	private static String base() {
		String localServer = System.getProperty(PROPERTY_LOCAL_SERVER);
		return localServer != null && !localServer.isEmpty() ? localServer : UrlBase.URL_BASE_HTTPS;
	}

	private static String build(String template, Object... args) {
		return base() + String.format(template, args);
	}

	public static String getUserUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	public static String getHomUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	public static String getDeviceUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	public static String getAddrUrl(AddrUrlType type, String userId, String id) {
		return build(type.path, userId, id);
	}

	public static String getAdvertUrl(String advertId) {
		return build("/appserver/adverts/%s", advertId);
	}

	public static String getFeedbackUrl(String userId) {
		return build("/appserver/users/%s/feedback", userId);
	}

	public static String getHaibeiUrl(String userId) {
		return build("/appserver/users/%s/haibei", userId);
	}

	public static String getNetworkTestUrl(Object type) {
		return build("/appserver/network/test?type=%s", type);
	}
}
