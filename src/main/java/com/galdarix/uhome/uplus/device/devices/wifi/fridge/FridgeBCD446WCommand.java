/*
 * Names the attribute keys, values, commands and temperature tables that FridgeBCD446W sends and
 * parses. Each string array pairs by index with an int array of degrees, which the device class
 * searches in both directions.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD446WCommand {

    /**
     * 属性码
     */
    String ATTR_QUICKFREEZE = "quickFreezingMode"; // 快速冷冻
    /**
     * Attribute names are matched ignoring case, except the two real-temperature names, which
     * FridgeBCD446W matches exactly.
     */
    String ATTR_QUICKCOOLING = "quickRefrigeratingMode";
    String ATTR_COOLING_REAL_TEMP = "refrigeratorTemperatureC";
    String ATTR_FREEZING_REAL_TEMP = "freezerTemperatureC";
    String ATTR_REFRIGERATOR_TEMPERATURE = "refrigeratorTargetTempLevel";
    String ATTR_FREEZER_TEMPERATURE = "freezerTargetTempLevel";
    String ATTR_AI = "intelligenceMode";
    String ATTR_HOLIDAY = "holidayMode";

    /**
     * 属性值
     */
    String VALUE_ON = "true";
    /**
     * Not compared directly: sysncDeviceMode treats any value other than VALUE_ON as off.
     */
    String VALUE_OFF = "false";


    /**
     * 控制命令
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";//查询所有的属性值
    /**
     * The same string serves as the dismiss command and the no-alarm code NO_ALARM.
     */
    String DISMISS_ALARM = "alarmCancel";


    /**
     * 故障码
     */
    String NO_ALARM = "alarmCancel";


    /**
     * 注: 字符串数组和温度数组 角标一一对应
     */

    //冷藏控制温度值(1到9度, 共9个温度值)
    String TEMPERATURE_1 = "2";
    String TEMPERATURE_2 = "3";
    String TEMPERATURE_3 = "4";
    String TEMPERATURE_4 = "5";
    String TEMPERATURE_5 = "6";
    String TEMPERATURE_6 = "7";
    String TEMPERATURE_7 = "8";
    String TEMPERATURE_8 = "9";
    String TEMPERATURE_9 = "10";
    /**
     * Index i pairs a device string with a degree, e.g. index 0 pairs "2" with 1 and index 8 pairs
     * "10" with 9; both arrays must stay the same length and order.
     */
    String[] REFRIGERATOR_TEMPS_STRING = {TEMPERATURE_1, TEMPERATURE_2, TEMPERATURE_3, TEMPERATURE_4, TEMPERATURE_5, TEMPERATURE_6, TEMPERATURE_7, TEMPERATURE_8, TEMPERATURE_9};
    int[] REFRIGERATOR_TEMPS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    //冷冻控制温度值(-24到-15度, 共10个温度值)
    String TEMPERATURE_15 = "15";
    String TEMPERATURE_16 = "14";
    String TEMPERATURE_17 = "13";
    String TEMPERATURE_18 = "12";
    String TEMPERATURE_19 = "11";
    String TEMPERATURE_20 = "10";
    String TEMPERATURE_21 = "9";
    String TEMPERATURE_22 = "8";
    String TEMPERATURE_23 = "7";
    String TEMPERATURE_24 = "6";
    /**
     * Listed from TEMPERATURE_24 down to TEMPERATURE_15 so index 0 pairs "6" with -24 and index 9
     * pairs "15" with -15, matching FREEZER_TEMPS.
     */
    String[] FREEZER_TEMPS_STRING = {TEMPERATURE_24, TEMPERATURE_23, TEMPERATURE_22,
            TEMPERATURE_21, TEMPERATURE_20, TEMPERATURE_19, TEMPERATURE_18, TEMPERATURE_17, TEMPERATURE_16, TEMPERATURE_15};
    int[] FREEZER_TEMPS = {-24, -23, -22, -21, -20, -19, -18, -17, -16, -15};


}
