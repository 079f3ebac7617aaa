/*
 * Builds app server URLs by one route. Each public getter passes a path template and its arguments
 * to build, which formats the template with String.format and prefixes the base that base() reads
 * from UrlBase on every call. The two enums hold templates that callers pick by constant, and the
 * remaining getters hold theirs inline. Nothing here is cached or encoded, so each call yields a
 * new string from the values given.
 */
package com.galdarix.uhome.uplus.business.cloud.appserver;

import com.galdarix.uhome.uplus.business.cloud.UrlBase;

/**
 * Addresses of the app server requests that ASProtocol (this package's and the older
 * com.galdarix.uhome.uplus.appserver one) sends. Each type or method holds a path template on the
 * cloud platform's base address ({@link UrlBase#URL_BASE_HTTPS}); the arguments fill its "%s"
 * parts in order. The system property upcloud.server (e.g. http://127.0.0.1:8080) replaces the
 * base, as it does for the other cloud clients.
 */
public class ASUrl {

	/**
	 * Templates with %s take their values in order, usually a path id and then a userId query
	 * value; the ones without %s suit getCommonUrl. For example, GET_DEVICE_STATUS with "d1" and
	 * "t2" yields base + "/appserver/devices/d1/status?typeId=t2".
	 */
	public enum UrlType {
		LOGIN("/appserver/users/login"),
		LOGIN_NEW("/appserver/v2/users/login"),
		LOGIN_QUICKLY("/appserver/users/login/quick"),
		REGISTER("/appserver/users/register"),
		REG007_UPLOAD("/appserver/users/register/upload"),
		REGISTER_XIAOBING("/appserver/users/%s/xiaobing/register/%s"),
		PROFILE_XIAOBING("/appserver/users/%s/xiaobing/profile"),
		GET_USER_INFO("/appserver/users/%s/info"),
		UPDATE_USER_INFO("/appserver/users/%s/info/update"),
		GET_SWITCH_STATUS("/appserver/users/%s/switches"),
		SET_SWITCH_STATUS("/appserver/users/%s/switches/set"),
		GET_USER_SIGN_STATUS("/appserver/users/sign/status"),
		GET_USER_SIGN_INFO("/appserver/users/sign/info"),
		GET_USER_SIGN_CHECK("/appserver/users/sign/check"),
		POST_USER_SIGN_CREATE("/appserver/users/sign/create"),
		GET_STARTPAGES("/appserver/startpages"),
		GET_APP_LATEST_VERSION("/appserver/app/version/latest"),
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
		DEVICE_JOIN_FAMILY("/appserver/families/%s/devices/join?userId=%s"),
		DEVICE_EXIT_HOME("/appserver/homes/%s/devices/exit?userId=%s"),
		CHANGE_ADMIN_HOME("/appserver/homes/%s/admin?userId=%s"),
		/**
		 * This template needs three values, so callers must pass home id, userId and type in that
		 * order. A missing value makes String.format throw MissingFormatArgumentException.
		 */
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
		/**
		 * This template also takes three values, in the order home id, userId, orderUserId.
		 */
		EXIT_MASTER_HOME("/appserver/homes/%s/master/exit?userId=%s&orderUserId=%s");

		/**
		 * Read only inside this class, through the getters below.
		 */
		private final String path;

		UrlType(String path) {
			this.path = path;
		}
	}

	/**
	 * The second %s is filled verbatim. In ADD_ADDR, ADD_ADDR_V0_1 and GET_ADDR it follows no
	 * slash, so getAddrUrl(GET_ADDR, "u1", "") yields ".../users/u1/addresses", while UPD_ADDR
	 * with "u1" and "7" yields ".../addresses/update/7".
	 */
	public enum AddrUrlType {
		ADD_ADDR("/appserver/users/%s/addresses/add%s"),
		ADD_ADDR_V0_1("/appserver/v0.1/users/%s/addresses/add%s"),
		UPD_ADDR("/appserver/users/%s/addresses/update/%s"),
		DEL_ADDR("/appserver/users/%s/addresses/delete/%s"),
		GET_ADDR("/appserver/users/%s/addresses%s");

		private final String path;

		AddrUrlType(String path) {
			this.path = path;
		}
	}

	private static String base() {
		return UrlBase.httpsBase();
	}

	/**
	 * %s turns each argument into text, so a null becomes "null" and a long such as 42 becomes
	 * "42". Values are not percent-encoded, and arguments beyond the template's %s count are
	 * ignored.
	 */
	private static String build(String template, Object... args) {
		return base() + String.format(template, args);
	}

	/** The app server root for Retrofit clients, ending in "/" so that relative paths resolve under it. */
	public static String getBaseUrl() {
		return base() + "/appserver/";
	}

	/**
	 * Passes no arguments, so it suits only templates without %s. getCommonUrl(GET_USER_INFO)
	 * would throw MissingFormatArgumentException.
	 */
	public static String getCommonUrl(UrlType type) {
		return build(type.path);
	}

	/**
	 * getUserUrl, getHomUrl and getDeviceUrl format identically; the three names only group
	 * callers by topic.
	 */
	public static String getUserUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	public static String getHomUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	public static String getDeviceUrl(UrlType type, Object... args) {
		return build(type.path, args);
	}

	/**
	 * A null id is written into the path as the text "null".
	 */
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

	/**
	 * type is formatted through toString, so an enum constant puts its name into the query.
	 */
	public static String getNetworkTestUrl(Object type) {
		return build("/appserver/network/test?type=%s", type);
	}

