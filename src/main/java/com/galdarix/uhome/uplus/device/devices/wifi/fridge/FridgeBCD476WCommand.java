/*
 * Declares the attribute names, boolean value strings, command keys and level tables that
 * FridgeBCD476W uses to read reports and build requests. Each temperature table is a pair of
 * parallel arrays: the level string at an index belongs with the degree value at the same index.
 * Both lookup directions in FridgeBCD476W depend on the two arrays of a pair keeping equal length
 * and matching order, so an entry added to one must be added at the same position in the other.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD476WCommand {

    //属性
    public static final String ATTR_COOLING_REAL_TEMP = "refrigeratorTemperatureC";//实时冷藏温度
    public static final String ATTR_FREEZING_REAL_TEMP = "freezerTemperatureC";//实时冷冻温度

    public static final String ATTR_REFRIGERATOR_TEMPERATURE = "refrigeratorTargetTempLevel";//设置制冷温度
    public static final String ATTR_FREEZER_TEMPERATURE = "freezerTargetTempLevel";//设置冷冻温度

    public static final String ATTR_HOLIDAY = "holidayMode";//假日
    public static final String ATTR_AI = "intelligenceMode";//智能



    public static final String ATTR_QUICKFREEZE = "quickFreezingMode";//速冻
    public static final String ATTR_QUICKCOOLING = "quickRefrigeratingMode";//速冷

    //状态枚举值
    public static final String VALUE_OFF = "false";
    /**
     * Mode flags compare against this string exactly, so a device value that differs only in case
     * counts as off.
     */
    public static final String VALUE_ON = "true";


    //查询设备状态
    public static final String QUERY_ALL_ATTRIBUTE = "getAllProperty";


    //解除告警
    public static final String DISMISS_ALARM = "alarmCancel";

    //无告警
    public static final String NO_ALARM = "alarmCancel";

    //冷藏温度
    public static final String[] REFRIGERATOR_TEMPS_STRING = {"2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Eight entries each: levels "2" through "9" pair with 1 through 8, so every level string is
     * one more than its value.
     */
    public static final int[] REFRIGERATOR_TEMPS = {1, 2, 3, 4, 5, 6, 7, 8};

    //冷冻温度
    public static final String[] FREEZER_TEMPS_STRING = {"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
    /**
     * Eleven entries each: levels "3" through "13" pair with -24 through -14, in rising order.
     */
    public static final int[] FREEZER_TEMPS = {-24, -23, -22, -21, -20, -19, -18, -17, -16, -15, -14};


    public static final String TEMPERATURE_26 = "1";
    public static final String TEMPERATURE_25 = "2";
    public static final String TEMPERATURE_24 = "3";
    public static final String TEMPERATURE_23 = "4";
    public static final String TEMPERATURE_22 = "5";
    public static final String TEMPERATURE_21 = "6";
    public static final String TEMPERATURE_20 = "7";
    public static final String TEMPERATURE_19 = "8";
    public static final String TEMPERATURE_18 = "9";
    public static final String TEMPERATURE_17 = "10";
    public static final String TEMPERATURE_16 = "11";
    public static final String TEMPERATURE_15 = "12";
    public static final String TEMPERATURE_14 = "13";
    public static final String TEMPERATURE_9 = "10";
    public static final String TEMPERATURE_8 = "9";
    public static final String TEMPERATURE_7 = "8";
    public static final String TEMPERATURE_6 = "7";
    public static final String TEMPERATURE_5 = "6";
    public static final String TEMPERATURE_4 = "5";
    public static final String TEMPERATURE_3 = "4";
    public static final String TEMPERATURE_2 = "3";
    public static final String TEMPERATURE_1 = "2";
    public static final String TEMPERATURE_0 = "1";
}
