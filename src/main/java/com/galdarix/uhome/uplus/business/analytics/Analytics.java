/*
 * Routes the app's analytics calls to UAnalytics, UMEvent or both, as chosen by the private
 * analyticsType field, and holds the event ID strings that callers pass as eventId. Each public
 * method reads analyticsType and forwards its own arguments to the selected back ends, so that
 * field is the one switch all of them share. init hands the selected back ends a Context, while
 * onEvent, onResume, onPause and onAppExit forward events, page changes and app exit through the
 * same selection. Page tracking skips the activities listed in PAGE_STATISTIC_EXCEPTION_ACTIVITY.
 * onClickNotifactionEvent builds a property map from the current user and configuration, then
 * sends it through the map form of onEvent.
 */
package com.galdarix.uhome.uplus.business.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used without instances and its routing choice applies to
 * the whole app.
 */
public class Analytics {

	/**
	 * Log tag for every message written here, including the error-level lines for rejected events.
	 */
	private static final String TAG = "Analytics";

	/**
	 * analyticsType is compared only against 1, 2 and 3, so any other value, such as this 0,
	 * matches no branch and no back end receives init, event, page or exit calls.
	 */
	public static final int ANALYTICS_NO = 0;
	/**
	 * 友盟或者uSDK使用
	 */
	private static int analyticsType = Analytics.ANALYTICS_UMENG_AND_USDK;
	/**
	 * Together with ANALYTICS_USDK (1) and ANALYTICS_UMENG_AND_USDK (3), these are the values
	 * analyticsType is compared against; analyticsType starts as 3 and nothing here assigns it
	 * again, so each dispatch takes the branch that calls both back ends.
	 */
	public static final int ANALYTICS_UMENG = 2;
	/**
	 * In this mode every method calls UAnalytics before UMEvent, except onAppExit, which calls
	 * only UAnalytics.
	 */
	public static final int ANALYTICS_UMENG_AND_USDK = 3;
	/**
	 * 使用UHome DeviceSDK 统计
	 */
	public static final int ANALYTICS_USDK = 1;
	/**
	 * 事件的ID和Map得到Key值
	 */
	public static final String ACTION_CODE_KEY = "actioncode";

	/** 不做页面统计的Activity **/
	private static final String[] PAGE_STATISTIC_EXCEPTION_ACTIVITY = { "com.galdarix.uhome.uplus.ui.UPlusMainActivity" };

