/*
 * Holds the app's shared constants and static helpers: intent extra keys and request codes,
 * lookups that turn a device identifier's type number from DeviceUtil into a separate app's
 * package, launch class, download page, list icon or status icon, plus text checks, unit
 * conversion and URL helpers. The identifier lookups index APP_PACKAGES, APP_CLASSES and
 * APP_WEBSITES, and the app-launch methods use the results to start that app or open its download
 * page when it is not installed. Web pages open through getVdnUrl, which wraps the target in a
 * web-view page URL that VirtualDomain navigates to, after a network check and an optional login
 * check. Per-user device positions are stored in preferences as one separator-joined string.
 * Static mutable fields hold process-wide state: the current recipe and several flags.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.business.device.DeviceConstants;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandActionType;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.ui.activity.WebActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebHelper;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static, so callers use the class without instances, and the mutable static
 * fields are shared by the whole process.
 */
public class UIUtil {
    private static final String TAG = UIUtil.class.getSimpleName();
    public static final String[] TAB_TAG = new String[]{"server", "controller", "chat", "market", "mine"};
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_DEVICE_MAC = "device_mac";
    public static final String KEY_DEVICE_OLD_NAME = "device_old_name";
    public static final String KEY_DEVICE_NEW_NAME = "device_new_name";
    public static final String KEY_DEVICE_USDK = "device_usdk";
    public static final String KEY_DEVICE_CITYCODE = "device_citycode";
    public static final String KEY_DEVICE_SEARCH_PASSWORD = "password";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_ERROR_TYPE = "error_type";
    public static final String KEY_DEVICE_IDENTIFIER = "device_identifier";
    public static final String KEY_DEVICE_FIND_FROM_EXIST_LIST = "from_exist_list";
    public static final String KEY_DEVICE_SCAN_BARCODE = "from_scan_barcode";
    public static final String KEY_DEVICE_CONFIG_ICON = "device_config_icon";
    public static final String KEY_DEVICE_EXIST_DEVICELIST = "from_exist_devicelist";

    public static final String INTENT_ORIGINAL_URL_KEY = "intent_original_url_key";
    public static final String INTENT_ADDR_MUST_DEFAULT = "must_default";

    public static final String CURRENT_DEVICE_KEY = "current_device_key";
    public static final String KEY_DEVICE = "device";
    public static final String BINDING_DEVICE_KEY = "binding_device_key";
    public static final String INTENT_BINDING_TYPE = "intent_binding_type";

    public static final String DEFAULT_MAC_PURIFIER = "default_mac_purifier";
    public static final String DEFAULT_MAC_CONDITIONER = "default_mac_conditioner";
    public static final String DEFAULT_MAC_BOX = "default_mac_box";
    public static final String DEFAULT_MAC_MAGIC = "default_mac_magic";
    public static final String DEFAULT_MAC_WATER_HEATER = "default_mac_water_heater";
    public static final String DEFAULT_MAC_PHYSIQUE = "default_mac_physique";
    public static final String DEFAULT_MAC_TONOMETER = "default_mac_tonometer";

    public static final String DEFAULT_MAC_FRIDGE = "default_mac_fridge";
    public static final String DEFAULT_MAC_DRUM_WASHER = "default_mac_drum_washer";
    public static final String DEFAULT_MAC_PULSATOR_WASHER = "default_mac_pulsator_washer";

    public static final String DEFAULT_MAC_RANGHOOD = "default_mac_ranghood";
    public static final String DEFAULT_MAC_IGNTIONRANGE = "default_mac_ignitiongange";
    public static final String DEFAULT_MAC_GASWATERHEATER = "default_mac_gaswaterheater";
    public static final String DEFAULT_MAC_DISINFECTIONCABINT = "default_mac_disinfectioncabint";

    public static final int ERROR_SSID_ILLEGAL = 1;
    public static final int ERROR_DEV_CONF_FAIL = 2;
    public static final int DEVICE_NEW = 9000;
    public static final int DEVICE_OFFLINE = 9001;
    public static final int DEVICE_ONLINE = 9002;

    public static final String DEFAULT_CITY_CODE = "101120205";

    /*** Intent *****/
    public static final String INTENT_BINDING_MODE = "intent_binding_mode";
    public static final String INTENT_FLAG_URL_KEY = "intent_flag_url_key";
    public static final String INTENT_ACTIVITY_CLASS_NAME = "intent_activity_class_name";
    public static final String INTENT_CONNECT_URL_KEY = "intent_connect_url_key";
    public static final String INTENT_TAB_INDEX = "intent_tab_index";
    public static final String INTENT_DEVICE_INFO_MODE = "intent_device_info_mode";
    public static final String INTENT_DEVICE_NAME_EDIT = "intent_device_name_edit";
    public static final String INTENT_DEVICE_LOCATION_EDIT = "intent_device_location_edit";
    public static final String INTENT_CURRENT_RECIPEJSON = "intent_current_recipejson";
    public static final String INTENT_USER_INFO_CATEGORY = "intent_user_info_category";
    public static final String INTENT_USER_INFO_CATEGORY_VALUE = "intent_user_info_category_value";
    public static final String INTENT_IS_SUBMIT_BY_POST = "intent_is_submit_by_post";
    public static final String INTENT_KEY_DEVICE_ID = "device_id";

