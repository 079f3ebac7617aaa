package com.galdarix.uhome.uplus.business.device.bluetooth;

/**
 * Per-device constants; entries with the same suffix (KNY, BELTER, YC, BONG, LXK) belong to one
 * device kind.
 */
public class BDeviceConstants {

    
    /**
     * Bluetooth names of the supported devices; each pairs with the TYPEID_ and THIRDID_ entries
     * that have the same suffix.
     */
    public static final String NAME_KNY_PHYSICAL = "RyFit";
    public static final String NAME_BELTER_BLOOD = "eBlood-Pressure";
    public static final String NAME_YC_GLUCOMETER = "BJYC-5D-8B B4";
    public static final String NAME_BONG_WRISTBAND = "bongX";
    public static final String NAME_LXK_BLOOD = "BOLUTEK";
    
    /**
     * 64-character type ids with mixed letter case; keep them exactly as written, since
     * String.equals is case-sensitive.
     */
    public static final String TYPEID_KNY_PHYSICAL = "110051c614700510150200000000000000000000000000000000000000000000";
    public static final String TYPEID_BELTER_BLOOD = "110872441850c110150100000000000000000000000000000000000000000000";
    public static final String TYPEID_YC_GLUCOMETER = "110401070890C720150700000000000000000000000000000000000000000000";
    public static final String TYPEID_BONG_WRISTBAND = "110071030890c304150600000000000000000000000000000000000000000000";
    public static final String TYPEID_LXK_BLOOD = "110C20071422071C150100000000000000000000000000000000000000000000";

    public static final String THIRDID_KNY_PHYSICAL = "0002-EHO4TPPAJ3";
    public static final String THIRDID_BELTER_BLOOD = "0003-WNKLU9IX8B";
    public static final String THIRDID_YC_GLUCOMETER = "0012-GREVWE3GBF";
    public static final String THIRDID_BONG_WRISTBAND = "0011-TDHSL6X3HS";
    public static final String THIRDID_LXK_BLOOD = "0001-BDQ8B9OAGA";
    
    
    /**
     * Comma-separated service names, one list per device kind.
     */
    public static final String SUB_SERVICE_KNY_BODY_FAT_METER ="KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";
    public static final String SUB_SERVICE_LXK_BLOOD_PRESSURE ="LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
    /**
     * Holds the same text as the LXK list, so the two blood pressure kinds share services.
     */
    public static final String SUB_SERVICE_BEITAI_BLOOD_PRESSURE ="LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
    public static final String SUB_SERVICE_YICHENG_GLUCOMETER ="YiCheng_XueTangYi_ServiceData";
    
    
    /**
     * Literal copies of the five TYPEID_ values in the order LXK, KNY, BELTER, YC, BONG; a change
     * to one must be made in both places.
     */
    public static final String[] TYPEID_LIST={"110C20071422071C150100000000000000000000000000000000000000000000",
                                       "110051c614700510150200000000000000000000000000000000000000000000",
                                       "110872441850c110150100000000000000000000000000000000000000000000",
                                       "110401070890C720150700000000000000000000000000000000000000000000",
                                       "110071030890c304150600000000000000000000000000000000000000000000"
                                      };
    
    public static final String DEF_LOCATION_CODE = "101120205";
    
    /**
     * attributes name of BtDevice 
     */
    public static class BtDevice {
        /** characteristic tag (item of attribute list) */
        public static final   String ATTR_BT_CONNTECT_STATE = "bt_conntect_state";
        /**
         * Shared by every class that extends BtDevice, such as KnyBodyFatMeter.
         */
        public static final   String ATTR_RUN_STATUS = "status";
    }
    
  
    /**
     * attribute name of glucometer
     */
    public static class BtGlucometer {
        // read only attributes
        public static final String ATTR_POWER_STATUS = "615001";      // on off
        public static final String ATTR_TIME = "615002";      // current time
        public static final String ATTR_LOW_BATTERY = "61500a";      // low battery or not
        public static final String ATTR_BLUETOOTH_STATUS = "61500e";      // current bluetooth status of the connect device
        public static final String ATTR_BLUETOOTH_CONNECTED = "61500j";      // bluetooth connected or not
        public static final String ATTR_AVERAGE_GLUCOSE = "61500g";      // avearge glucose
        public static final String ATTR_GLUCOSE = "61500f";      // glucose
        public static final String ATTR_MEASURE_TIME = "6150a2";      // measure time  
        public static final String ATTR_MODE = "61500d";      // after restsurine or meal
        public static final String ATTR_CORRECTION_CODE = "61500c";      // correction code for glucose meter
        
        // settable attributes 
        public static final String ATTR_GLUCOSE_UNIT = "6150a3";      // glucose unit
        
    }
    
    /**
     * attribute name of wristband
     */
    public static class BtBongWristband {
        /**
         * Gesture attribute names; each has a matching int value below.
         */
        public static final String ATTR_SLIDE_LEFT="3150a2";
        public static final String ATTR_SLIDE_RIGHT="3150a3";
        public static final String ATTR_SLIDE_UP="3150a4";
        public static final String ATTR_SLIDE_DOWN="3150a5";
        public static final String ATTR_PRESS_LONG="3150ae";
        
