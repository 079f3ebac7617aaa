/*
 * Collects the string constants the app shares across classes: preference keys, flag names, action
 * names and a few plain values. The keys are only labels, and other code pairs them with a storage
 * call, as LoggerUtil does with KEY_USER_ID and MyLocation does with MY_LOCATION_LAT and
 * MY_LOCATION_LNG through PreferencesUtils. Every value is a compile-time constant string, so its
 * text is built into each class that uses it, and a changed value reaches a caller only after that
 * caller is rebuilt. Keep the values distinct, because two constants with the same text would read
 * and write the same stored entry.
 */
package com.galdarix.uhome.uplus.util;

/**
 * application constants
 */
public class HTConstants {

    /**
     * Fixed at true and not changeable at run time, so any check of it takes its debug path until
     * this line is edited and the app is rebuilt.
     */
    public static final boolean DEBUG = true;

    /**
     * The value, not the constant's name, is the text stored and looked up, so renaming a constant
     * is harmless. Editing a value leaves anything saved under the old text unreachable.
     */
    public static final String KEY_AUTO_LOGIN = "autoLogin";

    /**
     * current user is 360 login
     */
    public static final String KEY_CURRENTUSER_360USER = "currentUserIs360User";

    /**
     * current user is manger
     */
    public static final String KEY_CURRENT_USER_IS_MANAGER = "currentUserIsManager";

    public static final String KEY_LOGIN_NAME = "loginName";

    public static final String KEY_LOGIN_ID = "loginId";

    public static final String KEY_SEQUENCE_ID = "sequenceId";

    // 360 access token
    public static final String KEY_TOKEN_360USER = "token";

    public static final String KEY_OPENID_360USER = "openId";

    public static final String KEY_OFF_USER_ID = "offUserId";

    /**
     * The stored key is the exact text MobileRegistedFlag, which is capitalised unlike most keys
     * here. Lookups match case exactly, so a lowercase spelling elsewhere would miss this entry.
     */
    public static final String KEY_REGISTED = "MobileRegistedFlag";

    public static final String KEY_CLIENT_ID = "cid";

    public static final String KEY_SDK_CLIENT_ID = "sdkcid";

    public static final String KEY_PINGTEST_TIME = "pingtestTime";

    /**
     * 第一次登陆后，呈现新手导航
     */
    public static final String HAD_SHOW_GUIDE_PAGE = "dev_list_guide_page";

    /**
     * 设备分享：第一次进入设备分享页面，呈现导航
     */
    public static final String FIRST_SHARE_DEVICE_GUIDE = "first_share_device_guide";

    /**
     * Deprecation only produces a warning at each use; the key still works, and removing it would
     * break any caller that still names it.
     */
    @Deprecated
    public static final String KEY_HOME_ID = "homeId";

    @Deprecated
    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_ACCESS_TOKEN = "accessToken";

    public static final String KEY_APP_ID = "appId";

    public static final String KEY_APP_KEY = "appKey";

    public static final String KEY_RETURN_CODE = "retCode";

    public static final String KEY_RETURN_INFO = "retInfo";

    public static final String KEY_RECIPE_LOAD_SUCCESS = "recipe_load_success";
    public static final String KEY_LOAD_SUCCESS = "load_success";

    public static final String KEY_NEW_EMC = "new_emc";

    /**
     * Still read by LoggerUtil.upLoadLogger despite the deprecation: it supplies the user ID for
     * each uploaded log record when someone is logged in, so changing this value changes what
     * those records carry.
     */
    @Deprecated
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_HSHELL_INCOME = "income";
    public static final String KEY_HSHELL_CONSUME = "consume";
    public static final String KEY_HSHELL_CREATE_DATE = "createDate";

    @Deprecated
    public static final String KEY_USER_STATUS = "userStatus";

    /**
     * Stores under key_user_first_login, an entry separate from CURRENT_USER_FRIST, whose value is
     * firstLogin. The two similar names never share data.
     */
    public static final String KEY_USER_FIRST_LOGIN = "key_user_first_login";

    /**
     * 最后一次提交Reg007服务的用户名
     */
    public static final String LAST_REG007_SUBMIT_ACCOUNTS = "last_reg007_submit_account";

    /**
     * 用户手机号
     */
    @Deprecated
    public static final String KEY_MOBILE = "mobile";

    /**
     * 用户头像
     */
    @Deprecated
    public static final String KEY_AVATAR = "userAvatar";

    public static final String KEY_TRANSACTION_ID = "transactionId";

