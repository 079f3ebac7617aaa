/*
 * Holds the strings and codes that rule code shares. These are camelCase key strings for rules,
 * triggers, actions, locations, notifications and sharing; int status codes for rule instances and
 * templates; appliance mode codes as numeric strings, each of "100" through "113" used once; and
 * fixed 32-character hexadecimal identifiers. Each value is a compile-time constant, so other
 * classes copy it in when they are compiled, and an edited value reaches them only after they are
 * rebuilt.
 */
package com.galdarix.uhome.uplus.business.ifttt;

/**
 * 规则的常量信息
 */
public class IftttConstants {

    //  类型
    public final static String ID = "id";
    /**
     * Values are exact, case-sensitive strings. Several pairs differ only by a trailing s (recipe
     * and recipes, trigger and triggers, property and properties), so check which form is used
     * before changing one.
     */
    public final static String RECIPES = "recipes";
    public final static String USER_RECIPES = "userRecipes";
    public final static String DOWNLOAD_TIMES = "downloadTimes";
    public final static String TRIGGER_TYPE = "triggerType";
    /**
     * The trigger keys mirror the action keys further down: triggerMac and triggerDeviceType pair
     * with actionMac and actionDeviceType.
     */
    public final static String TRIGGER_MAC = "triggerMac";
    public final static String TRIGGER_DEVICE_TYPE = "triggerDeviceType";
    public final static String TRIGGER = "trigger";
    public final static String TRIGGERS = "triggers";
    public final static String ACTION_MAC = "actionMac";
    public final static String ACTION_DEVICE_TYPE = "actionDeviceType";
    public final static String LOCATION_TYPE = "locationType";
    public final static String ACTIONS = "actions";
    public final static String ACTION_NAME = "actionName";
    public final static String PROPERTY = "property";
    public final static String VALUE = "value";
    public final static String PROPERTIES = "properties";
    public final static String PARAMETERS = "parameters";
    public final static String MAC = "mac";
    public final static String PUSH_CONTENT = "pushContent";
    public final static String LOCATION = "location";
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";
    public final static String TIMEZONE_OFFSET = "timezoneOffset";
    public final static String NOTIFY_POLICY = "notifyPolicy";
    public final static String SOURCE_RECIPE_ID = "sourceRecipeId";
    public final static String EXECUTE_TIMES = "executeTimes";
    public final static String NEED_NOTIFY_APP = "needNotifyApp";
    public final static String RECIPE_ID = "recipeId";
    public final static String SHARE_DATE = "shareDate";
    public final static String USER_ID = "userId";
    public final static String LAST_NOTIFY_TIME = "lastNotifyTime";
    /**
     * WEATHER sits above the weather-trigger heading but has its own value, distinct from
     * weatherTrigger.
     */
    public static final String WEATHER = "weather";
    //  天气触发器
    public static final String WEATHER_TRIGGER = "weatherTrigger";
    public static final String CITY_CODE = "cityCode";
    public static final String DATE = "date";
    //  月触发器
    public static final String DATE_TRIGGER = "dateTrigger";
    /**
     * Date parts are separate keys. Hours, minutes and seconds are plural while year, month and
     * day are singular, so spell them exactly.
     */
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String HOURS = "hours";
    public static final String MINUTES = "minutes";
    public static final String SECONDS = "seconds";
    //    季节触发器
    public static final String SEASON_TRIGGER = "seasonTrigger";
    public static final String SEASON = "season";

    //   PM2.5触发器
    public static final String PM25_TRIGGER = "pm25Trigger";
    public static final String PM25 = "pm25";
    public static final String AUTO_DESC = "autoDesc";

    //条件类型
    public final static String LOP = "lop";
    /**
     * These keys under the condition-type heading are plain lowercase words.
     */
    public final static String START = "start";
    public final static String END = "end";
    public final static String ACTIVE = "active";


