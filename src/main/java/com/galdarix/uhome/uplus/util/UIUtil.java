/*
 * Holds the app's shared UI constants (input limits, intent extra keys, request codes, preference
 * keys) and static helpers that map device type identifiers and status codes to string and
 * drawable resources, to companion app packages, to launch classes and to websites. Each
 * identifier lookup is an if/else chain that compares case-insensitively and starts from a
 * fallback value, which it keeps when nothing matches, so an unknown type gets a default rather
 * than an error. getDefDeviceMap builds its placeholder devices through getVirtualDevice, and
 * checkAppInstalledByIdentifier reuses getPackageNameByIdentifier to search the installed
 * packages. A static recipe reference and three static flags are process-wide state that any
 * screen can read or overwrite, with no synchronization around them.
 */
package com.galdarix.uhome.uplus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceConstants;
import com.galdarix.uhome.uplus.device.DeviceType;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers reach the constants and helpers through the class name.
 */
public class UIUtil {

    /**
     * Tag that isAppTop passes to Log.i when it reports whether the app is at the top or in the
     * background.
     */
    private static final String LOG_TAG = "UIUtil";

    /** 标签页标签 */
    public static final String[] TAB_TAG = { "chat", "server", "controller", "market" };

    /** 公共配置 */
    public static final int WIFI_NAME_MIN_LENGTH = 2;                   // Wi-Fi名称最小字数限制
    /**
     * Together with WIFI_NAME_MIN_LENGTH this is the inclusive range that isSsidIllegal enforces:
     * names of 2 to 31 characters pass, while names of 1 or 32 characters fail.
     */
    public static final int WIFI_NAME_MAX_LENGTH = 31;                  // Wi-Fi名称最大字数限制
    public static final int PASSWORD_MIN_LENGTH = 6;                    // 密码最小字数限制
    public static final int PASSWORD_MAX_LENGTH = 32;                   // 密码最大字数限制
    public static final int PHONE_NUMBER_LENGTH = 11;                   // 手机号码位数
    public static final int IDENTIFY_NUMBER_LENGTH = 6;                 // 验证码位数
    /**
     * Countdown start value, kept apart from CONFIGURATION_COUNT_DOWN even though both are 60, so
     * either one can change without affecting the other.
     */
    public static final int IDENTIFY_COUNT_DOWN = 60;                   // 获取短信验证码倒计时
    public static final int IDENTIFY_REFRESH_FREQUENCY_SECOND = 1000;   // 获取短信验证码倒计时刷新频率
    /**
     * Holds 21 drawable ids at indexes 0 to 20; code that steps through the guide pictures must
     * wrap its index at CONFIG_IMG_RES_ID.length, otherwise it reads past the end.
     */
    public static final int[] CONFIG_IMG_RES_ID = { R.drawable.configuration_1, R.drawable.configuration_2, R.drawable.configuration_3, R.drawable.configuration_4, R.drawable.configuration_5, R.drawable.configuration_6, R.drawable.configuration_7, R.drawable.configuration_8, R.drawable.configuration_9, R.drawable.configuration_10, R.drawable.configuration_11, R.drawable.configuration_12, R.drawable.configuration_13, R.drawable.configuration_14, R.drawable.configuration_15, R.drawable.configuration_16, R.drawable.configuration_17, R.drawable.configuration_18, R.drawable.configuration_19, R.drawable.configuration_20, R.drawable.configuration_21 }; // 扫描指南配置图片
    public static final int CONFIGURATION_COUNT_DOWN = 60;              // 配置倒计时
    public static final int CONFIGURATION_TIME_REFRESH_FREQUENCY_SECOND = 1000;   // 配置时间刷新频率
    public static final int CONFIGURATION_IMAGE_REFRESH_FREQUENCY_SECOND = 300;   // 配置图片刷新频率
    public static final int FEEDBACK_TEXT_LENGTH = 100;                 // 反馈内容长度
    public static final int USER_NAME_MAX_LENGTH = 16;                  // 用户名最大字数限制
    public static final String DEFAULT_CITY_CODE = "101120205";         // 默认地区代码
    public static final String[] VIEW_PAGER_IMAGE_RES_URL = { "http://www.images.example/1.jpg", "http://www.images.example/2.jpg", "http://www.images.example/3.jpg" }; // 主页滚动图片URL
    /**
     * Pattern strings for SimpleDateFormat, for example as the formt argument of getFormatDate; HH
     * is the 24-hour clock, so three in the afternoon prints as 15, not 03.
     */
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss"; // 日期格式
    public static final String FORMAT_DATE = "yyyy-MM-dd";              // 日期格式