    /*****************************************************************************
     * Chinese Medicine Part
     */
    public static final String KEY_SD_TOKEN = "sdToken";

    public static final String KEY_SD_APP_NAME = "sdAppName";

    /**
     * location city list update time
     */
    public final static String KEY_CITY_LIST_VERSION = "cityListVersion";

    /**************** 360User ************************/

    public final static String KEY_CO_SESSION_ID = "coSessionId";

    public final static String KEY_DEVICEMAC_360USER = "deviceMac";

    public final static String KEY_360USER_ID = "360userId";

    /**************** AMap ************************/

    public final static String MY_LOCATION_LAT = "myLocationLat";

    /**
     * MyLocation writes MY_LOCATION_LAT and this key as decimal strings and parses them back with
     * Double.valueOf when it is constructed. A non-numeric entry under either key makes that
     * constructor throw NumberFormatException.
     */
    public final static String MY_LOCATION_LNG = "myLocationLng";

    public final static String WEATHER_CITY = "weatherCity";

    public final static String WEATHER_CITY_CODE = "weatherCityCode";

    public final static String WEATHER_TEMPERATURE = "weatherTemperature";

    public final static String WEATHER_CONTENT = "weatherContent";

    public final static String WEATHER_DISTRICT = "weatherDistrict";

    public final static String WEATHER_ICN = "weatherIcn";

    public final static String WEATHER_AIR_QUANLITY = "weatherAirQuanlity";

    public final static String WEATHER_PM25 = "weatherPm25";

    public final static String WEATHER_PM25_ICN = "weatherPm25Icn";

    public final static String WEATHER_LAT = "weatherLat";

    public final static String WEATHER_LNG = "weatherLng";

    public final static String WEATHER_DATE = "weatherDate";

    public final static String PERSON_RECOMM_MORE_LINK = "personRecommMoreLink";

    public final static String KEY_WRISTBAND_AIRCONDITION_DEFAULT = "wristband_aircondition_default";

    public final static String KEY_WAKE_UP_TIME = "wake_up_time";

    public final static String KEY_QUANTITY = "quantity";

    public static final String KEY_READ_DEVICE = "key_read_device";

    public static final String KEY_UNBINDING_DEVICE = "key_unbinding_device";

    public static final String KEY_DEVICE_ADDDEVICE_SWITCH = "add_device_switch";

    public static final String KEY_HSHELLS = "hShells"; // 商毫收入和签到数

    public static final String KEY_IM_BIND = "imBind"; // 登陆成社区激光绑定

    public static final String KEY_IM_HUANXIN_LOGIN = "imHuanxinLogin";

    public static final String KEY_CHAT_IMG_URL = "image_url";

    public static final String KEY_CHAT_THUMB_IMG_URL = "image_thumb_url";

    public static final String KEY_GROUP_CHAT = "key_group_chat";

    public static final String KEY_GROUP_ESSENCE = "key_group_essence"; // 精华话题标志

    public static final String KEY_GROUP_INFO = "key_group_info"; // 成员信息

    public static final String KEY_GROUP_RESOURCE = "key_group_resource"; // 圈子信息

    public static final String KEY_IM_KF_SWITCH = "kf_switch"; // 是否启动客服开关

    public static final String KEY_IM_XN_DEFAULT_MSG_SWITCH = "xn_default_msg_switch";

    public static final String KEY_IS_FIRST_ENTRY_IM_XN = "is_first_entry_xn"; // 是否是第一次进入小韩初始化环信连接

    public static final String KEY_FROM_CODE = "from_code"; // 扫描二维码进入app时传入的渠道编码

    public static final String KEY_INVITATION_CODE = "invitation_code"; // 邀请码

    public static final String KEY_SHAKE_SET_SWITCH = "shake_set_switch"; // 摇一摇开关

    public static final String KEY_SHAKE_SET_WAIT_TIME = "shake_set_wait_time";

    public static final String KEY_NOTE_SYNC = "note_sync";

    public static final String KEY_NOTE_VERSION = "note_version";

    public static final String KEY_NOTE_DEV_TYPE_VERSION = "note_dev_type_version";

    public static final String KEY_CREDIT_MAL_VERSION = "credit_mall_version";

    public static final String KEY_U_MALL_VERSION = "u_mall_version"; // U+商城版本号

    public static final String KEY_MIAO_ZHEN = "miao_zhen"; // 喵珍本地复制开关

    public static final String KEY_ADDRESS_ALL_INSERT = "addr_all_insert";

