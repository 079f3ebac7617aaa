/*
 * Central table of constants for Bluetooth health devices: type id strings, reported device names,
 * vendor ids used in third-party binding, comma-separated sub-service lists, and per-device
 * attribute codes with their enum values in nested classes. Attribute codes and values are plain
 * strings, except the wristband gesture values, which are ints. Many values repeat across classes,
 * so an attribute value has meaning only together with its attribute code and device class.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

public class BDeviceConstants {

    /**
     * Key strings for toothbrush readings; each value is the lowercase form of its constant name,
     * spelling included.
     */
    public static final String BT_TOOTH_BRUSH_DATE = "bt_tooth_brush_date";
    public static final String BT_TOOTH_BRUSH_TIME = "bt_tooth_brush_time";
    public static final String BT_TOOTH_BRUSH_TIME_LONG = "bt_tooth_brush_time_long";
    public static final String BT_TOOTH_BRUSH_HEADER = "bt_tooth_brush_header";
    public static final String BT_TOOTH_BRUSH_MODE = "bt_tooth_brush_mode";
    public static final String BT_TOOTH_BRUSH_SCROE = "bt_tooth_brush_scroe";

    /**
     * Each type id is written with its letters in the case shown and mixes upper and lower case
     * between entries; an exact String comparison is case-sensitive, so these values must be
     * matched exactly as written.
     */
    public static final String TYPEID_KNY_PHYSICAL = "110051c614700510150200000000000000000000000000000000000000000000";//康诺韵体脂仪
    public static final String TYPEID_LXK_BLOOD = "110C20071422071C150100000000000000000000000000000000000000000000";//蓝芯康血压计
    public static final String TYPEID_BELTER_BLOOD = "110872441850c110150100000000000000000000000000000000000000000000";//倍泰血压计
    public static final String TYPEID_YC_GLUCOMETER = "110401070890C720150700000000000000000000000000000000000000000000";//易橙血糖仪
    public static final String TYPEID_BONG_WRISTBAND = "110071030890c304150600000000000000000000000000000000000000000000";//bong腕带

    /**
     * Holds the five type ids in a different order from the declarations above, with
     * TYPEID_LXK_BLOOD first; code that relies on index positions must follow this array's order.
     */
    public static final String[] TYPEID_LIST = {TYPEID_LXK_BLOOD, TYPEID_KNY_PHYSICAL, TYPEID_BELTER_BLOOD, TYPEID_YC_GLUCOMETER, TYPEID_BONG_WRISTBAND};

    // 设备原始名称汇总
    public static final String NAME_KNY_PHYSICAL = "RyFit";
    /**
     * Exact name strings, including case, spaces and punctuation; for example, NAME_YC_GLUCOMETER
     * contains spaces and NAME_BELTER_BLOOD contains a hyphen.
     */
    public static final String NAME_LXK_BLOOD = "BOLUTEK";
    public static final String NAME_BELTER_BLOOD = "eBlood-Pressure";
    public static final String NAME_YC_GLUCOMETER = "BJYC-5D-8B B4";
    public static final String NAME_BONG_WRISTBAND = "bongX";//bong腕带

    public static final String BT_TOOTH_BRUSH_NAME = "kkc751";//倍轻松电动牙刷

    // 第三方绑定过程使用的厂商ID
    public static final String THIRDID_KNY_PHYSICAL = "0002-EHO4TPPAJ3";
    /**
     * Each vendor id is four digits, a hyphen, then ten uppercase letters or digits; the numeric
     * prefixes do not follow declaration order.
     */
    public static final String THIRDID_LXK_BLOOD = "0001-BDQ8B9OAGA";
    public static final String THIRDID_BELTER_BLOOD = "0003-WNKLU9IX8B";
    public static final String THIRDID_YC_GLUCOMETER = "0012-GREVWE3GBF";
    public static final String THIRDID_BONG_WRISTBAND = "0011-TDHSL6X3HS";

    /**
     * Comma-separated service names with no spaces; splitting on a comma gives three names here,
     * two for the KNY list and one for the YICHENG list.
     */
    public static final String SUB_SERVICE_BEITAI_BLOOD_PRESSURE = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
    public static final String SUB_SERVICE_KNY_BODY_FAT_METER = "KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";
    public static final String SUB_SERVICE_LXK_BLOOD_PRESSURE = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
    public static final String SUB_SERVICE_YICHENG_GLUCOMETER = "YiCheng_XueTangYi_ServiceData";

    /**
     * 设备状态共有属性 定义
     */
    public static class BtDevice {
        /**
         * Attribute keys for this base class; KnyBodyFatMeter inherits them, and the other nested
         * classes do not extend this one.
         */
        public static final String ATTR_RUN_STATUS = "status";
        public static final String ATTR_BT_CONNTECT_STATE = "bt_conntect_state";
    }

    /**
     * 康诺韵设备属性定义（体脂仪）
     */
    public static class KnyBodyFatMeter extends BtDevice {
        /**
         * Codes are reused between classes: 61500j is the Bluetooth connection flag here and in
         * BtGlucometer, and 61500a is low battery in all three classes that define it.
         */
        public static final String ATTR_POWER_STATUS = "615001";//开关机状态(布尔类型)
        public static final String ATTR_TIME = "615002";//时间(string类型)
        public static final String ATTR_USER_ID = "61500w";//用户Id(long类型)
        public static final String ATTR_HEIGHT = "61500x";//身高(float类型)
        public static final String ATTR_AGE = "61500y";//年龄(int类型)
        public static final String ATTR_GENDER = "61500z";//性别(bool类型)
        public static final String ATTR_WEIGHT_UNIT = "61500u";//体重单位(是KG或者LB或者ST)(string)
        public static final String ATTR_WEIGHT = "61500v";//体重(float类型)
        public static final String ATTR_LOW_BATTERY = "61500a";//低电量报警(布尔类型)
        public static final String ATTR_BT_CONNECTED = "61500j";//蓝牙连接状态(布尔类型)
        public static final String ATTR_BMI = "61500l";//BMI(float类型)
        public static final String ATTR_BODYFAT = "61500m";//体脂率(float类型)
        public static final String ATTR_WATER = "61500n";//含水率(float类型)
        public static final String ATTR_MUSCLE = "61500o";//肌肉率(float类型)
        public static final String ATTR_BONE = "61500p";//骨量(float类型)
        public static final String ATTR_BMR = "61500q";//基础代谢率(float类型)
        public static final String ATTR_SKIN_FAT = "61500r";//皮下脂肪率(float类型)
        public static final String ATTR_OFFAL_FAT = "61500s";//内脏脂肪(float类型)
        public static final String ATTR_BODY_AGE = "61500t";//身体年龄(int类型)
        public static final String ATTR_BODY_FAT_INDEX = "61500D";//内脏脂肪指数(int)


        // 枚举值定义
        //开关机状态
        public static final String ATTR_VALUE_POWERON = "315002";//开机
        /**
         * Each two-state value here pairs 315001 with 315002, but which one is the active state
         * varies: power on is 315002, while male gender is 315001.
         */
        public static final String ATTR_VALUE_POWEROFF = "315001";//关机

        //性别
        public static final String ATTR_VALUE_GENDER_MALE = "315001";//男
        public static final String ATTR_VALUE_GENDER_FEMALE = "315002";//女

        //体重
        public static final String ATTR_VALUE_WEIGHT_UNIT_KG = "315001";//kg
        /**
         * Weight unit is the only three-way value, so 315003 appears only under this attribute.
         */
        public static final String ATTR_VALUE_WEIGHT_UNIT_LB = "315002";//斤
        public static final String ATTR_VALUE_WEIGHT_UNIT_ST = "315003";//英石

        //low_battery
        public static final String ATTR_VALUE_LOW_BATTERY_TRUE = "315002";//低电量
        public static final String ATTR_VALUE_LOW_BATTERY_FALSE = "315001";//非低电量

        //蓝牙连接
        public static final String ATTR_VALUE_BT_CONNECTED_TRUE = "315002";//已连接
        public static final String ATTR_VALUE_BT_CONNECTED_FALSE = "315001";//未连接

        //客登模式
        public static final String ATTR_VALUE_GUEST_MODE_TRUE = "315002";//是客登模式
        public static final String ATTR_VALUE_GUEST_MODE_FALSE = "315001";//不是是客登模式

    }

    /**
     * 蓝心康血压计设备属性定义
     */
    public static class BtBloodPressure {
        /**
         * Codes run from 615001 to 61500b; the values below use 315001 for off, false or mmHg, and
         * 315002 for on, true or kPa.
         */
        public static final String ATTR_POWER = "615001";//电源状态 枚举
        public static final String ATTR_SYSTEM_TIME = "615002";//系统时间 2017-4-6 14：52：10
        public static final String ATTR_CURRENT_USER = "615003";//当前用户 string
        public static final String ATTR_MEASURE_STATUS = "615004";//测量状态 1关闭，2开启
        public static final String ATTR_HIGHT_BP = "615005";//高压 int ，0
        public static final String ATTR_LOW_BP = "615006";//低压
        public static final String ATTR_HEART_RATE = "615007";//脉率
        public static final String ATTR_BP_UNIT = "615008";//枚举   1,mmHg,2,Kpa
        public static final String ATTR_HEART_RATE_ALARM = "615009";
        public static final String ATTR_LOW_BATTERY = "61500a";
        public static final String ATTR_MUSIC_STATUS = "61500b";


        public static final String ATTR_VALUE_POWER_ON = "315002";
        public static final String ATTR_VALUE_POWER_OFF = "315001";
        public static final String ATTR_VALUE_MEASURE_ON = "315002";
        public static final String ATTR_VALUE_MEASURE_OFF = "315001";
        public static final String ATTR_VALUE_BP_UNIT_MMHG = "315001";
        public static final String ATTR_VALUE_BP_UNIT_KPA = "315002";
        public static final String ATTR_VALUE_LOW_BATTERY_FALSE = "315001";
        public static final String ATTR_VALUE_LOW_BATTERY_TRUE = "315002";

        public static final String ATTR_VALUE_HEART_RATE_ALARM_FALSE = "315001";
        public static final String ATTR_VALUE_HEART_RATE_ALARM_TRUE = "315002";
        /**
         * These two use the ATT_VALUER prefix instead of ATTR_VALUE, so a search for ATTR_VALUE
         * misses them.
         */
        public static final String ATT_VALUER_MUSIC_STATUS_FALSE = "315001";
        public static final String ATT_VALUER_MUSIC_STATUS_TRUE = "315002";
    }

    /**
     * 血糖仪属性定义
     */
    public static class BtGlucometer {
        /**
         * Glucometer codes; unlike in the other classes, the unit and measure-time codes use the
         * 6150a prefix, and this class defines no enum value constants.
         */
        public static final String ATTR_POWER_STATUS = "615001";
        public static final String ATTR_TIME = "615002";
        public static final String ATTR_LOW_BATTERY = "61500a";
        public static final String ATTR_CORRECTION_CODE = "61500c";
        public static final String ATTR_MODE = "61500d";//测量模式，1掌测，2血液测量
        public static final String ATTR_BLUETOOTH_STATUS = "61500e"; //布尔值，1未蓝牙连接，2蓝牙连接
        public static final String ATTR_GLUCOSE = "61500f";//float类型5.000000
        public static final String ATTR_AVERAGE_GLUCOSE = "61500g";//float类型6.000000
        public static final String ATTR_BLUETOOTH_CONNECTED = "61500j";// BT_CONNECT_STATUS_TYPE Enum False

        public static final String ATTR_GLUCOSE_UNIT = "6150a3";
        public static final String ATTR_MEASURE_TIME = "6150a2";



    }

    /**
     * bong腕带
     */
    public static class BtBongWristband {


        //滑动左右
        public static final String ATTR_SLIDE_LEFT = "3150a2";
        /**
         * Gesture attribute codes start with 3150, not the 6150 prefix used by the other devices'
         * attribute codes.
         */
        public static final String ATTR_SLIDE_RIGHT = "3150a3";
        public static final String ATTR_SLIDE_UP = "3150a4";
        public static final String ATTR_SLIDE_DOWN = "3150a5";
        //按压
        public static final String ATTR_PRESS_LONG = "3150ae";


        /**
         * Gesture values are ints written in hex, for example 0x19 equals 25, unlike the string
         * values in the other classes; up and down have lower values than left and right.
         */
        public static final int ATTR_VALUE_SLIDE_LEFT = 0x8;
        public static final int ATTR_VALUE_SLIDE_RIGHT = 0x9;
        public static final int ATTR_VALUE_SLIDE_UP = 0x6;
        public static final int ATTR_VALUE_SLIDE_DOWN = 0x7;
        public static final int ATTR_VALUE_PRESS_LONG = 0x19;
    }


}