    public static final int DEVICEINFO_BINDING_MODE = 0;
    public static final int DEVICEINFO_EDITING_MODE = 1;
    public static final int CODE_DEVICE_NAME_EDIT = 3000;
    public static final int CODE_DEVICE_LOCATION_EDIT = 3001;
    public static final int CODE_CURRENT_RECIPEJSON = 3002;

    public static final int FAMILY_NAME_MAX_LENGTH = 50;
    public static final int USER_NAME_MAX_LENGTH = 16;
    public static final int WIFI_NAME_MAX_LENGTH = 31;
    public static final int WIFI_NAME_MIN_LENGTH = 2;
    public static final int FEEDBACK_TEXT_LENGTH = 500;
    public static final int PASSWORD_MAX_LENGTH = 32;
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PHONE_NUMBER_LENGTH = 11;

    public static final String TITLE_KEY = "SetTitle";
    public static final String USER_ID_KEY = "UserId";
    public static final String USER_REMARK_KEY = "UserRemark";
    public static final String GET_URL_KEY = "GetUrl";
    public static final String WEB_URL_KEY = "SetUrl";
    public static final String GROUP_ID_KEY = "GroupId";
    public static final String GROUP_NO_KEY = "GroupNo";
    public static final String GROUP_NOTICE_KEY = "GroupNotice";
    public static final String GROUP_CARD_KEY = "GroupCard";
    public static final String EDIT_KEY = "GetEditText";
    public static final String GENDER_KEY = "GetGender";
    public static final String PICKER_KEY = "GetPicker";
    public static final String NUMBER_KEY = "SearchNumber";
    public static final String IS_AD_KEY = "isad";
    public static final String IS_REG007 = "isReg007";
    public static final String AD_IMAGE_URL_KEY = "adimageurl";

    public static final String DEFAULT_GENDER_KEY = "DefaultGender";
    public static final int GET_EDIT_TEXT = 2000;
    public static final int GET_GENDER_VALUE = 2001;
    public static final int GET_HEIGHT_VALUE = 2002;
    public static final int GET_WEIGHT_VALUE = 2003;
    public static final int GET_PICKER_STRING = 2004;
    public static final int REQUEST_MEMBER_ADD = 2005;
    public static final int REQUEST_REMARK_MODIFY = 2006;
    public static final int REQUEST_MEMBER_ADD_IN_CHAT = 2007;
    public static final int GET_PICKER_DTAE_STRING = 2008;
    public static final int GET_PICKER_TIME_STRING = 2009;
    public static final int GET_SECOND_CONTACT = 2010;
    public static final int GET_EDU_LEVEL = 2011;
    public static final int GET_MARITAL_STATUS = 2012;
    public static final int GET_FAMILY_PEOPLES = 2013;
    public static final int GET_FAMILY_INCOME = 2014;
    public static final int GET_USER_NAME = 2015;
    public static final int GET_USER_INFO_COMPLETE = 2016;
    public static final int GET_USER_ADDRESS = 2017;
    public static final int RESULT_DATE_CHOOSE = 2018;
    public static final int RESULT_SCAN = 2019;
    public static final int RESULT_FAMILY = 2020;

    public static final int ESSENCE_RESULT = 0x00000001;
    public static final int EXIT_GROUP = 999;

    /*** Bong Config *****/
    public static final String SERVICE_EMC = "serviceEmc";
    public static final String SERVICE_RECOMM_ID = "serviceRecommId";
    public static final String VALUE_UNIT = "valueUnit";
    public static final String SHARE_ICN_VISIBILE = "shareIcnVisible";

    public static final String SHARED_PREFERENCES = "uplus";

    /****
     * APP DEVICE type
     *************/
    public static final int DEVICE_TYPE_COUNT = 10;
    public static final String TYPE_SCAN = "type_scan";
    public static final String DEVICE_NORMAL = "6";
    public static final String DEVICE_DECODE = "5";
    public static final String DEVICE_NETWORK = "7";
    public static final String DEVICE_OTHER = "8";

    public static final int BINDING_MODE_NORMAL = 0;
    public static final int BINDING_MODE_SCENE = 1;
    public static final int BINDING_MODE_DECODE_BARCODE = 2;

    public static final int BINDING_MODE_SMARKLINK = 0;
    public static final int BINDING_MODE_SOFT = 1;
    public static final int BINDING_MODE_NET = 2;

    public static final String TYPE_SWITCH_PUSH = "push";
    public static final int STATUS_SWITCH_OPEN = 1;
    public static final int STATUS_SWITCH_CLOSE = 2;
    /**
     * Mutable static flag shared by every caller; it starts true and keeps its value for the life
     * of the process unless someone assigns it.
     */
    public static boolean isSwitchPushOpen = true;

    // 二次联动结果
    public static final int SCENE_BINDING_NULL = 0;
    public static final int SCENE_BINDING_TRIGGER = 1;
    public static final int SCENE_BINDING_ACTION = 2;
    public static final int SCENE_BINDING_ALL = 3;