    public final static String NAME = "name";
    public final static String DESCRIPTION = "description";
    public final static String CREATOR = "creator";
    public final static String CREATE_DATE = "createDate";
    public final static String LAST_MODIFY_DATE = "lastModifyDate";
    public final static String LAST_EXECUTE_DATE = "lastExecuteDate";
    public final static String MAX_FAULT_TIMES = "maxFaultTimes";
    public final static String MIN_INTERVAL_MINUTES = "minIntervalMinutes";
    public final static String RUN_CONDITION_REMAIN_MINUTES = "runConditionRemainMinutes";
    public final static String MAX_RUN_TIMES = "maxRunTimes";
    public final static String SHARER = "sharer";
    public final static String LAST_EDITOR = "lastEditor";
    public final static String RUN_RATE = "runRate";
    /**
     * pushNotification is a separate key from pushContent; both exist side by side.
     */
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public final static String FAULT_NOTIFY_MESSAGE = "faultNotifyMessage";
    public final static String SUCCESS_NOTIFY_MESSAGE = "successNotifyMessage";
    public final static String NOTIFY_BEGIN_TIME = "notifyBeginTime";
    /**
     * shared, sharedType and inSharing are three distinct strings; shareDate and sharer are listed
     * elsewhere.
     */
    public static final String SHARED = "shared";
    public static final String SHARED_TYPE = "sharedType";
    public static final String TIME = "time";
    public static final String IN_SHARING = "inSharing";

    public static final String RECIPE = "recipe";

    //实例状态
    public static final int INSTANCE_STATUS_DEL = 0;
    /**
     * Instance and template codes both use 0 for deletion, so an int alone does not show which
     * group it belongs to; the group must be known from context.
     */
    public static final int INSTANCE_STATUS_START = 1;
    public static final int INSTANCE_STATUS_STOP = 2;

    //模板状态
    public static final int TEMPLATE_STATUS_DEL = 0;
    /**
     * Template codes run from 0 to 4 without gaps; instance codes stop at 2.
     */
    public static final int TEMPLATE_STATUS_EDIT = 1;
    public static final int TEMPLATE_STATUS_VERIFY = 2;
    public static final int TEMPLATE_STATUS_PUBLIC = 3;
    public static final int TEMPLATE_STATUS_DISABLE = 4;



    //冰箱AI智能模式
    public static final String FRIDGE_AI_MODE = "101";
    //冰箱假期模式
    public static final String FRIDGE_HOLIDAY_MODE = "100";
    //冰箱速冷模式
    public static final String FRIDGE_QUICK_COOLING_MODE = "103";
    //冰箱速冻模式
    public static final String FRIDGE_QUICK_FREEZE_MODE = "102";
    //冰箱智能净味模式
    public static final String FRIDGE_PURIFY_MODE = "104";
    //冰箱劲净净味模式
    public static final String FRIDGE_POWERFUL_PURIFY_MODE = "105";

    //洗衣机洗完提醒我
    public static final String WASHING_MACHINE_ALERT_WHEN_WASHING_DONE = "106";

    //洗衣机开门提醒我
    public static final String  WASHING_MACHINE_ALERT_WHEN_OPEN_WASHER = "107";

    //燃气热水器节能模式
    public static final String  GAS_WATER_HEATER_ENERGY_SAVING = "108";

    //热泵热水器 预约一
    public static final String  HEAT_PUMPS_RESERVATION1 = "109";


    //热泵热水器 预约二
    public static final String  HEAT_PUMPS_RESERVATION2 = "110";

    //太阳能热水器 早上模式
    public static final String  SOLAR_ENERGY_WATER_HEATER_MORNING = "111";

    //太阳能热水器 傍晚模式
    public static final String  SOLAR_ENERGY_WATER_HEATER_EVENING = "112";

    //太阳能热水器 全天模式
    public static final String  SOLAR_ENERGY_WATER_HEATER_ALLDAY = "113";


    /**
     * Fixed identifiers written as 32 lowercase hexadecimal characters. Like the mode codes above,
     * they are strings, so compare them with equals rather than ==. The smart hot water and
     * bad-air cleaning values differ only in their first and last characters, so copy them with
     * care.
     */
    public static final String IFTTT_ONE_KEY_EXIT = "c0a80190593e111d81593e1126c70063";
    // 高湿度自动启动净化器
    public static final String IFTTT_HIGH_HUMIDITY_OPEN_AIRMAGIC = "54e585faee5e4da5a7517cf06fa16f52";
    // 差空气自动启动净化器
    public static final String IFTTT_POOR_AIR_PURIFY_AIR = "39b1bfd664c54a72a0f4164374304033";
    // 高温自动启动空调
    public static final String IFTTT_HIGH_TEMP_OPEN_AIRCONDITION = "3d0848bfed9b4b5e8d7dee68bad00c5c";
    // 智能热水
    public static final String IFTTT_SMART_HOT_WATER = "e897a7d387a34e389e0b71013a6dbe4b";

    // 坏空气自动清洗空调
    public static final String IFTTT_BADAIR_AC_CLEAN = "d897a7d387a34e389e0b71013a6dbe4c";

}