    /** 共享首选项ID */
    public static final String SHARED_PREFERENCES = "uplus";
    /** 键值对关键字：默认地址 */
    public static final String KEY_ADDR_DEFAULT = "default_add";
    /** 键值对关键字：应用重启 */
    public static final String KEY_APP_RESTART = "application_restart";
    /** 绑定设备模式 */
    public static final int BINDING_MODE_NORMAL = 0;
    public static final int BINDING_MODE_SCENE = 1;
    /** 性别键值 */
    public static final String DEFAULT_GENDER_KEY = "DefaultGender";

    /** Intent */
    public static final String INTENT_ACTIVITY_CLASS_NAME = "intent_activity_class_name"; // 活动类全名
    /**
     * The value of this key mixes upper and lower case, and extras are looked up by exact string,
     * so both the sender and the reader must use the constant rather than retyping the key.
     */
    public static final String INTENT_TAB_DIRECTION = "intent_tab_DIRECTION"; // 点击标签名称
    public static final String INTENT_TAB_INDEX = "intent_tab_index";   // 点击标签索引
    public static final String INTENT_TAB_INDEX_ORIGINAL = "intent_tab_index_original"; // 点击标签原始索引
    public static final String INTENT_ORIGINAL_URL_KEY = "intent_original_url_key"; // URL地址
    public static final String INTENT_CONNECT_URL_KEY = "intent_connect_url_key"; // 连接地址
    public static final String INTENT_BINDING_MODE = "intent_binding_mode"; // 绑定模式
    public static final String INTENT_FLAG_URL_KEY = "intent_flag_url_key"; // 标志地址
    public static final String INTENT_CURRENT_RECIPEJSON = "intent_current_recipejson"; //当前配方
    public static final String INTENT_FLAG_UPDATE = "intent_flag_update";  // 升级标志
    /** 标志版本检测结果，true:有升级可用 false:暂无升级 */
    public static boolean haveNewVersion = false;
    /** 标志满足只检测一次版本的条件 */
    public static boolean haveChecked = false;
    /** 标识是否已经做了自动登录 */
    public static boolean autoLogin = true;

    /** Notification Extras */
    public static final String BINDING_DEVICE_KEY = "binding_device_key"; // 绑定设备关键字
    public static final String CURRENT_DEVICE_KEY = "current_device_key"; // 当前设备关键字

    /** Key */
    public static final String NUMBER_KEY = "SearchNumber";
    /**
     * As with NUMBER_KEY, the stored strings differ from the constant names (TITLE_KEY is
     * "SetTitle"), so the string cannot be guessed from the name and both sides must use these
     * constants.
     */
    public static final String TITLE_KEY = "SetTitle";
    public static final String USER_REMARK_KEY = "UserRemark";
    public static final String USER_ID_KEY = "UserId";
    public static final String WEB_URL_KEY = "SetUrl";
    public static final String GENDER_KEY = "GetGender";
    public static final String EDIT_KEY = "GetEditText";
    public static final String PICKER_KEY = "GetPicker";
    public static final String VALUE_UNIT = "valueUnit";
    public static final String GET_URL_KEY = "GetUrl";

    /** 标志设备状态变化动作 */
    public static final String DEVICE_STATUS_CHANGE_ACTION = "com.galdarix.uhome.uplus.ui.DEVICE_STATUS_CHANGE";

    /** Intent extra Key */
    public static final String KEY_DEVICE_IDENTIFIER = "device_identifier"; // 关键字：设备标识
    public static final String KEY_DEVICE = "device"; // 关键字：设备
    public static final String KEY_ERROR_TYPE = "error_type"; // 关键字：错误类型
    public static final String KEY_SSID = "ssid"; // 关键字：SSID
    public static final int ERROR_SSID_ILLEGAL = 1; // 错误类型：SSID名违法
    public static final int ERROR_DEV_CONF_FAIL = 2; // 错误类型：配置设备失败