    /**** APP start *******/
    public static final String[] APP_PACKAGES = {"com.galdarix.uhome.airmanager", "com.galdarix.uhome.purifier", "com.haieruhome.www.uHomeHaierGoodAir", "com.galdarix.uhome.wash"};
    /**
     * Index i of APP_PACKAGES, APP_CLASSES and APP_WEBSITES describes the same app; the identifier
     * lookups below pick the same index in each, so the three arrays must keep the same order and
     * length.
     */
    public static final String[] APP_CLASSES = {"com.galdarix.uhome.airmanager.activity.WelcomeActivity", "com.galdarix.uhome.purifier.SplashActivity", "com.haieruhome.www.uHomeHaierGoodAir.activity.WelcomeActivity", "com.galdarix.uhome.wash.activity.login.LoginActivity"};
    public static final String[] APP_WEBSITES = {"http://appliance.example/download/smartair/AirBox.apk", "http://appliance.example/download/app/cleanair", "http://vendor.example/cn/downloadCenter/data/201502/t20150207_260459.shtml", "http://appliance.example/download/app/washer/WashC3_2roller_V03.0.0_070801_product_unlog_signed.apk"};

    /****************** search Device ********************/
    public static final int CONFIGURATION_TIME_REFRESH_FREQUENCY_SECOND = 1000;
    public static final int CONFIGURATION_IMAGE_REFRESH_FREQUENCY_SECOND = 300;
    public static final int CONFIGURATION_COUNT_DOWN = 60;

    /***************** identify ****************************/
    public static final int IDENTIFY_COUNT_DOWN = 60;
    public static final int IDENTIFY_NUMBER_LENGTH = 6;
    public static final int IDENTIFY_REFRESH_FREQUENCY_SECOND = 1000;

    /***************** group ****************************/
    public static final int GROUP_TYPE_RECOMMEND = 1;
    public static final int GROUP_TYPE_LIKE = 2;
    public static final int GROUP_TYPE_DISCOVER = 3;

    public static final int GROUP_NO_MORE = 0;
    public static final int GROUP_HAS_MORE = 1;
    public static final int GROUP_ALREAD_JOIN = 1;
    public static final int GROUP_NO_JOIN = 0;
    public static final int GROUP_NO_AUDIT = 0;
    public static final int GROUP_NEED_AUDIT = 1;
    public static final int GROUP_NEED_JOIN = 2;

    /***************** status ****************************/
    public static final String DEFAULT_TIME = "08:00";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final int DEVICE_EXIST_DEFAULT = 0;
    public static final int DEVICE_EXIST_SAME = 1;
    public static final String DEVICE_STATUS_CHANGE_ACTION = "com.galdarix.uhome.uplus.ui.DEVICE_STATUS_CHANGE";

    public static final String KEY_DEVICE_EXIST_SAME = "device_exist_same";

    public static final String WEB_PARAM = "webParam";

    /**
     * Process-wide flags that start false; nothing in this class resets them, so they keep
     * whatever value was last assigned until the process ends.
     */
    public static boolean haveNewVersion = false;
    public static boolean haveChecked = false;

    /**
     * Single shared slot for a RecipeJson, written by setCurrentRecipeJson and read by
     * getCurrentRecipeJson; it stays set until another call replaces it, including with null.
     */
    private static RecipeJson currentRecipeJson = null;

    public static RecipeJson getCurrentRecipeJson() {
        return currentRecipeJson;
    }

    public static void setCurrentRecipeJson(RecipeJson currentRecipeJson) {
        UIUtil.currentRecipeJson = currentRecipeJson;
    }


    public static int getImgHeightByResId(Context context, int imgResId) {
        // decodeResource decodes the whole image scaled to the screen density, so the height
        // returned is in device pixels after that scaling, not the file's own height.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgResId);
        return bitmap.getHeight();
    }

    /**
     * Adds days through Calendar, so month and year rollovers are handled and a negative value
     * goes back, then formats with the given SimpleDateFormat pattern in the default locale;
     * passing FORMAT_DATE gives a year-month-day string.
     */
    public static String getFormatDate(Date date, int days, String formt) {
        SimpleDateFormat sdf = new SimpleDateFormat(formt);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return sdf.format(calendar.getTime());
    }

    /**
     * Maps the type number from DeviceUtil to a package: types 1 and 3 share index 2, type 2 gives
     * index 0, type 4 gives 1 and type 6 gives 3; any other type gives null, which
     * checkAppInstalledByIdentifier treats as no app.
     */
    public static String getPackageNameByIdentifier(String identifier) {
        String pkg = null;
        switch (DeviceUtil.getTypeFromIdentifier(identifier)) {
            case 1:
                pkg = APP_PACKAGES[2];
                break;
            case 2:
                pkg = APP_PACKAGES[0];
                break;
            case 3:
                pkg = APP_PACKAGES[2];
                break;
            case 4:
                pkg = APP_PACKAGES[1];
                break;
            case 6:
                pkg = APP_PACKAGES[3];
                break;
            default:
                break;
        }
        return pkg;
    }