        /**
         * The values are not in name order: up 6, down 7, left 8, right 9, long press 25.
         */
        public static final int ATTR_VALUE_SLIDE_LEFT = 8;
        public static final int ATTR_VALUE_SLIDE_RIGHT = 9;
        public static final int ATTR_VALUE_SLIDE_UP = 6;
        public static final int ATTR_VALUE_SLIDE_DOWN = 7;
        public static final int ATTR_VALUE_PRESS_LONG = 25;

    }
    /**
     * attribute name of blood pressure
     */
    public static class BtBloodPressure {
        // read only attributes
        public static final  String ATTR_POWER = "615001";      // on off
        public static final  String ATTR_SYSTEM_TIME = "615002";      // current time
        public static final  String ATTR_LOW_BATTERY = "61500a";      // low battery or not
        public static final  String ATTR_MUSIC_STATUS = "61500b";      // music status
        public static final  String ATTR_CURRENT_USER = "615003";      // current user
        public static final  String ATTR_MEASURE_STATUS = "615004";      // measue on or off  
        public static final  String ATTR_HIGHT_BP = "615005";      //  high BP
        public static final  String ATTR_LOW_BP = "615006";      //   low BP
        public static final  String ATTR_HEART_RATE = "615007";      //   Cardiac rate 
        public static final  String ATTR_HEART_RATE_ALARM = "615009";      //  pulse rate warning
        public static final  String ATTR_BP_UNIT = "615008";      //  BP unit
        //// value
        public static final String ATTR_VALUE_POWER_ON="315002";
        public static final String ATTR_VALUE_POWER_OFF="315001";
        
        public static final String ATTR_VALUE_MEASURE_ON="315002";
        public static final String ATTR_VALUE_MEASURE_OFF="315001";
        
        public static final String ATTR_VALUE_LOW_BATTERY_TRUE="315002";
        public static final String ATTR_VALUE_LOW_BATTERY_FALSE="315001";
        
        /**
         * Names keep the ATT_VALUER_ spelling; callers refer to it as written.
         */
        public static final String ATT_VALUER_MUSIC_STATUS_TRUE="315002";
        public static final String ATT_VALUER_MUSIC_STATUS_FALSE="315001";
        
        public static final String ATTR_VALUE_HEART_RATE_ALARM_TRUE="315002";
        public static final String ATTR_VALUE_HEART_RATE_ALARM_FALSE="315001";
        
        /**
         * Here the pattern is reversed: mmHg is 315001 and kPa is 315002.
         */
        public static final String ATTR_VALUE_BP_UNIT_MMHG="315001";
        public static final String ATTR_VALUE_BP_UNIT_KPA="315002";
    }
    
    
    
    /**
     * attribute name of body fat meter
     */
    public static class KnyBodyFatMeter extends BtDevice {
        // read only attributes
        public static final String ATTR_POWER_STATUS = "615001";      // on off
        public static final String ATTR_TIME = "615002";      // current time
        public static final String ATTR_LOW_BATTERY = "61500a";      // low battery or not
        public static final String ATTR_BT_CONNECTED = "61500j";      // bluetooth connected or not

        public static final String ATTR_GENDER = "61500z";      // sex
        public static final String ATTR_AGE = "61500y";      // age
        public static final String ATTR_HEIGHT = "61500x";      // height

        public static final String ATTR_USER_ID = "61500w";      // id of the set user

        public static final String ATTR_WEIGHT_UNIT = "61500u";      // unit of the weight
        public static final String ATTR_WEIGHT = "61500v";      // weight

        public static final String ATTR_BMI = "61500l";      // BMI value
        public static final String ATTR_BODYFAT = "61500m";      // Fat percent
        public static final String ATTR_WATER = "61500n";      // Water percent
        public static final String ATTR_MUSCLE = "61500o";      // Muscle percent
        public static final String ATTR_BONE = "61500p";      // bone
        public static final String ATTR_BMR = "61500q";      // BMR
        public static final String ATTR_SKIN_FAT = "61500r";      // skin fat
        public static final String ATTR_OFFAL_FAT = "61500s";      // offal fat
        public static final String ATTR_BODY_AGE = "61500t";      // physical age
        /**
         * Capital D, unlike the other codes; matching is case-sensitive.
         */
        public static final String ATTR_BODY_FAT_INDEX = "61500D";      // body fat index


        // value
        public static final String ATTR_VALUE_POWERON = "315002";      // powerOn

        public static final String ATTR_VALUE_GENDER_MALE = "315001";      // male
        public static final String ATTR_VALUE_GENDER_FEMALE = "315002";      // female

        public static final String ATTR_VALUE_WEIGHT_UNIT_KG = "315001";      // unit is kg
        public static final String ATTR_VALUE_WEIGHT_UNIT_LB = "315002";      // unit is lb
        /**
         * Three units, so this attribute takes 315001 to 315003, not just two values.
         */
        public static final String ATTR_VALUE_WEIGHT_UNIT_ST = "315003";      // unit is st

        public static final String ATTR_VALUE_LOW_BATTERY_TRUE = "315002";      // has low battery
        public static final String ATTR_VALUE_LOW_BATTERY_FALSE = "315001";      // no low battery

        public static final String ATTR_VALUE_BT_CONNECTED_TRUE = "315002";      // bluetooth has connected 
        public static final String ATTR_VALUE_BT_CONNECTED_FALSE = "315001";      // bluetooth has not connected

        public static final String ATTR_VALUE_GUEST_MODE_TRUE = "315002";      // guest's mode is true. the device is not encrypted
        public static final String ATTR_VALUE_GUEST_MODE_FALSE = "315001";      // the normal user mode. the device has encryption

        public static final String ATTR_VALUE_POWEROFF = "315001";      // powerOff
    }

}