    /** Activity forResult request code */
    public static final int CODE_DEVICE_NAME_EDIT = 3000;
    /**
     * These request codes sit in the 3000 range, apart from the 2000 to 2007 codes below, so a
     * result handler comparing requestCode can tell the editor screens from the picker screens.
     */
    public static final int CODE_DEVICE_LOCATION_EDIT = 3001;
    public static final int CODE_CURRENT_RECIPEJSON = 3002;

    /** Activity request code */
    public static final int SCENE_BINDING_NULL = 0; // 全局无场景
    /**
     * The scene binding states 0 to 3 reuse values that other constant groups here also use
     * (ERROR_DEV_CONF_FAIL and SCENE_BINDING_ACTION are both 2), so a bare number does not say
     * which group it belongs to.
     */
    public static final int SCENE_BINDING_TRIGGER = 1; // 全局无触发者场景，或遥控器全部程序项都有场景
    public static final int SCENE_BINDING_ACTION = 2; // 全局无行为对象场景
    public static final int SCENE_BINDING_ALL = 3; // 全局有场景
    /**
     * Consecutive request codes from 2000 to 2007; each screen result must use a distinct value,
     * or two results cannot be told apart.
     */
    public static final int GET_EDIT_TEXT = 2000;
    public static final int GET_GENDER_VALUE = 2001;
    public static final int GET_HEIGHT_VALUE = 2002;
    public static final int GET_WEIGHT_VALUE = 2003;
    public static final int GET_PICKER_STRING = 2004;
    public static final int REQUEST_MEMBER_ADD = 2005;
    public static final int REQUEST_REMARK_MODIFY = 2006;
    public static final int REQUEST_MEMBER_ADD_IN_CHAT = 2007;

    /** 配方对象 */
    private static RecipeJson currentRecipeJson = null;

    /** 最大默认设备种类数 */
    public static final int DEVICE_TYPE_COUNT = 10;
    /** 默认Mac地址 */
    public static final String DEFAULT_MAC_CONDITIONER = "default_mac_conditioner";
    /**
     * getDefDeviceMap passes eight of these strings as both the id and the MAC of its placeholder
     * devices, so a device carrying one of these values is a placeholder rather than a real MAC
     * address.
     */
    public static final String DEFAULT_MAC_BOX = "default_mac_box";
    public static final String DEFAULT_MAC_FRIDGE = "default_mac_fridge";
    public static final String DEFAULT_MAC_WATER_HEATER = "default_mac_water_heater";
    public static final String DEFAULT_MAC_PULSATOR_WASHER = "default_mac_pulsator_washer";
    public static final String DEFAULT_MAC_DRUM_WASHER = "default_mac_drum_washer";
    public static final String DEFAULT_MAC_MAGIC = "default_mac_magic";
    public static final String DEFAULT_MAC_PURIFIER = "default_mac_purifier";
    public static final String DEFAULT_MAC_TONOMETER = "default_mac_tonometer";
    public static final String DEFAULT_MAC_PHYSIQUE = "default_mac_physique";
    public static final String DEFAULT_MAC_RANGHOOD = "default_mac_ranghood";
    public static final String DEFAULT_MAC_DISINFECTIONCABINT = "default_mac_disinfectioncabint";

    /** 默认提醒时间 */
    public static final String DEFAULT_TIME = "08:00";
    /** 定时方案绑定设备信息模式 */
    public static final int DEVICEINFO_BINDING_MODE = 0;
    /**
     * Editing mode is 1 and binding mode is 0, so a reader that falls back to 0 when the extra is
     * missing ends up in binding mode.
     */
    public static final int DEVICEINFO_EDITING_MODE = 1;

    /** Designed for Addition of devices. */
    public static final String INTENT_DEVICE_NAME_EDIT = "intent_device_name_edit";
    public static final String INTENT_DEVICE_LOCATION_EDIT = "intent_device_location_edit";
    public static final String INTENT_DEVICE_INFO_MODE =
            "intent_device_info_mode"; // 设备基本信息模式：新建模式/编辑模式

    /**
     * Returns the recipe last stored by setCurrentRecipeJson, or null if no recipe has been set
     * yet in this process.
     */
    public static RecipeJson getCurrentRecipeJson() {
        return currentRecipeJson;
    }