    /**
     * Same mapping as getPackageNameByIdentifier, except that an unknown type falls back to
     * APP_CLASSES[2] instead of null, so a non-null result here does not mean the package lookup
     * found anything.
     */
    public static String getClassNameByIdentifier(String identifier) {
        String cls = APP_CLASSES[2];
        switch (DeviceUtil.getTypeFromIdentifier(identifier)) {
            case 1:
                cls = APP_CLASSES[2];
                break;
            case 2:
                cls = APP_CLASSES[0];
                break;
            case 3:
                cls = APP_CLASSES[2];
                break;
            case 4:
                cls = APP_CLASSES[1];
                break;
            case 6:
                cls = APP_CLASSES[3];
                break;
            default:
                break;
        }
        return cls;
    }

    /**
     * Unlike the other two lookups there is no case for type 4, so it returns null here along with
     * every unlisted type.
     */
    public static String getWebSiteByIdentifier(String identifier) {
        String web = null;
        switch (DeviceUtil.getTypeFromIdentifier(identifier)) {
            case 1:
                web = APP_WEBSITES[2];
                break;
            case 2:
                web = APP_WEBSITES[0];
                break;
            case 3:
                web = APP_WEBSITES[2];
                break;
            case 6:
                web = APP_WEBSITES[3];
                break;
            default:
                break;
        }
        return web;
    }