    public static final String KEY_ADDRESS_MANAGER_VERSION = "addr_manager_version";

    /**
     * Unlike the other keys here, this value ends in an underscore, so any text appended to it
     * forms a separate key for each suffix.
     */
    public static final String CMS_SWITCH_CACHED_FLAG = "cms_switch_cached_";

    public static final String KEY_BT_SCAN_THIRD_ID = "bt_scan_third_id"; // 缓存第三方蓝牙BroadcastHouseId

    /**
     * 浴霸页面常用模式
     */
    public static final String KEY_GUIDE_FOR_DEVICE = "guide_for_device";

    public static final String KEY_GUIDE_FOR_DEVICE_DETAIL = "guide_for_device_detail";

    public static final String KEY_GET_DEVICE_REPEAT = "key_get_device_repeat";

    public static final String KEY_COMMUNITY_NOTICE = "community_notice";

    public static final String KEY_LOGIN_ACCOUNT = "account"; // 登录使用的账号

    public static final String KEY_LOGIN_ACCOUNT_QUICK = "accountQuick";

    public static final String KEY_PASSWORD = "password";

    /**
     * Action
     */
    public static final String ACTION_HOME_CHANGED = "com.galdarix.uhome.uplus.home_changed";

    /**
     * Action values carry the app's package prefix and are matched as exact strings, so a sender
     * and a receiver must both use the same constant for a notification to arrive.
     */
    public static final String ACTION_MANAGER_CHANGED = "com.galdarix.uhome.uplus.manager_changed";

    public static final String ACTION_MEMBER_LIST_CHANGED = "com.galdarix.uhome.uplus.member_list_changed";

    public static final String ACTION_DEVICE_LIST_CHANGED = "com.galdarix.uhome.uplus.device_list_changed";

    public static final String ACTION_MEMBER_PROVIDER_CHANGED = "com.galdarix.uhome.uplus.member_provider_changed";

    public static final String ACTION_SDK_SESSION_EXCEPTION = "com.galdarix.uhome.uplus.sdk_session_exception";

    public static final String ACTION_SDK_DEVICE_EXCEPTION = "com.galdarix.uhome.uplus.sdk_device_exception";

    public final static String CHAT_INTERCEPT_DATE = "chat_intercept_date";

    public final static String DEVICE_TIP_DATE = "deviceTipDate";

    public final static String DEVICE_CHOOOSE_TIP = "deviceChooseTip";

    public static final String CURRENT_USER_FRIST = "firstLogin";

    /**
     * BLUETOOTH, WIFI and NONINTEL are plain values rather than keys. Each holds its own name in
     * lowercase, so comparisons against them need these exact spellings.
     */
    public static final String BLUETOOTH = "bluetooth";

    public static final String WIFI = "wifi";

    public static final String NONINTEL = "nonintel";

    public static final String KEY_APP_CHANNEL = "U_ANALYTICS_CHANNEL"; // 渠道编码

    /**
     * 当需要客户端强制AP热点连接时
     */
    public static final String ASIGN_ADAPTER_PORT = "asign_adapter_port";

    public static final String ASIGN_ADAPTER_IP = "asign_adapter_ip";

    /**
     * 签到相关
     */
    public static final String DAILY_SIGN_FLAG = "daily_sign_flag";

    /**
     * Data is written under the value, not the field name: DAILY_SIGN_DATE_STR stores under
     * daily_sign_day_flag, so searching saved data for the constant's name will not find it.
     */
    public static final String DAILY_SIGN_DATE_STR = "daily_sign_day_flag";

    public static final String DAILY_SIGN_DIALOG_CLOSED = "daily_sign_dialog_closed";

    /**
     * Likewise, this key stores under daily_sign_dialog_closed_data_str, spelled with data rather
     * than date.
     */
    public static final String DAILY_SIGN_DIALOG_CLOSED_DATE_STR = "daily_sign_dialog_closed_data_str";

    public static final String DAILY_SIGN_RED_POINT_FLAG = "daily_sign_red_point_flag";

    /**
     * The stored key is daily_sign_h5_entrance_flag, which differs from the constant's name.
     */
    public static final String DAILY_SIGN_RED_POINT_H5_FLAG = "daily_sign_h5_entrance_flag";

    public static final String DAILY_SIGN_LOCK_FLAG = "daily_sign_lock_flag";

    public static final String DAILY_SIGN_NEVER_CHECK_FLAG = "daily_sign_never_flag";
}