    /**
     * Stores the reference itself, so every later getCurrentRecipeJson caller sees changes made to
     * that object; passing null clears it.
     */
    public static void setCurrentRecipeJson(RecipeJson currentRecipeJson) {
        UIUtil.currentRecipeJson = currentRecipeJson;
    }

    /**
     * 设置适配ListView的高
     *
     * @param listView
     */
    public static void setListViewHeight(ListView listView) {
        // Needs an adapter; when the list has none, the method returns without changing the
        // height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int length = listAdapter.getCount();
        for (int i = 0; i < length; i++) {
            // Each row is created fresh with no recycled view, so every call inflates getCount
            // views; measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural, unconstrained size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row is counted once and each gap between rows once, so there are length - 1
        // dividers, or none for an empty list. For example, 3 rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304 px.
        // The ListView must already have layout params, so call this after it is attached and
        // again whenever the adapter's data changes.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(length - 1, 0));
        // Setting the params again requests a layout pass, so the list takes the summed height and
        // can show all rows without scrolling inside a scrolling parent.
        listView.setLayoutParams(params);
    }

    /**
     * 得到特定ID的图片高度
     *
     * @param context
     * @param imgResId
     * @return 像素值
     */
    public static int getImgHeightByResId(Context context, int imgResId) {
        // imgResId must name a bitmap drawable, because decodeResource returns null otherwise; the
        // height is in pixels after the density scaling that BitmapFactory applies to resources,
        // not the size stored in the file.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), imgResId);
        return bm.getHeight();
    }

    /**
     * 获取日期
     *
     * @param date 基准时间
     * @param amount 增加天数
     * @param formt 时间格式
     * @return 按指定格式格式化后的日期字符串
     */
    public static String getFormatDate(Date date, int amount, String formt) {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between callers; an invalid formt pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(formt);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over month and year boundaries, and a negative amount
        // moves back in time: amount 1 on a month's last day gives the first day of the next
        // month, and amount 0 just formats the given date in the default time zone.
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return formatter.format(calendar.getTime());
    }

    /** 虚拟设备 */
    public static Device getVirtualDevice(String name, String mac, String typeID, int sortIndex) {
        // Only the type id is meaningful here; the other three DeviceType arguments are empty
        // strings.
        DeviceType dType = new DeviceType("", "", "", typeID);
        // mac fills both the first and the third constructor arguments, and the remaining numeric,
        // empty-string and null arguments are fixed, so placeholders differ only in name, mac,
        // type and sort index.
        return new Device(mac, name, mac, 0, 0L, dType, 0, "", null, sortIndex);
    }

    /** 默认设备集合 */
    public static Map<String, Device> getDefDeviceMap(Context context) {
        // Keyed by type id, so each type holds one placeholder, and a later put with an equal key
        // replaces the earlier entry.
        Map<String, Device> map = new HashMap<String, Device>();
        map.put(DeviceConstants.TYPEID_AIRCONDITIONOR, getVirtualDevice(
                context.getString(R.string.air_conditioner), DEFAULT_MAC_CONDITIONER, DeviceConstants.TYPEID_AIRCONDITIONOR, DeviceConstants.SORT_INDEX_UNBOUND_AIRCONDITIONOR));
        map.put(DeviceConstants.TYPEID_AIRBOX, getVirtualDevice(
                context.getString(R.string.air_box), DEFAULT_MAC_BOX, DeviceConstants.TYPEID_AIRBOX, DeviceConstants.SORT_INDEX_UNBOUND_AIRBOX));
        map.put(DeviceConstants.TYPEID_AIRMAGICBOX, getVirtualDevice(
                context.getString(R.string.air_magic), DEFAULT_MAC_MAGIC, DeviceConstants.TYPEID_AIRMAGICBOX, DeviceConstants.SORT_INDEX_UNBOUND_AIRMAGICBOX));
        map.put(DeviceConstants.TYPEID_AIRCLEANER, getVirtualDevice(
                context.getString(R.string.air_purifier), DEFAULT_MAC_PURIFIER, DeviceConstants.TYPEID_AIRCLEANER, DeviceConstants.SORT_INDEX_UNBOUND_AIRCLEANER));
        map.put(DeviceConstants.TYPEID_DISINFECTIONCABINT, getVirtualDevice(
                context.getString(R.string.disinfectoncabint), DEFAULT_MAC_DISINFECTIONCABINT, DeviceConstants.TYPEID_DISINFECTIONCABINT, DeviceConstants.SORT_INDEX_UNBOUND_DISINFECTIONCABINT));
        map.put(DeviceConstants.TYPEID_RANGEHOOD, getVirtualDevice(
                context.getString(R.string.rangehood), DEFAULT_MAC_RANGHOOD, DeviceConstants.TYPEID_RANGEHOOD, DeviceConstants.SORT_INDEX_UNBOUND_RANGHOOD));
        // The map key and the typeID passed in are the same literal, so a lookup by a device's
        // type id finds its placeholder; the same two literals also appear in
        // getDefDevNameResIdByIdentifier and getImageResIdByIdentifier and must stay identical.
        map.put("110872441850c110150100000000000000000000000000000000000000000000", getVirtualDevice(
                context.getString(R.string.tonometer), DEFAULT_MAC_TONOMETER, "110872441850c110150100000000000000000000000000000000000000000000", DeviceConstants.SORT_INDEX_UNBOUND_BEITAI_BLOOD_PRESSURE));
        map.put("110051c614700510150200000000000000000000000000000000000000000000", getVirtualDevice(
                context.getString(R.string.physique), DEFAULT_MAC_PHYSIQUE, "110051c614700510150200000000000000000000000000000000000000000000", DeviceConstants.SORT_INDEX_UNBOUND_KNY_BODY_FAT_METER));
        return map;
    }

    /** 设备名称集合 */
    public static int getDefDevNameResIdByIdentifier(String identifier) {
        // R.string.device is returned for null, empty or unmatched identifiers.
        int result = R.string.device;
        // TextUtils.isEmpty handles null, so unlike the other lookups in this class, this one
        // accepts a null identifier without throwing.
        if (!TextUtils.isEmpty(identifier)) {
            if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
                result = R.string.air_box;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
                result = R.string.air_purifier;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
                result = R.string.air_conditioner;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
                result = R.string.air_magic;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
                result = R.string.fridge;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
                result = R.string.water_heater;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
                result = R.string.pulsator_washer;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
                result = R.string.drum_washer;
            } else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
                result = R.string.tonometer;
            } else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
                result = R.string.physique;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)) {
                result = R.string.rangehood;
            } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)) {
                result = R.string.disinfectoncabint;
            }
        }
        return result;
    }

    /** 应用包名 */
    public static final String[] APP_PACKAGES = { "com.galdarix.uhome.airmanager", "com.galdarix.uhome.purifier", "com.haieruhome.www.uHomeHaierGoodAir", "com.galdarix.uhome.appliance", "com.galdarix.uhome.waterheater", "com.galdarix.uhome.wash" };

    /** 应用类名 */
    public static final String[] APP_CLASSES = { "com.galdarix.uhome.airmanager.activity.WelcomeActivity", "com.galdarix.uhome.purifier.SplashActivity", "com.galdarix.internet.conditioner.haierinternetconditioner2.activity.SplashActivity", "com.borqs.haier.refrigerator.ui.activity.login.LoginActivity", "com.galdarix.uhome.waterheater.module.user.ui.LoginActivity", "com.galdarix.uhome.wash.activity.login.LoginActivity" };

    /** 应用官方网站 */
    public static final String[] APP_WEBSITES = { "http://www.vendor.example/cn/downloadCenter/data/201502/t20150207_260457.shtml", "http://app.vendor.example/download/app/cleanair", "http://www.vendor.example/cn/downloadCenter/data/201502/t20150207_260459.shtml", "http://www.vendor.example/cn/downloadCenter/data/201410/t20141030_250938.shtml", "http://www.vendor.example/cn/downloadCenter/data/201410/t20141030_250928.shtml", "http://www.vendor.example/cn/downloadCenter/data/201412/t20141216_255375.shtml" };

    /** 根据设备标识获取应用包名 */
    public static String getPackageNameByIdentifier(String identifier) {
        // APP_PACKAGES, APP_CLASSES and APP_WEBSITES are parallel arrays, where index i in each
        // describes the same app; the fallback is index 2, the same entry used for conditioners
        // and magic boxes, and a null identifier throws NullPointerException at the first
        // equalsIgnoreCase.
        String result = APP_PACKAGES[2];
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            result = APP_PACKAGES[0];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            result = APP_PACKAGES[1];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            result = APP_PACKAGES[2];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
            result = APP_PACKAGES[3];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
            result = APP_PACKAGES[4];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
            result = APP_PACKAGES[5];
        }
        return result;
    }

    /** 根据设备标识获取应用类名 */
    public static String getClassNameByIdentifier(String identifier) {
        // The branches mirror getPackageNameByIdentifier one for one, so the class returned
        // belongs to the package returned; a change to one chain must be made here, in
        // getPackageNameByIdentifier and in getWebSiteByIdentifier.
        String result = APP_CLASSES[2];
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            result = APP_CLASSES[0];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            result = APP_CLASSES[1];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            result = APP_CLASSES[2];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
            result = APP_CLASSES[3];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
            result = APP_CLASSES[4];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
            result = APP_CLASSES[5];
        }
        return result;
    }

    /** 根据设备标识获取应用官方网站 */
    public static String getWebSiteByIdentifier(String identifier) {
        // Uses the same index choices as the two methods above, including the fallback to index 2.
        String result = APP_WEBSITES[2];
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            result = APP_WEBSITES[0];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            result = APP_WEBSITES[1];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            result = APP_WEBSITES[2];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
            result = APP_WEBSITES[3];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
            result = APP_WEBSITES[4];
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE) || identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
            result = APP_WEBSITES[5];
        }
        return result;
    }

    /** 根据设备标识判断与之相应的应用是否安装 */
    public static boolean checkAppInstalledByIdentifier(Context context, String identifier) {
        boolean result = false;
        // A null or empty identifier returns false before getPackageNameByIdentifier is called,
        // because that method would throw on null.
        if (TextUtils.isEmpty(identifier)) {
            return result;
        }
        // An unknown identifier still maps to the fallback package at index 2, so the answer
        // becomes whether that app is installed.
        String pName = getPackageNameByIdentifier(identifier);
        PackageManager pManager = context.getPackageManager();
        // Flag 0 asks for basic PackageInfo only; the list is scanned in order and the loop stops
        // at the first exact, case-sensitive package name match.
        List<PackageInfo> pInfos = pManager.getInstalledPackages(0);
        if (pInfos != null) {
            for (PackageInfo pInfo : pInfos) {
                if (pName.equals(pInfo.packageName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** 根据设备标识获取与之相应的列表图标 */
    public static int getNormalListResIdByIdentifier(String identifier) {
        // Only four air device types are checked, so every other identifier, a fridge or washer id
        // included, gets the air conditioner icon; a null identifier throws.
        int resId = R.drawable.icon_air_conditioner;
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            resId = R.drawable.icon_air_box;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            resId = R.drawable.icon_air_purifier;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
            resId = R.drawable.icon_air_conditioner;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            resId = R.drawable.icon_air_magic;
        }
        return resId;
    }
    
    /** 根据设备标识获取与之相应的图片 */
    public static int getImageResIdByIdentifier(String identifier) {
        // Unmatched identifiers get the air conditioner picture; this chain covers more types than
        // getNormalListResIdByIdentifier, so a fridge has a main picture but no list icon of its
        // own.
        int resId = R.drawable.main_air_conditioner;
        if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
            resId = R.drawable.main_air_box;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
            resId = R.drawable.main_air_purifier;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
            resId = R.drawable.main_air_conditioner;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
            resId = R.drawable.main_air_magic;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
            resId = R.drawable.main_fridge;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
            resId = R.drawable.main_water_heater;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
            resId = R.drawable.main_pulsator_washer;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
            resId = R.drawable.main_drum_washer;
        } else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
            resId = R.drawable.main_tonometer;
        } else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
            resId = R.drawable.main_physique;
        } else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)) {
            resId = R.drawable.main_disnifectioncabint;
        }else if (identifier.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)) {
            resId = R.drawable.main_ranghood;
        } 
        return resId;
    }

    /** 根据设备状态获取与之相应的图标 */
    public static int getIconResIdByDeviceStatus(int status) {
        // The codes 1, 2, 4, 8 and 16 are powers of two, but the switch matches exact values only:
        // a combined value such as 10 (8 | 2) goes to default and shows the unlinked icon.
        int resId;
        switch (status) {
            case 1:
                resId = R.drawable.icon_status_offline;
                break;
            case 2:
                resId = R.drawable.icon_status_online;
                break;
            case 4:
                resId = R.drawable.icon_status_standby;
                break;
            case 8:
                resId = R.drawable.icon_status_run;
                break;
            case 16:
                resId = R.drawable.icon_status_warning;
                break;
            default:
                resId = R.drawable.icon_status_unlinked;
                break;
        }
        return resId;
    }

    /** 根据设备状态获取与之相应的文字 */
    public static int getTextResIdByDeviceStatus(int status) {
        // Uses the same codes as getIconResIdByDeviceStatus, so the icon and the text stay paired:
        // 4 gives the standby icon and standby text, and 0 gives unlinked for both.
        int resId;
        switch (status) {
            case 1:
                resId = R.string.offline;
                break;
            case 2:
                resId = R.string.online;
                break;
            case 4:
                resId = R.string.standby;
                break;
            case 8:
                resId = R.string.run;
                break;
            case 16:
                resId = R.string.warning;
                break;
            default:
                resId = R.string.unlinked;
                break;
        }
        return resId;
    }

    /** 获取显示的设备类型 */
    public static String getDeviceTypeID(String recipeDeviceType) {
        // Matching uses equals, so it is exact and case-sensitive: "3" or " 03" fall to the air
        // conditioner default, and a null argument throws.
        String deviceTypeID = DeviceConstants.TYPEID_AIRCONDITIONOR;
        if (recipeDeviceType.equals("14")) {
            deviceTypeID = DeviceConstants.TYPEID_AIRBOX;
        } else if (recipeDeviceType.equals("03")) {
            deviceTypeID = DeviceConstants.TYPEID_AIRCONDITIONOR;
        } else if (recipeDeviceType.equals("21")) {
            deviceTypeID = DeviceConstants.TYPEID_AIRCLEANER;
        } else if (recipeDeviceType.equals("33")) {
            deviceTypeID = DeviceConstants.TYPEID_AIRMAGICBOX;
        }
        return deviceTypeID;
    }

    /** 获取对方设备类型 */
    public static KeyValuePair getKeyValuePair(Context context, String recipeDeviceType) {
        // Uses the same code table as getDeviceTypeID, so the returned key always equals
        // getDeviceTypeID(recipeDeviceType); the pair starts as the air conditioner entry and
        // keeps it for "03" or any unknown code.
        KeyValuePair keyValuePair = new KeyValuePair(DeviceConstants.TYPEID_AIRCONDITIONOR, context.getString(R.string.air_conditioner));
        if (recipeDeviceType.equals("14")) {
            keyValuePair.setKey(DeviceConstants.TYPEID_AIRBOX);
            keyValuePair.setValue(context.getString(R.string.air_box));
        } else if (recipeDeviceType.equals("03")) {
            keyValuePair.setKey(DeviceConstants.TYPEID_AIRCONDITIONOR);
            keyValuePair.setValue(context.getString(R.string.air_conditioner));
        } else if (recipeDeviceType.equals("21")) {
            keyValuePair.setKey(DeviceConstants.TYPEID_AIRCLEANER);
            keyValuePair.setValue(context.getString(R.string.air_purifier));
        } else if (recipeDeviceType.equals("33")) {
            keyValuePair.setKey(DeviceConstants.TYPEID_AIRMAGICBOX);
            keyValuePair.setValue(context.getString(R.string.air_magic));
        }
        return keyValuePair;

    }

    /** 判断SSID名是否违法 */
    public static boolean isSsidIllegal(String ssid) {
        // The null check comes first, so length() is never called on null; length counts UTF-16
        // units, so a 1-character name is illegal, 31 characters is legal and 32 is illegal.
        return null == ssid || ssid.length() < WIFI_NAME_MIN_LENGTH || ssid.length() > WIFI_NAME_MAX_LENGTH;
    }

    /** 判断app是否处于前台运行状态 */
    public static boolean isAppTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        // 获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : appProcessInfo) {
            // 找到本程序的进程
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as top, so visible or service importance
                // levels return false, and the first process that matches decides the result.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(LOG_TAG, "top = " + process.processName);
                    return true;
                } else {
                    Log.i(LOG_TAG, "back = " + process.processName);
                    return false;
                }
            }
        }
        // Reached when no listed process has the package name, so the app is reported as not in
        // the foreground.
        return false;
    }

}