    /**
     * Returns false for an empty identifier or a type with no package; otherwise it scans the full
     * installed-package list for an exact package-name match and stops at the first one.
     */
    public static boolean checkAppInstalledByIdentifier(Context context, String identifier) {
        boolean result = false;
        if (TextUtils.isEmpty(identifier)) {
            return result;
        }
        String pName = getPackageNameByIdentifier(identifier);
        if (TextUtils.isEmpty(pName)) {
            return result;
        }
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (PackageInfo pInfo : pinfo) {
                if (pName.equals(pInfo.packageName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /** The picture of a device of this type on the controller page's cards. */
    public static int getDeviceImgResIdByIdentifier(String identifier, Context context) {
        // Delegates to the UIUtil of the same name in the util package; the context argument is
        // not used.
        return com.galdarix.uhome.uplus.util.UIUtil.getImageResIdByIdentifier(identifier);
    }

    /** The icon a bound device of this type shows in the binding lists: its kind's list icon. */
    public static int getDeviceIconBindResIdByIdentifier(String identifier, Context context) {
        // The context argument is not used; the result is whatever getNormalListResIdByIdentifier
        // picks.
        return getNormalListResIdByIdentifier(identifier);
    }

    /**
     * Types 1 through 4 each get their own icon; every other type, including 6, keeps the air
     * conditioner icon set before the switch.
     */
    public static int getNormalListResIdByIdentifier(String identifier) {
        int resId = R.drawable.icon_air_conditioner;
        switch (DeviceUtil.getTypeFromIdentifier(identifier)) {
            case 1:
                resId = R.drawable.icon_air_conditioner;
                break;
            case 2:
                resId = R.drawable.icon_air_box;
                break;
            case 3:
                resId = R.drawable.icon_air_magic;
                break;
            case 4:
                resId = R.drawable.icon_air_purifier;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * The four known states get their own icon and anything else, including null, falls to the
     * unlinked icon; getTextResIdByDeviceStatus checks the same states in the same order, so icon
     * and label agree.
     */
    public static int getIconResIdByDeviceStatus(UpDeviceStatus status) {
        int resId;
        if (status == UpDeviceStatus.OFFLINE) {
            resId = R.drawable.icon_status_offline;
        } else if (status == UpDeviceStatus.STANDBY) {
            resId = R.drawable.icon_status_standby;
        } else if (status == UpDeviceStatus.RUNNING) {
            resId = R.drawable.icon_status_run;
        } else if (status == UpDeviceStatus.ALARM) {
            resId = R.drawable.icon_status_warning;
        } else {
            resId = R.drawable.icon_status_unlinked;
        }
        return resId;
    }

    /**
     * Only the cooling and heating modes have their own icons; any other mode, including null,
     * shows the auto icon.
     */
    public static int getIconResIdByDeviceStatus(AirConditionorMachine1.ModeEnum mode) {
        int resId;
        if (mode == AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION) {
            resId = R.drawable.icon_air_conditionor_mode_cool;
        } else if (mode == AirConditionorMachine1.ModeEnum.MODE_HEAT) {
            resId = R.drawable.icon_air_conditionor_mode_hot;
        } else {
            resId = R.drawable.icon_air_conditionor_mode_auto;
        }
        return resId;
    }

    public static int getTextResIdByDeviceStatus(UpDeviceStatus status) {
        int resId;
        if (status == UpDeviceStatus.OFFLINE) {
            resId = R.string.offline;
        } else if (status == UpDeviceStatus.STANDBY) {
            resId = R.string.standby;
        } else if (status == UpDeviceStatus.RUNNING) {
            resId = R.string.run;
        } else if (status == UpDeviceStatus.ALARM) {
            resId = R.string.warning;
        } else {
            resId = R.string.unlinked;
        }
        return resId;
    }

    /**
     * Maps a recipe device type code to one or more comma-separated device type IDs; an unknown
     * code gets the same list as "03", and callers needing a single ID must split on commas.
     */
    public static String getDeviceTypeID(String recipeDeviceType) {
        String deviceTypeID = "00000000000000008080000000041410,0000000000000000c040000000041410";// 空调

        if ("14".equals(recipeDeviceType)) {
            deviceTypeID = "101c120024000810140d00118003940000000000000000000000000000000000";
        } else if ("03".equals(recipeDeviceType)) {
            deviceTypeID = "00000000000000008080000000041410,0000000000000000c040000000041410";
        } else if ("21".equals(recipeDeviceType)) {
            deviceTypeID = "111c12002400081021010000005a4e4b32303134303931313031000000000000,111c120024000810210105400002530000000000000000000000000000000000,111c120024000810210105400002750000000000000000000000000000000000";
        } else if ("33".equals(recipeDeviceType)) {
            deviceTypeID = "111c120024000810330200118999990000000000000000000000000000000000";
        }
        return deviceTypeID;
    }

    /**
     * Pairs the same code-to-ID mapping as getDeviceTypeID with the localized device name; an
     * unknown code keeps the constructor's air-conditioner pair, whose key holds only the first ID
     * of the "03" list.
     */
    public static KeyValuePair getKeyValuePair(Context context, String recipeDeviceType) {
        KeyValuePair keyValuePair = new KeyValuePair("00000000000000008080000000041410", context.getString(R.string.air_conditioner));

        if ("14".equals(recipeDeviceType)) {
            keyValuePair.setKey("101c120024000810140d00118003940000000000000000000000000000000000");
            keyValuePair.setValue(context.getString(R.string.air_box));
        } else if ("03".equals(recipeDeviceType)) {
            keyValuePair.setKey("00000000000000008080000000041410,0000000000000000c040000000041410");
            keyValuePair.setValue(context.getString(R.string.air_conditioner));
        } else if ("21".equals(recipeDeviceType)) {
            keyValuePair.setKey("111c12002400081021010000005a4e4b32303134303931313031000000000000,111c120024000810210105400002530000000000000000000000000000000000,111c120024000810210105400002750000000000000000000000000000000000");
            keyValuePair.setValue(context.getString(R.string.air_purifier));
        } else if ("33".equals(recipeDeviceType)) {
            keyValuePair.setKey("111c120024000810330200118999990000000000000000000000000000000000");
            keyValuePair.setValue(context.getString(R.string.air_magic));
        }
        return keyValuePair;
    }

    public final static int[] IGNITION_RANGE_FIRE_STATE_ID = new int[]{R.string.no_fire, R.string.low_fire, R.string.middle_fire, R.string.high_fire};

    /**
     * Null, or a length outside WIFI_NAME_MIN_LENGTH to WIFI_NAME_MAX_LENGTH, counts as illegal: a
     * 1- or 32-character name returns true, 2 to 31 characters return false; length counts UTF-16
     * chars, not bytes.
     */
    public static boolean isSsidIllegal(String ssid) {
        if (ssid == null || ssid.length() < WIFI_NAME_MIN_LENGTH || ssid.length() > WIFI_NAME_MAX_LENGTH) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAppTop(Context context) {
        // Looks only at the most recent task's top activity and compares its package with this
        // app's own; getRunningTasks is deprecated in the platform.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static boolean isAppRunning(Context context) {

        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getRunningAppProcesses();

        // Checks up to 100 tasks and counts the app as running when a task's base activity belongs
        // to this package and the task has at least one running activity; the first match is
        // logged and ends the loop.
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTasks) {
            if (task.baseActivity != null
                    && task.baseActivity.getPackageName().equals(context.getPackageName())
                    && task.numRunning > 0) {
                Log.i(TAG, "task id" + task.id + ", base:" + task.baseActivity + ", activitys:" + task.numActivities + ", numRuning:" + task.numRunning);
                isAppRunning = true;
                break;
            }
        }

        return isAppRunning;
    }

    public static boolean checkAppExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data,
            // so those count as present; a missing package raises NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes package, class and download page from the first washing-machine type ID, so all three
     * come from the same array index. If the package exists, it starts that explicit component in
     * a new task with the stored account values in the extras, and any failure there, such as the
     * activity being absent, shows the unsupported-version toast. Otherwise it opens the download
     * page with ACTION_VIEW, or shows a toast when there is none.
     */
    public static void startWashingApp(Context context, boolean goBinding) {
        String pkgName = UIUtil.getPackageNameByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
        String activityName = UIUtil.getClassNameByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
        String webUrl = UIUtil.getWebSiteByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
        if (UIUtil.checkAppExist(context, pkgName)) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName(pkgName, activityName);
                intent.setComponent(comp);
                Bundle b = new Bundle();
                b.putString("UserAccount", PreferencesUtils.getString(context, "account"));
                b.putString("PassWord", PreferencesUtils.getString(context, "password"));
                if (goBinding) {
                    // The IsBindPage key is added only when true, so the receiving app sees it
                    // only for the binding case.
                    b.putBoolean("IsBindPage", goBinding);
                }
                intent.putExtras(b);
                intent.setAction("android.intent.action.VIEW");
                context.startActivity(intent);
            } catch (Exception e) {
                new MToast(context, R.string.app_version_not_support);
                Log.i(context.getClass().getSimpleName(), "start Washing error:" + e);
            }
        } else {
            if (!TextUtils.isEmpty(webUrl)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(webUrl));
                context.startActivity(intent);
            } else {
                new MToast(context, R.string.washing_not_install);
            }
        }
    }

    /**
     * options must already hold the image size, as set by a decode with inJustDecodeBounds.
     * Returns 1 when the image fits; otherwise it rounds the ratio of the shorter side, e.g.
     * 2000x1000 with a 500x500 request has width > height, so round(1000 / 500) = 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static boolean filterInputString(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        String temp = m.replaceAll("");
        return temp.equals(str);
    }

    public static boolean filterEditNameString(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5\\x21-\\x7e\\s\\u0391-\\uFFE5]");
        Matcher m = p.matcher(str);
        String temp = m.replaceAll("");
        return temp.equals(str);
    }

    /**
     * Picks an entry from the bong_command string array by the action's ordinal, except
     * PRESS_LONG, which uses index 4 when worn and 5 otherwise; the array's order must follow the
     * enum's declaration order.
     */
    public static String getBongCommand(BongWristbandActionType action, boolean isWear, Context context) {
        String[] commandList = context.getResources().getStringArray(R.array.bong_command);
        if (action == BongWristbandActionType.PRESS_LONG) {
            if (isWear) {
                return commandList[4];
            } else {
                return commandList[5];
            }
        }
        return commandList[action.ordinal()];
    }

    /**
     * Returns null, after printing the stack trace, if the package manager cannot find this app's
     * own package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Only strings with '-' as the fifth character, i.e. a four-digit year first, are rewritten:
     * the first year-month-day match becomes the three numbers as written, each followed by the
     * localized year, month or day string. Anything else is returned unchanged.
     */
    public static String getDateString(Context context, String dateStr) {
        String rtnStr = dateStr;
        if (!TextUtils.isEmpty(dateStr) && dateStr.indexOf("-") > 0 && "-".equals(dateStr.substring(4, 5))) {
            Pattern pattern = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
            Matcher m = pattern.matcher(dateStr);
            if (m.find()) {
                StringBuilder sb = new StringBuilder(m.group(1));
                sb.append(context.getString(R.string.year));
                sb.append(m.group(2));
                sb.append(context.getString(R.string.month));
                sb.append(m.group(3));
                sb.append(context.getString(R.string.day));
                rtnStr = sb.toString();
            }
        }
        return rtnStr;
    }

    /**
     * Parallel-array lookup: returns textList at the first index where valueList equals value, or
     * null when none does; textList must be at least as long as valueList. For value 2, {1, 2} and
     * {"a", "b"} give "b".
     */
    public static String getTextByIndex(int value, int[] valueList, String[] textList) {
        for (int i = 0; i < valueList.length; i++) {
            if (valueList[i] == value)
                return textList[i];
        }
        return null;
    }

    /**
     * Null or empty text shows the not_set string resource instead of a blank view.
     */
    public static void setTextView(TextView textView, String key) {
        if (TextUtils.isEmpty(key)) {
            textView.setText(R.string.not_set);
        } else {
            textView.setText(key);
        }
    }

    /**
     * Network state 0 means no connection, and then only a toast is shown. Otherwise it builds the
     * wrapped URL with getVdnUrl and navigates with VirtualDomain.goToPage; the intent carrying
     * the same params goes to UserUtil.checkLogin, so when login is true the page opens only if
     * that check returns true.
     */
    public static void openWebWindow(Context context, WebParam webParam, boolean login) {
        // 判断网络
        if (NetManager.getInstance(context).getNetworkState() == 0) {
            new MToast(context, R.string.network_none);
            return;
        }
        String orginalUrl = getVdnUrl(context, webParam);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(UIUtil.WEB_PARAM, webParam);
        intent.putExtra("orginalUrl", orginalUrl);
        // 跳转
        if (!login || UserUtil.checkLogin(context, intent)) {
            // 采用VDN解析打开WEB页面
            VirtualDomain.getInstance().goToPage(orginalUrl);
        }
    }

    /**
     * Same as openWebWindow without the login step: once the network test passes, it always
     * navigates to the wrapped URL.
     */
    public static void openWebWindowFromOther(Context context, WebParam webParam, boolean login) {
        // 判断网络
        if (NetManager.getInstance(context).getNetworkState() == 0) {
            new MToast(context, R.string.network_none);
            return;
        }
        String orginalUrl = getVdnUrl(context, webParam);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(UIUtil.WEB_PARAM, webParam);
        intent.putExtra("orginalUrl", orginalUrl);
        VirtualDomain.getInstance().goToPage(orginalUrl);
    }

    /**
     * Gets the target URL from UrlParser and embeds it, URL-encoded, as the url parameter of a
     * fixed web-view page, together with the WebParam's type, title-bar, share, title, key, origin
     * URL, image URL and POST flag. For POST requests (see isPostRequest) the url parameter
     * becomes the mall entry URL, and the POST body built for the resolved target is encoded into
     * dataStr. Returns an empty string if encoding fails.
     */
    public static String getVdnUrl(Context context, WebParam webParam) {
        String orginalUrl = "";
        try {
            String arg = UrlParser.getInstance(context).getAppUrl(context, webParam);
            if (UIUtil.isPostRequest(webParam)) {
                String httpUrl = UrlParser.getInstance(context).getUrl("haier_mall_enter");
                String targetUrl = WebHelper.getHaierMallTagetUrl(context, httpUrl, arg);
                UrlParser mUrlManager = UrlParser.getInstance(context);
                // The body is built for targetUrl, which WebHelper derives from the entry URL and
                // the original app URL; this must happen before arg is overwritten on the next
                // line.
                String dataEc = URLEncoder.encode(mUrlManager.getPostData(context, targetUrl), "UTF-8");
                arg = httpUrl;
                // A null URL leaves the url parameter empty rather than carrying the text null.
                String arg1 = "";
                if (arg != null)
                    arg1 = URLEncoder.encode(arg, "UTF-8");
                orginalUrl = "http://appliance.example:7900/saasapp/MB-UZHSH-0000/2016102701/webview.html?url=" + arg1 + "&type=" + webParam.getUrlType() + "&isShowTitle=" + webParam.isShowTitleBar() +
                        "&isShowShare=" + webParam.isShowShare() + "&title=" + encodeParam(webParam.getTitle()) + "&key=" + encodeParam(webParam.getKey()) + "&originUrl=" + encodeParam(webParam.getOriginUrl()) +
                        "&imgUrl=" + encodeParam(webParam.getImgUrl()) + "&isSumitByPost=" + webParam.isSumitByPost() + "&dataStr=" + dataEc;
            } else {
                // A null URL leaves the url parameter empty here too.
                String arg1 = "";
                if (arg != null)
                    arg1 = URLEncoder.encode(arg, "UTF-8");
                orginalUrl = "http://appliance.example:7900/saasapp/MB-UZHSH-0000/2016102701/webview.html?url=" + arg1 + "&type=" + webParam.getUrlType() + "&isShowTitle=" + webParam.isShowTitleBar() +
                        "&isShowShare=" + webParam.isShowShare() + "&title=" + encodeParam(webParam.getTitle()) + "&key=" + encodeParam(webParam.getKey()) + "&originUrl=" + encodeParam(webParam.getOriginUrl()) +
                        "&imgUrl=" + encodeParam(webParam.getImgUrl()) + "&isSumitByPost=" + webParam.isSumitByPost();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return orginalUrl;
    }

    /**
     * String.valueOf turns null into the text "null", so a missing title is sent as title=null
     * rather than left out; "A B" is sent as "A+B".
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Shortcut for a plain URL: URL type 0, no title, no login check.
     */
    public static void openWebWindow(Context context, String url) {
        WebParam webParam = new WebParam();
        webParam.setUrl(url);
        webParam.setUrlType(0);
        openWebWindow(context, webParam, false);
    }

    /**
     * Like the plain shortcut, but it sets a title and passes the login flag on.
     */
    public static void openWebWindow(Context context, String url, String title, boolean login) {
        WebParam webParam = new WebParam();
        webParam.setUrl(url);
        webParam.setTitle(title);
        webParam.setUrlType(0);
        openWebWindow(context, webParam, login);
    }

    /**
     * Null or empty text gives 0; anything else goes to Integer.parseInt, which throws
     * NumberFormatException for text such as "12a".
     */
    public static int getIntValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Maps null to "" so callers can concatenate or compare without a null check.
     */
    public static String getStringValue(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        else
            return value;
    }


    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * densityDpi is the dots-per-inch value, while getScale returns the multiplier; a 240 dpi
     * screen has density 1.5.
     */
    public static int getDenstity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /*
     * 检查网络
     */
    public static boolean checkNetWork(Context context) {
        // Same test as openWebWindow: state 0 means no network, which shows the network_none toast
        // and returns false.
        NetManager nm = NetManager.getInstance(context);
        if (nm.getNetworkState() == 0) {
            new MToast(context, R.string.network_none);
            return false;
        }
        return true;
    }

    /**
     * Chooses either the washing app's package, class and download page or a fixed app, then
     * launches that component in a new task with the stored account values, or opens the download
     * page with ACTION_VIEW when it is not installed. Unlike startWashingApp, launch errors are
     * not caught here.
     */
    public static void startAppFromBind(Context mContext, boolean isWashingApp) {
        String packageName;
        String className;
        String webUrl;
        if (isWashingApp) {
            packageName = UIUtil.getPackageNameByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
            className = UIUtil.getClassNameByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
            webUrl = UIUtil.getWebSiteByIdentifier(DeviceConstants.TYPEIDS_WASHING_MACHINE[0]);
        } else {
            packageName = "com.galdarix.uhome.appliance";
            className = "com.galdarix.uhome.activity.main.WelcomeActivity";
            webUrl = "http://openbox.mobilem.360.cn/qcms/view/t/detail?sid=2482706";
        }
        if (UIUtil.checkAppExist(mContext, packageName)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName(packageName, className);
            intent.setComponent(comp);
            Bundle b = new Bundle();
            b.putString("UserAccount", PreferencesUtils.getString(mContext, "account"));
            b.putString("PassWord", PreferencesUtils.getString(mContext, "password"));

            intent.putExtras(b);
            intent.setAction("android.intent.action.VIEW");
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(webUrl));
            mContext.startActivity(intent);
        }
    }

    /**
     * Keeps each user's positions in preferences under a key equal to the user's ID, as one string
     * joined by "&#&" with a trailing separator, and skips exact duplicates: stored "A&#&" plus
     * "B" gives "A&#&B&#&", and adding "A" again leaves it unchanged. A position that contains
     * "&#&" would come back as several entries.
     */
    public static void setDevicePosition(Context context, String position) {
        String sep = "&#&";
        boolean isContain = false;
        String userId = PreferencesUtils.getString(context, "userId");
        String tempPosition = PreferencesUtils.getString(context, userId);
        if (!TextUtils.isEmpty(tempPosition)) {
            String[] pos = tempPosition.split(sep);
            for (int i = 0;i < pos.length; i++) {
                if (position.equals(pos[i])) {
                    isContain = true;
                }
            }
            if (!isContain) {
                tempPosition = tempPosition + position + sep;
            }
        } else {
            tempPosition = position + sep;
        }
        PreferencesUtils.putString(context, userId, tempPosition);
    }

    /**
     * Splits the same per-user string on "&#&" and drops empty pieces; returns an empty list when
     * nothing is stored.
     */
    public static List<String> getDevicePosition(Context context) {
        String sep = "&#&";
        String userId = PreferencesUtils.getString(context, "userId");
        String tempPosition = PreferencesUtils.getString(context, userId);
        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(tempPosition)) {
            String[] pos = tempPosition.split(sep);
            for (int i = 0;i < pos.length; i++) {
                if (!TextUtils.isEmpty(pos[i])) {
                    tempList.add(pos[i]);
                }
            }
        }

        return tempList;
    }

    /**
     * True for any text that contains "retCode", without parsing it; a null text throws.
     */
    public static boolean isJson(String text) {
        if (text.contains("retCode")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    public static boolean isChinese(String c) {
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(c);
        return matcher.matches();
    }

    /**
     * 判断字符是否是标点符号
     *
     * @param c 字符
     * @return 是否是标点符号
     */
    public static boolean isPunctuation(String c) {
        // Same single-character rule: true only when the whole string is exactly one of the listed
        // CJK and typographic punctuation marks.
        Pattern pattern = Pattern.compile("[\\u3002|\\uff1f|\\uff01|\\uff0c|\\u3001|\\uff1b|\\uff1a|\\u201c|\\u201d|\\u2018|\\u2019|\\uff08|\\uff09|\\u300a|\\u300b|\\u3008|\\u3009|\\u3010|\\u3011|\\u300e|\\u300f|\\u300c|\\u300d|\\ufe43|\\ufe44|\\u3014|\\u3015|\\u2026|\\u2014|\\uff5e|\\ufe4f|\\uffe5]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(c);
        return matcher.matches();
    }


    /**
     * 判断字符是否是其他字符
     *
     * @param c 字符
     * @return 是否是其他字符
     */
    public static boolean isOtherChar(String c) {
        // The lookahead requires a printable ASCII char (0x21-0x7e) and the class then excludes
        // letters and digits, so only one ASCII symbol such as "#" or "!" returns true.
        Pattern pattern = Pattern.compile("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(c);
        return matcher.matches();
    }


    /**
     * 判断字符是否是空格
     *
     * @param c 字符
     * @return 是否是空格
     */
    public static boolean isSpace(String c) {
        // "\\s*" also matches the empty string, so "" returns true, as does any run of whitespace;
        // a single non-space char makes it false.
        String reg = "\\s*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(c);
        return matcher.matches();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context 上下文信息
     * @param dp      需要转换的dp值
     * @return 转换后的px值
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isPostRequest(WebParam webParam) {
        // A request goes by POST when the param says so or its URL type is 6; getVdnUrl uses this
        // to choose its branch.
        return webParam.isSumitByPost() || webParam.getUrlType() == 6;
    }

    /**
     * Splits the query on '&' and each part on '=': "p?a=1&b&c=2" gives {a=1, b="", c=2}. Values
     * are not URL-decoded, only the text up to a second '=' is kept ("k=x=y" gives k=x), a later
     * duplicate key overwrites an earlier one, and a URL without '?' gives an empty map.
     */
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = truncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值时，值记为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second '?', or null when nothing follows the first
     * one; a one-character string also gives null.
     */
    private static String truncateUrlPage(String strUrl) {
        String strAllParam=null;
        String[] arrSplit=strUrl.split("[?]");
        if(strUrl.length()>1&&arrSplit.length>1&&arrSplit[1]!=null){
            strAllParam=arrSplit[1];
        }
        return strAllParam;
    }

    /**
     * 将字符串解析为JSONObject，为null时返回null，无法解析为JSONObject时抛出异常
     * @param json
     * @return
     * @throws Exception
     */
    public static JSONObject parseToJson(String json) throws Exception {
        if (json == null) {
            return null;
        } else {
            Object result = null;
            // Only text starting with '{' or '[' is tokenized, so leading whitespace or a bare
            // value makes it throw; a JSON array parses to a JSONArray and also throws, and
            // malformed JSON fails earlier with the tokener's JSONException.
            if(json.startsWith("{") || json.startsWith("[")){
                result = new JSONTokener(json).nextValue();
            }
            if (result instanceof JSONObject) {
                return (JSONObject) result;
            } else {
                throw  new Exception(json + " can not parse to jsonObject");
            }
        }
    }

}
