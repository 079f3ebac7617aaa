/*
 * Holds the attribute names, value strings and group name that HomeFreshAirSystem uses unqualified
 * by implementing this interface. The names key the parsed reports, the value strings are compared
 * against report values and written into commands, and the two arrays fix which attributes, in
 * which order, a group setting sends.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition;

public interface HomeFreshAirSystemCommand {

    /**
     * Booleans travel as the strings "true" and "false" and are compared exactly; VALUE_ON and
     * VALUE_OFF hold the same two strings.
     */
    String VALUE_TRUE = "true";
    String VALUE_FALSE = "false";
    String VALUE_ON = "true";
    String VALUE_OFF = "false";
    /**
     * VALUE_1 to VALUE_10 are the strings "0" to "9", each one below its suffix.
     */
    String VALUE_1 = "0";
    String VALUE_2 = "1";
    String VALUE_3 = "2";
    String VALUE_4 = "3";
    String VALUE_5 = "4";
    String VALUE_6 = "5";
    String VALUE_7 = "6";
    String VALUE_8 = "7";
    String VALUE_9 = "8";
    String VALUE_10 = "9";

    /**
     * Mode and wind-mode values share the strings "0" to "3"; only the attribute name,
     * operationMode or windMode, tells them apart.
     */
    String VALUE_MODE_SMART = "0";
    String VALUE_MODE_HARD = "1";
    String VALUE_MODE_SOFT = "2";
    String VALUE_MODE_SLEEP = "3";

    /**
     * 全量轮询用
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";
    /**
     * The only alarm name that clears the alarm state.
     */
    String ALARM_NO= "alarmCancel";

    String VALUE_SPEED_SMART = "0";
    String VALUE_SPEED_NEW = "1";
    String VALUE_SPEED_CLEAN = "2";
    String VALUE_SPEED_SAVE = "3";

    interface GroupName {
        /**
         * The one operation name that every exec method in HomeFreshAirSystem sends.
         */
        String GROUP_SETTING_ATTRIBUTE = "grSetDAC";
    }

    /**
     * 开关属性(false: 关; true: 开)
     */
    String KEY_CMD_POWER = "onOffStatus";
    /**
     * 灯光状态(0: 关; 1: 开)
     */
    String KEY_PANELLIGHTSTATUS = "panelLightStatus";

    /**
     * 童锁状态
     */
    String KEY_CHILDLOCKSTATUS = "childLockStatus";

    /**
     * 四个运行模式：
     * 智能模式/速热模式/强劲模式/睡眠模式
     */
    String GROUP_CMD_MODE = "operationMode";

    /**
     * 定时设置(0: 关; 1:开)
     */
    String KEY_SETTIMER= "setTimer";

    /**
     * 定时模式
     */
    String KEY_TIMINGMODE = "timingMode";

    /**
     * 室外pm2.5的值
     */
    String KEY_OUTDOORPM2P5VALUE = "outdoorPM2p5Value";

    /**
     * 输出二氧化碳的值
     */
    String KEY_CO2_VALUE = "co2Value";

    /**
     * 室外空气质量等级
     */
    String KEY_AIRQUALITYLEVEL = "airQualityLevel";

    /**
     * 室内湿度
     */
    String KEY_INDOOR_HUMIDITY = "indoorHumidity";

    /**
     * 室内空气温度
     */
    String KEY_INDOOR_TEMPERATURE = "indoorInAirTemperature";

    /**
     * 室内PM25值
     */
    String KEY_INDOOR_PM25_VALUE = "indoorPM2p5Value";

    /**
     * 室内 PM2.5 值空气质量等级
     */
    String KEY_INDOOR_PM25_LEVEL = "indoorPM2p5Level";

    /**
     * 辅热功能状态
     */
    String KEY_AUXHEATINGSTATUS = "auxHeatingStatus";

    /**
     * 风速模式：智能 新风 洁净 节能
     */
    String GROUP_CMD_SPEED_MODE = "windMode";

    /**
     * 风速
     */
    String GROUP_CMD_SPEED = "windSpeed";

    /**
     * 组设置指令携带的属性
     */
    String[] GROUP_SETTING_ATTRIBUTE = new String[]{
            KEY_CMD_POWER,
            KEY_PANELLIGHTSTATUS,
            KEY_CHILDLOCKSTATUS,
            GROUP_CMD_MODE,
            GROUP_CMD_SPEED,
            KEY_SETTIMER,
            KEY_TIMINGMODE,
            KEY_OUTDOORPM2P5VALUE,
    };

    /**
     * Differs from GROUP_SETTING_ATTRIBUTE by adding auxHeatingStatus and using windMode in place
     * of windSpeed; both lists end with outdoorPM2p5Value.
     */
    String[] GROUP_SETTING_ATTRIBUTE_XL300 = new String[]{
            KEY_CMD_POWER,
            KEY_PANELLIGHTSTATUS,
            KEY_CHILDLOCKSTATUS,
            KEY_AUXHEATINGSTATUS,
            GROUP_CMD_MODE,
            GROUP_CMD_SPEED_MODE,
            KEY_SETTIMER,
            KEY_TIMINGMODE,
            KEY_OUTDOORPM2P5VALUE
    };
}