	/**
	 * For homeId 42 and userId "u1", this yields base +
	 * "/appserver/homes/42/devices/exit?userId=u1".
	 */
	public static String getDeviceExitHomeUrl(long homeId, String userId) {
		return getHomUrl(UrlType.DEVICE_EXIT_HOME, homeId, userId);
	}

	public static String getInvitationCode(String userId) {
		return build("/appserver/users/%s/invitation/code", userId);
	}

	public static String getIntegralNoticeInfo(String userId) {
		return build("/appserver/users/%s/integral/notice", userId);
	}

	public static String getSaveMobile(String userId) {
		return build("/appserver/users/%s/mobile/save", userId);
	}

	/**
	 * Follows the same home-id-then-userId pattern as the home templates, but inline.
	 */
	public static String getNoteVersion(long homeId, String userId) {
		return build("/appserver/homes/%s/notes/version?userId=%s", homeId, userId);
	}

	public static String getWineUrl(String mac) {
		return build("/appserver/wine/%s", mac);
	}

	/**
	 * Fixed paths like this one still go through String.format, so a "%" in such a path would be
	 * read as a format sign.
	 */
	public static String saveWineUrl() {
		return build("/appserver/wine/save");
	}

	public static String getInvitationImage() {
		return build("/appserver/invitation/image");
	}

	public static String inviteRegister() {
		return build("/appserver/invitation/register");
	}

	public static String registerLogin() {
		return build("/appserver/users/register/login");
	}

	public static String getMsgCode() {
		return build("/appserver/users/msgcode");
	}

	public static String getConvertCode() {
		return build("/appserver/integral/convert");
	}

	public static String getIntegralClickModule() {
		return build("/appserver/integral/module/click");
	}

	public static String getIntegralDailySign() {
		return build("/appserver/integral/sign/daily");
	}

	/**
	 * From here on, each getter returns the base plus a fixed path. The base is read again on
	 * every call rather than stored.
	 */
	public static String getWeatherUrl() {
		return build("/appserver/weather");
	}

	public static String getHomePageInfo() {
		return build("/appserver/homepage");
	}

	public static String getDynamicNewsUrl() {
		return build("/appserver/news/dynamic");
	}

	public static String getDiscoveryListUrl() {
		return build("/appserver/discovery/list");
	}

	public static String getServerContent() {
		return build("/appserver/services/content");
	}

	public static String getServerRecommend() {
		return build("/appserver/services/recommend");
	}

	public static String getDevServiceListUrl() {
		return build("/appserver/devices/services");
	}

	public static String getCategoryUrl() {
		return build("/appserver/devices/categories");
	}

	public static String getProductUrl() {
		return build("/appserver/devices/products");
	}

	public static String getDevTypeList() {
		return build("/appserver/devices/types");
	}

	public static String getDevTypeVersion() {
		return build("/appserver/devices/types/version");
	}

	public static String getDeviceDetailUrl() {
		return build("/appserver/devices/detail");
	}

	public static String getDeviceUrlByBarcode() {
		return build("/appserver/devices/barcode");
	}

	public static String getCheckDeviceUrl() {
		return build("/appserver/devices/check");
	}

	/**
	 * The bind and unbind addresses differ only in their last segment.
	 */
	public static String getBindDevicesUrl() {
		return build("/appserver/devices/bind");
	}

	public static String getUnbindDevicesUrl() {
		return build("/appserver/devices/unbind");
	}

	public static String getSaveUserDeviceUr() {
		return build("/appserver/devices/user/save");
	}

	public static String getSaveEditDeviceUr() {
		return build("/appserver/devices/edit/save");
	}

	public static String getUserDeviceInfo() {
		return build("/appserver/devices/user/info");
	}

	public static String getReportFailCausesUrl() {
		return build("/appserver/devices/bind/failure");
	}

	public static String getSwitchStatusUrl() {
		return build("/appserver/devices/switches");
	}

	public static String getVoiceControlUrl() {
		return build("/appserver/voice/control");
	}

	public static String getCortanaControlUrl() {
		return build("/appserver/voice/cortana/control");
	}

	public static String getCommodityList() {
		return build("/appserver/commodities");
	}

	public static String getCommoditiesByUserId() {
		return build("/appserver/commodities/user");
	}

	public static String getRecommendCommdity() {
		return build("/appserver/commodities/recommend");
	}

	public static String getRecommendCommdityByUserId() {
		return build("/appserver/commodities/recommend/user");
	}

	public static String getQrcodeLoginRecords() {
		return build("/appserver/qrcode/login/records");
	}

	public static String scannerLogin() {
		return build("/appserver/qrcode/login");
	}

	public static String scannerLoginSure() {
		return build("/appserver/qrcode/login/confirm");
	}

	public static String reportMsg() {
		return build("/appserver/messages/report");
	}

	public static String getUpdateUrl() {
		return build("/appserver/app/update");
	}

	public static String getNoteList() {
		return build("/appserver/notes");
	}

	public static String getDetailNoteInfo() {
		return build("/appserver/notes/detail");
	}

	public static String saveNoteInfo() {
		return build("/appserver/notes/save");
	}

	/**
	 * The note addresses share the "/appserver/notes" prefix; only their trailing segments tell
	 * them apart.
	 */
	public static String forceUpdateNote() {
		return build("/appserver/notes/update/force");
	}

	public static String delNoteInfo() {
		return build("/appserver/notes/delete");
	}

	public static String setNoteTop() {
		return build("/appserver/notes/top");
	}
}
