/*
 * Declares the codes FridgeBCD518W reads and sends: real-time and target temperature attribute
 * names, per-level value codes, and the query and dismiss keys. Quick cooling, quick freezing and
 * intelligent mode are reported as separate on and off codes, and each code has a value constant
 * holding the same string. This is why the sync methods in FridgeBCD518W require a reported value
 * to repeat its name before a flag changes. The temperature tables are parallel arrays read by
 * index in both directions, so each pair must keep equal length and matching order.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD518WCommand {

    public static final String TEMPERATURE_1 = "1";
    public static final String TEMPERATURE_2 = "2";
    public static final String TEMPERATURE_3 = "3";
    public static final String TEMPERATURE_4 = "4";
    public static final String TEMPERATURE_5 = "5";
    public static final String TEMPERATURE_6 = "6";
    public static final String TEMPERATURE_7 = "7";
    public static final String TEMPERATURE_8 = "8";
    public static final String TEMPERATURE_9 = "9";
    public static final String TEMPERATURE_23 = "3";
    public static final String TEMPERATURE_22 = "4";
    public static final String TEMPERATURE_21 = "5";
    public static final String TEMPERATURE_20 = "6";
    public static final String TEMPERATURE_19 = "7";
    public static final String TEMPERATURE_18 = "8";
    public static final String TEMPERATURE_17 = "9";
    public static final String TEMPERATURE_16 = "10";
    public static final String TEMPERATURE_15 = "11";



    //属性
    public static final String ATTR_COOLING_REAL_TEMP = "601001";//实时冷藏温度
    /**
     * Both real-time names are matched case-sensitively, and their values must parse as plain
     * integers.
     */
    public static final String ATTR_FREEZING_REAL_TEMP = "601002";//实时冷冻温度

    /**
     * The two target-level names are matched ignoring case, and their values are looked up in the
     * level tables below.
     */
    public static final String ATTR_REFRIGERATOR_TEMPERATURE = "20101m";//设置制冷温度
    public static final String ATTR_FREEZER_TEMPERATURE = "20101n";//设置冷冻温度


    //制冷温度值
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_1 = "3010U1";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";
    public static final String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_9 = "3010U9";

    //冷冻温度值
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M14 = "3010De";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M15 = "3010Df";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";
    public static final String ATTR_VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";

    /**
     * Nine entries each, and every value equals its level string, so a lookup in either direction
     * returns the same number.
     */
    public static final int[] REFRIGERATOR_TEMPS = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    public static final String[] REFRIGERATOR_TEMPS_STRING = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Nine entries each: levels "3" through "11" pair with -23 through -15 in the same order. A
     * change to one array has to be mirrored in the other, or levels and degrees will shift out of
     * step.
     */
    public static final int[] FREEZER_TEMPS = {-23, -22, -21, -20, -19, -18, -17, -16, -15};
    public static final String[] FREEZER_TEMPS_STRING = {"3", "4", "5", "6", "7", "8", "9", "10", "11"};

    //智能模式
    public static final String ATTR_AI_ON = "201005";//打开智能模式
    /**
     * The off name and both value constants are compared with equalsIgnoreCase, and the name and
     * value of a pair hold the same string, so a report sets the mode only when its value repeats
     * its name.
     */
    public static final String ATTR_AI_OFF = "201015";//关闭智能模式
    public static final String ATTR_VALUE_AI_ON = "201005";//打开智能模式值
    public static final String ATTR_VALUE_AI_OFF = "201015";//关闭智能模式值

    //速冷
    public static final String ATTR_QUICKCOOL_ON = "201008";//打开速冷
    /**
     * Quick-cooling pair. Its value constants equal the name constants, as with intelligent mode.
     */
    public static final String ATTR_QUICKCOOL_OFF = "201018";//关闭速冷
    public static final String ATTR_VALUE_QUICKCOOL_ON = "201008";//打开速冷值
    public static final String ATTR_VALUE_QUICKCOOL_OFF = "201018";//关闭速冷值

    //速冻
    public static final String ATTR_QUICKFREEZE_ON = "201007";//打开速冻
    /**
     * Quick-freezing pair, matched the same way: the name and value must both hit the on code or
     * both hit the off code.
     */
    public static final String ATTR_QUICKFREEZE_OFF = "201017";//关闭速冻
    public static final String ATTR_VALUE_QUICKFREEZE_ON = "201007";//打开速冻值
    public static final String ATTR_VALUE_QUICKFREEZE_OFF = "201017";//关闭速冻值

    //查询设备状态
    public static final String QUERY_ALL_ATTRIBUTE = "2000ZZ";


    //解除告警
    public static final String DISMISS_ALARM = "2000ZX";
}
