package com.galdarix.uhome.uplus.umeng;

import android.content.Context;

import com.galdarix.uhome.uplus.log.Log;
import com.umeng.analytics.MobclickAgent;

/**
 * Thin wrapper over MobclickAgent so screens log events through one place; the event id constants
 * below are passed to it unchanged.
 */
public class UMEvent {
	private final static String TAG = "UMEvent";
	
	/**
	 * Call once at startup, before any onEvent, onResume or onPause call.
	 */
	public static void init(final Context context) {
		Log.i(TAG, "init");
		// Automatic per-activity duration tracking is off, so page timing comes only from the
		// onResume and onPause calls below.
		// (The served analytics SDK names this setting PageMode.LEGACY_MANUAL and has no online
		// config update.)
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
		// The analytics SDK does not install its own crash handler here, so uncaught exceptions go
		// to whatever handler the app already has.
		MobclickAgent.setCatchUncaughtExceptions(false);
	}

	/**
	 * eventId is logged and then sent as-is; use one of the constants below so the same action
	 * always reports under the same id.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent eventId=" + eventId);

		MobclickAgent.onEvent(context, eventId);
	}
	
	public static void onResume(Context context) {
		// Must be paired with onPause from the same screen, or that page's duration is not closed.
		MobclickAgent.onResume(context);// 开始页面埋点
	}

	public static void onPause(Context context) {
		// Call from the same screen's onPause so every onResume has a matching end.
		MobclickAgent.onPause(context);// 结束页面埋点
	}
	
	/*************************************** event *******************************************/
	/*************************************** start  *******************************************/
	// 登录, 页面切换如下
	// 进入app
	public final static String ENTER_APP = "1001000000";
	// 点击登录
	public final static String CLICK_LOGIN = "1001002000";
	// 点击注册
	public final static String CLICK_REGISTER = "1001003000";
	// 进入login页面
	public final static String ENTER_LOGIN = "1001001000";
	// 自动登录
	public final static String AUTO_LOGIN = "1001004000";
	// 忘记密码
	public final static String FORGET_PASSWORD = "1001005000";
	// 进入默认页面（智能家居或者UPLus聊天页面）
	public final static String ENTER_DEFAULT_ACTIVITY = "1001006000";
	
	// app更新，点击下载
	public final static String UPDATE_DOWNLOAD = "1001006001";
	// app更新，点击稍后下载
	public final static String UPDATE_CANCLE = "1001006002";
	
	// 聊天, 页面切换如下
	// 点击了聊天按钮，进入聊天界面
	public final static String CLICK_CHAT = "1002000000";
	// 聊天界面加载成功
	public final static String CHAT_LOAD_SUCCESS = "1002000001";
	// 聊天界面加载失败
	public final static String CHAT_LOAD_FAILURE = "1002000002";
	// 退出聊天界面
	public final static String LEAVE_CHAT = "1002999999";
	// 点击语音播报
	public final static String CLICK_CHAT_DELIVER = "1002001000";
	// 点击客服
	public final static String CLICK_CHAT_CONTACT = "1002003000";
	// 点击小冰
	public final static String CLICK_CHAT_XIAOBING = "1002003001";
	
	// 控制, 页面切换如下
	// 点击控制按钮
	public final static String CLICK_CONTROL = "1004000000";
	// !!!-添加设备-!!!
	// 点击空调
	public final static String CLICK_AIRCONDITION = "1004001010";
	// 点击新风
	public final static String CLICK_AIRBOX = "1004001020";
	// 点击空气魔盒
	public final static String CLICK_AIRMAGIC = "1004001030";
	// 点击空气净化器
	public final static String CLICK_AIRCLEANER = "1004001040";
	// 点击冰箱
	public final static String CLICK_REFIRGERATOR = "1004001050";
	// 点击热水器
	public final static String CLICK_WARTER_HEATER = "1004001060";
	// 点击滚筒洗衣机
	public final static String CLICK_DRUM_WASHING_MACHINE = "1004001070";
	// 点击波轮洗衣机
	public final static String CLICK_PULSATOR_WASHING_MACHINE = "1004001080";
	// 点击血压仪
	public final static String CLICK_BLOODPRESURE = "1004001090";
	// 点击体脂秤
	public final static String CLICK_BODYFAT = "1004001100";
	// 点击消毒碗柜
	public final static String CLICK_DISINFECTIONCABINT = "1004001110";
	
	// !!!-第三方联动-!!！
	// ifttt 打开空调
	public final static String IFTTT_OPEN_AIRCONDITION = "1004007000";
	// ifttt 洁净空气
	public final static String IFTTT_CLEAN_AIR = "1004008000";
	// ifttt 打开空气魔盒
	public final static String IFTTT_OPEN_AIRMAGIC = "1004009000";
	
	// 设备管理
	public final static String CLICK_DEVICE_MANAGER = "1004003000";
	// 市场
	public final static String CLICK_MARKET = "1005000000";
	
	// 服务，页面切换如下
	// 点击服务按钮
	public final static String CLICK_SERVICE = "1003000000";
	// 产品
	public final static String SERVICE_PRODUCT = "1003001000";
	// 订单
	public final static String SERVICE_ORDER = "1003002000";
	// 报修
	public final static String SERVICE_FIX = "1003003000";
	// 点评
	public final static String SERVICE_EVALUATE = "1003004000";
	// 首页TopViewPager
	public final static String SERVICE_TOP_SCROLL_VIEW = "1003006000";
	// 专家建议点击事件埋点
	public final static String SERVICE_DOCTOR_ADVICE = "1003007000";
	// 健康咨询点击事件埋点
	public final static String SERVICE_HEALTH_ADVICE = "1003008000";
	// 美食控点击事件埋点
	public final static String SERVICE_FOOD = "1003009000";
	// 品牌点击事件埋点
	public final static String SERVICE_BRAND = "1003011000";
	// 社区点击事件埋点
	public final static String SERVICE_BBS = "1003012000";
	// 种园子点击事件埋点
	public final static String SERVICE_VEGETABLES = "1003010000";
	
	// 设置，页面切换如下
	// 点击个人中心按钮
	public final static String PERSONAL_SETTING = "1000900000";
	// 退出登录
	public final static String PERSONAL_LOGOUT = "1000999000";
	// 头像设置
	public final static String PERSONAL_AVATOR_SETTING = "1000901001";
	// 家庭管理
	public final static String PERSONAL_FAMILY_MANAGER = "1000902002";
	// 设备管理
	public final static String PERSONAL_DEVICE_MANAGER = "1000903003";
	// 我的名片
	public final static String PERSONAL_MY_CARD = "1000904004";
	// 系统设置
	public final static String PERSONAL_SYSTEM_SETTING = "1000905005";
	
	// home键被按压
	public final static String HOMEKEY_CLICK = "1000999998";
	// back键退出app
	public final static String BACKKEY_EXIT_APP = "1009999999";

	/*************************************** end *******************************************/

}
