/*
 * Holds error codes and their matching message texts for the uplus data layer as public static
 * String constants. Each code from 1001 to 1019 has a sibling _INFO constant with the text to
 * show, so code that reports a code can pick up its message by the paired name. Device search uses
 * a separate 2000 range. The 99998 and 99999 codes stand apart as general request and parsing
 * failures. The codes are strings, not numbers, so they must be compared with equals rather than
 * ==.
 */
package com.galdarix.uhome.uplus.data;

public class ErrorConstants {
	/**
	 * The timeout code is the only code outside the numbered ranges. Like the two 9999x codes, it
	 * has no paired _INFO text.
	 */
	public final static String TIMEOUT_ERROR="0";
	public final static String LOGIN_NAME_FORMAT_ERROR="1001";//loginName不合法
	public final static String LOGIN_NAME_FORMAT_INFO="LoginName不合法";
	public final static String EMAIL_MOBILE_NULL_ERROR="1002";//email和Mobile为空
	public final static String EMAIL_MOBILE_NULL_INFO="Email和Mobile为空";
	public final static String PASSWORD_NULL_ERROR="1003";//密码为空
	public final static String PASSWORD_NULL_INFO="密码为空";
	public final static String PASSWORD_FORMAT_ERROR="1004";//密码不合法
	public final static String PASSWORD_FORMAT_INFO="密码不合法";
	public final static String EMAIL_FORMAT_ERROR="1005";//邮箱错误
	public final static String EMAIL_FORMAT_INFO="Email不合法";
	public final static String MOBILE_FORMAT_ERROR="1006";//手机号错误
	public final static String MOBILE_FORMAT_INFO="Mobile(手机号)不合法";
	public final static String ACC_TYPE_ERROR="1007";//AccType不合法
	public final static String ACC_TYPE_INFO="AccType不合法";
	public final static String LOGIN_ID_NULL_ERROR="1008";//LoginId为空
	public final static String LOGIN_ID_NULL_INFO="LoginId为空";
	public final static String THIRDPARTY_LOGIN_ERROR="1009";//第三方登录错误
	public final static String THIRDPARTY_LOGIN_INFO="第三方登录错误";
	public final static String LOGIN_TYPE_ERROR="1010";//loginType(登录类型)错误
	public final static String LOGIN_TYPE_INFO="loginType(登录类型)错误";
	public final static String LOGIN_NAME_NULL_ERROR="1011"; //loginName为空
	public final static String LOGIN_NAME_NULL_INFO="loginName为空";
	public final static String VALIDATE_TYPE_ERROR="1012";//验证类型错误
	public final static String VALIDATE_TYPE_INFO="验证类型错误";
	public final static String VALIDATE_SCENE_ERROR="1013";//验证场景错误
	public final static String VALIDATE_SCENE_INFO="验证场景错误";
	public final static String SEND_TO_ERROR="1014";//发送地址错误
	public final static String SEND_TO_INFO="发送地址错误";
	public final static String UVC_NULL_ERROR="1015";//验证码为空
	public final static String UVC_NULL_INFO="验证码为空";
	public final static String TRANSACTION_ID_NULL_ERROR="1016";//TransactionId为空
	public final static String TRANSACTION_ID_NULL_INFO="TransactionId为空";
	public final static String CONFIGURATION_NULL_ERROR="1017";//配置(appKey/appVersion/appId)缺失
	public final static String CONFIGURATION_NULL_INFO="配置(appKey/appVersion/appId)缺失";
	public final static String PARAMETER_NULL_ERROR="1018";//参数缺失
	public final static String PARAMETER_NULL_INFO="参数缺失";
	public final static String NETWORN_NONE_ERROR="1019";
	public final static String NETWORN_NONE_INFO="当前网络不可用，请查看网络连接";
	/**
	 * The two 9999x codes have no _INFO partners, so code that reports them must supply its own
	 * message.
	 */
	public final static String REQUEST_PRAMATER_ERROR="99998";//请求数据错误
	public final static String PARSE_JSON_ERROR="99999";//解析JSON错误

	/**
	 * Device-search errors start their own 2000 range; 2001 pairs with NO_DEVICE_FOUND_INFO.
	 */
	public static final String NO_DEVICE_FOUND_ERROR = "2001";//没有搜索到新设备
	public static final String NO_DEVICE_FOUND_INFO = "没有搜索到新设备";

}