	/**
	 * 统计的初始化
	 */
	public static void init(Context mContext) {
		// Logged before dispatch, so the init call shows in the log even when analyticsType
		// matches no back end.
		Log.i(TAG, "init");
		// Each back end's init receives the same Context; in mode 3 UAnalytics is initialised
		// before UMEvent.
		if (analyticsType == ANALYTICS_USDK) {
			UAnalytics.init(mContext);
		} else if (analyticsType == ANALYTICS_UMENG) {
			UMEvent.init(mContext);
		} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
			UAnalytics.init(mContext);
			UMEvent.init(mContext);
		}
	}

	/**
	 * 用户事件的统计都调用此方法。
	 */
	public static void onEvent(Context mContext, String eventId) {
		// A null or empty eventId is rejected with an error log and reaches no back end;
		// TextUtils.isEmpty treats null and "" the same.
		if (TextUtils.isEmpty(eventId)) {
			Log.e(TAG, "onEvent eventId=" + eventId);
		} else {
			Log.i(TAG, "onEvent eventId = " + eventId);
			// Events without properties go to UAnalytics.onClickEvent rather than
			// UAnalytics.onEvent, while UMEvent gets its plain onEvent.
			if (analyticsType == ANALYTICS_USDK) {
				UAnalytics.onClickEvent(mContext, eventId);
			} else if (analyticsType == ANALYTICS_UMENG) {
				UMEvent.onEvent(mContext, eventId);
			} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
				// There is no try/catch here, so in mode 3 an exception thrown by
				// UAnalytics.onClickEvent propagates to the caller before UMEvent is called.
				UAnalytics.onClickEvent(mContext, eventId);
				UMEvent.onEvent(mContext, eventId);
			}
		}
	}

	/**
	 * 用户统计事件并且可以定义事件相关属性数据。
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		// Needs both a non-empty eventId and a non-null map; an empty map still passes and is
		// forwarded as it is.
		if (!TextUtils.isEmpty(eventId) && map != null) {
			Log.e(TAG, "onEvent eventId=" + eventId + ", map=" + map);
			if (analyticsType == ANALYTICS_USDK) {
				// Unlike the single-argument form, this path uses UAnalytics.onEvent, which takes
				// the property map with the event.
				UAnalytics.onEvent(context, eventId, map);
			} else if (analyticsType == ANALYTICS_UMENG) {
				UMEvent.onEvent(context, eventId, map);
			} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
				UAnalytics.onEvent(context, eventId, map);
				UMEvent.onEvent(context, eventId, map);
			}
		} else {
			// Rejected calls write the same text at the same level as accepted ones, so the log
			// line alone does not show whether the event was sent.
			Log.e(TAG, "onEvent eventId=" + eventId + ", map=" + map);
		}
	}

	/**
	 * 在Activity的onResume()中调用
	 */
	public static void onResume(Context context) {
		// With a null context the exclusion check is skipped, and the null is still forwarded to
		// the back ends.
		if (context != null) {
			// getCanonicalName returns null for anonymous and local classes, which the exclusion
			// check treats as not excluded, so such activities are still tracked. Example: an
			// activity whose class is com.galdarix.uhome.uplus.ui.UPlusMainActivity matches the
			// only list entry and returns here without tracking.
			String activityName = context.getClass().getCanonicalName();
			if (isPageStatisticExcetpionClass(activityName)) {
				return;
			}
		}

		// onPause runs the same exclusion check, so an excluded activity gets neither a resume
		// call nor a pause call, and each back end still sees matching pairs.
		if (analyticsType == ANALYTICS_USDK) {
			UAnalytics.onResume(context);
		} else if (analyticsType == ANALYTICS_UMENG) {
			UMEvent.onResume(context);
		} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
			UAnalytics.onResume(context);
			UMEvent.onResume(context);
		}
	}

	/**
	 * 在Activity的onPause()中调用
	 */
	public static void onPause(Context mContext) {
		// Mirrors onResume with the same exclusion test and routing, so any activity skipped there
		// is skipped here too.
		if (mContext != null) {
			String activityName = mContext.getClass().getCanonicalName();
			if (isPageStatisticExcetpionClass(activityName)) {
				return;
			}
		}

		if (analyticsType == ANALYTICS_USDK) {
			UAnalytics.onPause(mContext);
		} else if (analyticsType == ANALYTICS_UMENG) {
			UMEvent.onPause(mContext);
		} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
			UAnalytics.onPause(mContext);
			UMEvent.onPause(mContext);
		}
	}

	/**
	 * 退出程序的时候调用
	 */
	public static void onAppExit(Context context) {
		// Exceptions from the exit call are caught and logged, so they never reach the caller's
		// exit path.
		try {
			// Only the UAnalytics branches make a call: in mode 2 no back end is told about exit,
			// and in mode 3 UMEvent is not called.
			if (analyticsType == ANALYTICS_USDK) {
				UAnalytics.onAppExit(context);
			} else if (analyticsType == ANALYTICS_UMENG) {

			} else if (analyticsType == ANALYTICS_UMENG_AND_USDK) {
				UAnalytics.onAppExit(context);
			}
		} catch (Exception e) {
			Log.e(TAG, "onAppExit error : " + e);
		}
	}

	private static boolean isPageStatisticExcetpionClass(String activityName) {
		// Defaults to false, so any name not in the list, including null or empty, keeps page
		// tracking on.
		boolean result = false;
		if (!TextUtils.isEmpty(activityName)) {
			// Exact, case-sensitive match, stopping at the first hit; with a single entry the scan
			// costs one equals call.
			for (int i = 0; i < PAGE_STATISTIC_EXCEPTION_ACTIVITY.length; i++) {
				if (PAGE_STATISTIC_EXCEPTION_ACTIVITY[i].equals(activityName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 所有聊天界面事件的Id
	 */
	/* 点击和发送数据 */
	public static final String CLICK_CHAT = "1002000000";
	/**
	 * These IDs are string constants passed as the eventId of onEvent, and the back ends receive
	 * the string itself, so changing a value changes what is reported under that name.
	 */
	public static final String CLICK_CHAT_XIAOBING = "1002003001";
	public static final String CLICK_CHAT_CONTACT = "1002003000";
	public static final String CLICK_CHAT_DELIVER = "1002001000";
	public static final String CHAT_LOAD_SUCCESS = "1002000001";
	public static final String CHAT_LOAD_FAILURE = "1002000002";
	public static final String LEAVE_CHAT = "1002999999";

	/**
	 * IFTTT相关事件的ID
	 */
	/* IFTTT */
	public static final String IFTTT_OPEN_AIRCONDITION = "1004007000";
	public static final String IFTTT_CLEAN_AIR = "1004008000";
	public static final String IFTTT_OPEN_AIRMAGIC = "1004009000";// 智能魔盒

	public static final String AUTO_LOGIN = "1001004000";
	/* 忘记密码 */
	public static final String FORGET_PASSWORD = "1001005000";
	/* 引导界面 Activity */
	public static final String ENTER_DEFAULT_ACTIVITY = "1001006000";
	/* 升级提示 */
	public static final String UPDATE_DOWNLOAD = "1001006001";
	public static final String UPDATE_CANCLE = "1001006002";

	/* 市场更新 */
	public static final String UPDATE_DOWNLOAD_FORCE = "1005009010";
	public static final String UPDATE_CHOOSE = "1005009020";
	public static final String UPDATE_CANCLE_CHOOSE = "1005009030";

	/* 消息通知与群聊 */

	public static final String EVENT_CLICK_NOTIFACTION = "e_iosmsg_feed";
	/**
	 * Not every ID is numeric; these named IDs go through onEvent the same way, and
	 * EVENT_CLICK_NOTIFACTION is the one onClickNotifactionEvent sends with its property map.
	 */
	public static final String EVENT_GROUP_CLICK = "e_im";

	/* 群组详情 */
	public static final String GROUP_DETAILS_JINGHUA = "1002100017";
	public static final String GROUP_DETAILS_GONGGAO = "1002100018";
	public static final String GROUP_DETAILS_ADDIN = "1002100019";
	public static final String GROUP_DETAILS_ADDIN_XQ = "1002100020";
	public static final String GROUP_DETAILS_ERWEIMA = "1002100021";
	public static final String GROUP_DETAILS_ERWEIMA_SHARE = "1002100022";
	public static final String GROUP_DETAILS_EXIT = "1002100023";
	public static final String GROUP_IM_ZHEDIE_GONGGAO = "1002100014";
	public static final String GROUP_IM_ZHEDIE_JINGHUA = "1002100013";
	public static final String GROUP_IM_ZHEDIE_SANJIAO = "1002100012";
	public static final String GROUP_IM_RIGHT_DATA = "1002100015";
	public static final String GROUP_IM_MESSAGE = "1002100016";

	/**
	 * Both onEvent forms check an eventId only for emptiness, so these named IDs are accepted like
	 * the numeric ones.
	 */
	public static final String EVENT_USER_CLICK = "t_user_click";
	public static final String EVENT_USER_START = "t_user_start";

	/* 群主页之家庭圈 */
	public static final String FAMILY_CIRCLE_HOME = "1002100034";
	public static final String FAMILY_CIRCLE_EDIT_PUBLISH = "1002100025";
	public static final String FAMILY_CIRCLE_LIST_PUBLISH = "1002100028";

	public static final String FAMILY_CIRCLE_FAVOURTE = "1002100027";
	public static final String FAMILY_CIRCLE_COMMENT = "1002100029";
	public static final String FAMILY_CIRCLE_CANCEL = "1002100026";

	/* 社区 */
	public static final String COMMUNITY_NEWEST = "1002100035";
	public static final String COMMUNITY_HOTTEST = "1002100036";
	public static final String COMMUNITY_NEWEST_PULL_REFRESH = "1002100037";
	public static final String COMMUNITY_HOTEST_PULL_REFRESH = "1002100038";
	public static final String COMMUNITY_MY = "1002100039";
	public static final String COMMUNITY_POP = "1002100040";
	public static final String COMMUNITY_POP_TXT = "1002100041";
	public static final String COMMUNITY_POP_PIC = "1002100042";
	public static final String COMMUNITY_POP_LINK = "1002100043";

	/* 推荐群组 */
	public static final String QUNZU_TUIJIAN_POSITION1 = "1002100001";
	public static final String QUNZU_TUIJIAN_POSITION2 = "1002100002";
	public static final String QUNZU_TUIJIAN_POSITION3 = "1002100003";
	public static final String QUNZU_TUIJIAN_POSITION4 = "1002100004";
	public static final String QUNZU_TUIJIAN_POSITION5 = "1002100005";
	public static final String QUNZU_TUIJIAN_POSITION6 = "1002100006";
	public static final String QUNZU_TUIJIAN_CHANGE = "1002100007";
	public static final String QUNZU_TUIJIAN_JOININ = "1002100008";

	/* 群组广场 */
	public static final String QUNZU_GUANGCHANG = "1002100009";
	public static final String QUNZU_NOTICE = "1002100010";
	public static final String QUNZU_GUANGCHANG_SEARCH = "1002100011";

	/* 服务界面事件 */
	public static final String SERVICE_PRODUCT = "1003001000";
	public static final String SERVICE_BRAND = "1003011000";
	public static final String SERVICE_BBS = "1003012000";
	public static final String SERVICE_TOP_SCROLL_VIEW = "1003006000";
	public static final String SERVICE_AD_1 = "1003006005";
	public static final String SERVICE_AD_2 = "1003006006";
	public static final String SERVICE_AD_3 = "1003006007";
	public static final String SERVICE_AD_4 = "1003006008";
	public static final String SERVICE_AD_5 = "1003006009";
	public static final String SHARE_WEIXIN_MY_FRIENDS = "1003006002";
	public static final String SHARE_WEIXIN_FRIENDS_QUAN = "1003006003";
	public static final String SHARE_WEIBO = "1003006004";
	public static final String SHARE_SUCCESS = "1003006005";
	public static final String SHARE_FAILURE = "1003006999";

	/* 云服务 */
	public static final String SERVICE_EMC = "1003000100";

	public static final String SERVICE_ECOSPHERE_1 = "1003201001";
	public static final String SERVICE_ECOSPHERE_2 = "1003201002";
	public static final String SERVICE_ECOSPHERE_3 = "1003201003";
	public static final String SERVICE_ECOSPHERE_4 = "1003201004";
	public static final String SERVICE_ECOSPHERE_5 = "1003201005";
	public static final String SERVICE_ECOSPHERE_6 = "1003201006";
	public static final String SERVICE_ECOSPHERE_7 = "1003201007";
	public static final String SERVICE_ECOSPHERE_8 = "1003201008";
	public static final String SERVICE_RECOMMEND_1 = "1003202001";
	public static final String SERVICE_RECOMMEND_2 = "1003202002";
	public static final String SERVICE_RECOMMEND_3 = "1003202003";
	public static final String SERVICE_RECOMMEND_4 = "1003202004";
	public static final String SERVICE_RECOMMEND_5 = "1003202005";
	public static final String SERVICE_RECOMMEND_6 = "1003202006";

	/* 【洗衣水机】 */
	public static final String SERVICE_WATER_MAP = "1003013000";
	public static final String SERVICE_WATER_DIY = "1003014000";
	public static final String SERVICE_WATER_TOGETHER = "1003015000";
	public static final String SERVICE_WASH_GUIDE = "1003019000";
	public static final String SERVICE_WASH_TECHNOLOGY = "1003018000";
	public static final String SERVICE_WASH_ESOTERICA = "1003017000";
	public static final String SERVICE_WASH_ENCYCLOPEDIA = "1003016000";
	public static final String SERVICE_WASH_PK = "1003020000";
	public static final String SERVICE_WASH_FANS = "1003021000";

	/* 【智慧饮食】 */
	public static final String SERVICE_WISDOM_FOOD = "1003022000";
	public static final String SERVICE_WINE_RECOMMEND = "1003023000";
	public static final String SERVICE_EATING_METHOD = "1003024000";
	public static final String SERVICE_VEGETABLES = "1003010000";
	public static final String SERVICE_FOOD = "1003009000";
	public static final String SERVICE_MY_INGREDIENTS = "1003025000";
	public static final String SERVICE_I_WILL_EAT = "1003026000";

	/* 【户外空气】 */
	public static final String SERVICE_OUTDOOR_AIR = "1003027000";
	public static final String SERVICE_COMMDOTY_RECOMMEND1 = "1003305001";
	public static final String SERVICE_COMMDOTY_RECOMMEND2 = "1003305002";
	public static final String SERVICE_COMMDOTY_RECOMMEND3 = "1003305003";
	public static final String SERVICE_COMMDOTY_RECOMMEND4 = "1003305005";
	public static final String SERVICE_COMMDOTY_RECOMMEND5 = "1003305006";
	public static final String SERVICE_COMMDOTY_RECOMMEND_MORE = "1003305004";
	/* 线上订单 */
	public static final String SERVICE_ORDER = "1003302000";
	public static final String SERVICE_HEALTH_ADVICE = "1003008000";
	public static final String SERVICE_DOCTOR_ADVICE = "1003007000";
	public static final String SERVICE_REDUCE_WEIGHT = "1003031000";
	public static final String SERVICE_EVALUATE = "1003004000";
	public static final String SERVICE_APPLY_SERVICE = "1003303000";
	public static final String SERVICE_FIX = "1003003000";
	public static final String SERVICE_U_DYNAMIC_NEWS = "1003100006";

	/* 【海尔云服务】--> 【服务界面天气卡片】 */
	public static final String SERVICE_WEATHER_CITY = "1003301001";
	public static final String SERVICE_WEATHER_DETAIL = "1003301002";
	/* 【海尔云服务】--> 【我的服务卡片】 */
	public static final String SERVICE_DEVICE_DETAIL1 = "1003304001";
	public static final String SERVICE_DEVICE_DETAIL2 = "1003304002";
	public static final String SERVICE_DEVICE_MORE = "1003304003";

	/* 海尔市场 */
	public static final String MARKET_COMMODITY_RECOMMEND1 = "1005101001";
	public static final String MARKET_COMMODITY_RECOMMEND2 = "1005101002";
	public static final String MARKET_COMMODITY_RECOMMEND_MORE = "1005101003";
	public static final String MARKET_APP_RECOMMEND = "1005301000";
	public static final String MARKET_HAIER_MALL = "1005201000";
	public static final String MARKET_CREDIT_MALL = "1005006000";
	public static final String MARKET_U_MALL = "1005005000";
	public static final String MARKET_ZCH = "1005009050";
	public static final String MARKET_HDH = "1005009040";
	public static final String MARKET_CK = "1005007000";

	/* 个人中心 */
	public static final String PERSONAL_SETTING = "1000900000";
	public static final String PERSONAL_AVATOR_SETTING = "1000901001";
	public static final String PERSONAL_FAMILY_MANAGER = "1000902002";
	public static final String PERSONAL_DEVICE_MANAGER = "1000903003";
	public static final String PERSONAL_DEVICE_MANAGER_CELLAR = "1000903004";
	public static final String PERSONAL_MY_CARD = "1000904004";
	public static final String PERSONAL_SYSTEM_SETTING = "1000905005";
	public static final String PERSONAL_OWN_INFO = "1000906006";
	public static final String PERSONAL_ADD = "1000907007";
	public static final String PERSONAL_FEEDBACK = "1000909009";
	public static final String PERSONAL_MY_ORDER = "1000908008";
	public static final String PERSONAL_LOGOUT = "1000999000";
	public static final String PERSONAL_MY_COUPON = "1000917024";
	public static final String PERSONAL_UPLUS_MALL_COUPON = "1000917025";
	public static final String PERSONAL_HAIBEI_COUPON = "1000917026";
	public static final String PERSONAL_HEALTH_CENTER = "1000918006";

	/* 记事本 */
	public static final String NOTEBOOK = "1000916016";
	public static final String NOTEBOOK_SINGLE_PRODUCT_ENTRY = "1000916017";
	public static final String NOTEBOOK_NEW_SAVE = "1000916018";
	public static final String NOTEBOOK_EDIT_SAVE = "1000916019";
	public static final String NOTEBOOK_DELETE_SUCCESS = "1000916020";
	public static final String NOTEBOOK_EVENT_LIST = "1000916021";
	public static final String NOTEBOOK_REMIND_CLOSED = "1000916022";
	public static final String NOTEBOOK_REMIND_DELAYED = "1000916023";

	/* 消息中心与健康中心 */
	public static final String MSG_CENTER = "1000918005";

	/* 点击和发送数据 */
	public static final String CLICK_LOGIN = "1001002000";

	public static final String LOGIN_SUCCESS = "1001002001";
	public static final String LOGIN_FAIL = "1001002002";
	public static final String REGISTER_INPUT_INVITE = "1001002003";
	public static final String ENTER_QUICK_LOGIN = "1001002004";
	public static final String CLICK_LOGIN_BACK = "1001002005";

	/* 注册 */
	public static final String CLICK_REGISTER = "1001003000";
	public static final String REGISTER_SUCCESS = "1001003001";
	public static final String REGISTER_FAIL = "1001003002";

	/* 主页面 */
	public static final String CLICK_CONTROL = "1004000000";
	public static final String CLICK_DEVICE_MANAGER = "1004003000";

	/* 智能控制-gallery */
	public static final String CLICK_AIRCONDITION = "1004001010";
	public static final String CLICK_AIRBOX = "1004001020";
	public static final String CLICK_AIRMAGIC = "1004001030";
	public static final String CLICK_AIRCLEANER = "1004001040";
	public static final String CLICK_REFIRGERATOR = "1004001050";
	public static final String CLICK_WARTER_HEATER = "1004001060";
	public static final String CLICK_DRUM_WASHING_MACHINE = "1004001070";
	public static final String CLICK_PULSATOR_WASHING_MACHINE = "1004001080";
	public static final String CLICK_BLOODPRESURE = "1004001090";
	public static final String CLICK_BODYFAT = "1004001100";
	public static final String CLICK_RANGEHOOD = "1004001110";
	public static final String CLICK_DISINFECTIONCABINT = "1004001120";
	public static final String CLICK_WASHER = "1004001130";
	public static final String CLICK_WINE_CABINET = "1004001170";
	
	/* 洗涤 */
	public static final String CLICK_WASH_BUCKET = "1004129030";
	public static final String CLICK_WASH_STEEP = "1004129033";
	public static final String CLICK_WASH_APPOINTMENT = "1004129033";
	/* 太阳能热水器 */
	public static final String SOLAR_WATER_HEATER = "1004001190";
	public static final String SOLAR_WATER_HEATER_POWER_ON = "1004001191";
	public static final String SOLAR_WATER_HEATER_TEMPERATURE = "1004001192";
	public static final String SOLAR_WATER_HEATER_3D_QUICK_HEAD = "1004001193";
	public static final String SOLAR_WATER_HEATER_FEN_REN = "1004001194";
	public static final String SOLAR_WATER_HEATER_MORNING = "1004001195";
	public static final String SOLAR_WATER_HEATER_NIGHT = "1004001196";
	public static final String SOLAR_WATER_HEATER_24HOURS = "1004001197";
	
	/* 智能控制-冰箱功能 */
	/* 直冷冷藏 */
	public static final String FRIDGE_REFRIGERATION = "1004001051";
	/* 智能变频 */
	public static final String FRIDGE_CHANGE_TEM = "1004001052";
	/* 假日模式 */
	public static final String FRIDGE_HOLIDAY = "1004001053";
	/* 开门存AI */
	public static final String FRIDGE_OPEN_SMART = "1004001054";
	/* 速冻 */
	public static final String FRIDGE_FREEZE_QUICKLY = "1004001055";
	/* 速凉 */
	public static final String FRIDGE_COOL_QUICKLY = "1004001056";
	/* 净味保湿 */
	public static final String FRIDGE_PURIFY = "1004001057";
	/* 强力净化 */
	public static final String FRIDGE_PURIFY_STRONGLY = "1004001058";

	/* 智能控制-洗衣机弹出窗 */
	public static final String WASHER_PULSATOR = "1004001131";
	public static final String WASHER_DRUM = "1004001132";
	public static final String WASHER_DOUBLE_PULSATOR = "1004001133";

	/* 智能控制-热水器的SwitchButton */
	public static final String WATER_HEATER_SWITCH = "1004001141";

	/* 智能控制-益诚血糖仪功能 */
	public static final String YICHENG_GLUCOMETER_MEASURE = "1004001151";
	public static final String YICHENG_GLUCOMETER_HISTORY = "1004001152";
	public static final String YICHENG_GLUCOMETER_SUGGEST = "1004001153";
	public static final String CLICK_YICHENG_GLUCOMETER = "1004001150";
 
	/* 智能控制-热泵热水器 */
	public static final String CLICK_HEAT_PUMP_WATER_HEATER = "1004001160";
	public static final String CLICK_HEAT_PUMP_WATER_HEATER_START = "1004001161";
	public static final String CLICK_HEAT_PUMP_WATER_HEATER_TEMPERATURE = "1004001162";
	public static final String CLICK_HEAT_PUMP_WATER_HEATER_DUAL_SPEED_THERMAL_SWITCH = "1004001163";
	public static final String CLICK_HEAT_PUMP_WATER_HEATER_WATER_IN_THE_MORNING = "1004001164";
	public static final String CLICK_HEAT_PUMP_WATER_HEATER_EVENING_WATER = "1004001165";

	/** 系统返回按钮 退出 **/
	public static final String BACKKEY_EXIT_APP = "1009999999";

	/** 进入各TAB埋点 **/
	public static final String ENTER_APP = "1001000000";// 添加app启动统计
	public static final String ENTER_LOGIN = "1001001000";
	public static final String CLICK_SERVICE = "1003000000";
	public static final String CLICK_MARKET = "1005000000";

	/** 分享按钮点击埋点 **/
	public static final String CLICK_SHARE = "1003006001";

	/** 服务社区精华 **/
	public static final String FUWU_SHEQU_JINGHUA_LOCATION1 = "1003500001";
	public static final String FUWU_SHEQU_JINGHUA_LOCATION2 = "1003500002";

	/** scan **/
	public static final String SERVICE_SCAN = "1003600001";

	/** 每日签到 **/
	public static final String MY_DAY_SIGN = "1006000001";

	/** Home键点击 **/
	public static final String HOMEKEY_CLICK = "1000999998";

	/** 请求code开始和结束的埋点 **/
	public static final String REQUEST_CODE = "1000910010";
	public static final String REQUEST_CODE_PAGE_CODE_EXCHANGE = "1000911011";
	public static final String REQUEST_CODE_PAGE_WEIBO_SHARE = "1000912012";
	public static final String REQUEST_CODE_PAGE_WEIXIN_SHARE = "1000913013";
	public static final String REQUEST_CODE_PAGE_FRIEND_SHARE = "1000914014";
	public static final String REQUEST_CODE_PAGE_EXCHANGE = "1000915015";

	/** 市场顶部视图 **/
	public static final String CLICK_MARKET_TOP_VIEW = "1005001000";

	/**
	 * Every constant here is a compile-time String constant, so Java inlines its value into the
	 * calling classes; after a value changes, those callers must be recompiled before they send
	 * the new ID.
	 */
	public static final String CLICK_BONG = "1004001180";
	public static final String CLICK_BONG_CONTROL = "1004001181";
	
	public static final String CLICK_HAIER_ROUTER = "1004001182";
	public static final String CLICK_HAIER_ROUTER_CONTROLLER = "1004001183";
	
	/* 酒柜 */
	public static final String CLICK_WINE_CABINET_TEMPERATURE_SETTING = "1004001171";
	public static final String CLICK_WINE_CABINET_SELECT_TYPE = "1004001172";
	public static final String CLICK_WINE_CABINET_LIGHT_AIR_LIGHT = "1004001173";
	public static final String CLICK_WINE_CABINET_ELECTRONIC_MANUAL = "1004001174";
	public static final String CLICK_WINE_CABINET_ELECTRONIC_MANUAL_PAGE_TURNING = "1004001175";
	public static final String CLICK_WINE_CABINET_ELECTRONIC_MANUAL_RETURN_CONTROL_PAGE = "1004001176";
	
	/** 数据填写不全点击登录时 **/
	public static final String ALT_NULL_USERID = "1001002009";

	/** 用户点击的消息通知统计 **/
	public static void onClickNotifactionEvent(Context mContext, String pushid) {
		// Starts empty, so the map always holds a userId entry; it stays empty unless UserManager
		// reports a logged-in user.
		String userId = "";
		if (UserManager.getInstance(mContext).isLogin(mContext)) {
			// getCurrentUser is reached only after isLogin returned true for the same Context.
			userId = UserManager.getInstance(mContext).getCurrentUser().getId();
		}
		// clientId is read from a new ConfigurationUtils built from the caller's Context on each
		// notification click.
		ConfigurationUtils conUtils = new ConfigurationUtils(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		// userId, clientId and pushId form the property set for the notification event; pushid is
		// stored as given, and a HashMap accepts a null value.
		map.put("userId", userId);
		map.put("clientId", conUtils.clientId);
		map.put("pushId", pushid);
		// The map is never null and EVENT_CLICK_NOTIFACTION is non-empty, so this call always
		// passes the checks in the map form of onEvent and reaches the selected back ends.
		onEvent(mContext, EVENT_CLICK_NOTIFACTION, map);
	}
}
