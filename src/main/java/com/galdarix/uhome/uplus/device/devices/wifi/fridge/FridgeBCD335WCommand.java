/*
 * Holds the attribute codes and lookup tables that FridgeBCD335W sends and matches against.
 * Changing a string here changes both what is parsed and what is written.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD335WCommand {

    /**
     * Each of these is placed as both key and value of a single-entry command map.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";

    /**
     * Several constants share text; for example, TEMPERATURE_9 and TEMPERATURE_15 both hold "9".
     * Lookups compare string content, so it makes no difference which constant fills a table slot.
     */
    String TEMPERATURE_1 = "1";
    String TEMPERATURE_2 = "2";
    String TEMPERATURE_3 = "3";
    String TEMPERATURE_4 = "4";
    String TEMPERATURE_5 = "5";
    String TEMPERATURE_6 = "6";
    String TEMPERATURE_7 = "7";
    String TEMPERATURE_8 = "8";
    String TEMPERATURE_9 = "9";
    String TEMPERATURE_14 = "10";
    String TEMPERATURE_15 = "9";
    String TEMPERATURE_16 = "8";
    String TEMPERATURE_17 = "7";
    String TEMPERATURE_18 = "6";
    String TEMPERATURE_19 = "5";
    String TEMPERATURE_20 = "4";
    String TEMPERATURE_21 = "3";
    String TEMPERATURE_22 = "2";
    String TEMPERATURE_23 = "1";
    String TEMPERATURE_24 = "0";


    /**
     * Runs parallel to REFRIGERATOR_TEMPS: position i here pairs with position i there, so both
     * arrays must keep the same length and order.
     */
    String[] REFRIGERATOR_TEMPS_STRING= {
            TEMPERATURE_1, TEMPERATURE_2, TEMPERATURE_3, TEMPERATURE_4, TEMPERATURE_5,
            TEMPERATURE_6, TEMPERATURE_7, TEMPERATURE_8, TEMPERATURE_9
    };

    int[] REFRIGERATOR_TEMPS = {
            1,2,3,4,5,6,7,8,9
    };

    /**
     * Runs parallel to FREEZER_TEMPS in the same way, with eleven entries each, from "0" paired
     * with -24 through "10" paired with -14.
     */
    String[] FREEZER_TEMPS_STRING = {
            TEMPERATURE_24,TEMPERATURE_23,TEMPERATURE_22,TEMPERATURE_21,TEMPERATURE_20,
            TEMPERATURE_19,TEMPERATURE_18,TEMPERATURE_17,TEMPERATURE_16,TEMPERATURE_15,TEMPERATURE_14
    };

    int[] FREEZER_TEMPS = {
            -24,-23,-22,-21,-20,-19,-18,-17,-16,-15,-14
    };

    // 智能模式开关。ON为开启智能模式，OFF为关闭智能模式。
    String ATTR_AI_ON = "201005";
    /**
     * For every switch, the key and value constants hold identical text, and the parser requires
     * the attribute's name and value to both equal it.
     */
    String ATTR_AI_OFF = "201015";
    String ATTR_VALUE_AI_ON = "201005";
    String ATTR_VALUE_AI_OFF = "201015";
    // 速冷模式开关
    String ATTR_QUICKCOOL_ON = "201008";
    String ATTR_QUICKCOOL_OFF = "201018";
    String ATTR_VALUE_QUICKCOOL_ON = "201008";
    String ATTR_VALUE_QUICKCOOL_OFF = "201018";
    // 速冻开关
    String ATTR_QUICKFREEZE_ON = "201007";
    String ATTR_QUICKFREEZE_OFF = "201017";
    String ATTR_VALUE_QUICKFREEZE_ON = "201007";
    String ATTR_VALUE_QUICKFREEZE_OFF = "201017";

    // 冷藏室温度
    String ATTR_REFRIGERATOR_TEMPERATURE = "20101m";
    // 冷冻室温度
    String ATTR_FREEZER_TEMPERATURE = "20101n";

    // 冷藏温度取值
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_1 = "3010U1";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_9 = "3010U9";

    // 冷藏、冷冻实时温度
    String ATTR_COOLING_REAL_TEMP = "601001";
    /**
     * Both real-time codes are matched case-sensitively and parsed as signed integers. The
     * setpoint keys, by contrast, are matched ignoring case and mapped through the tables.
     */
    String ATTR_FREEZING_REAL_TEMP = "601002";

    // 冷冻温度取值
    String ATTR_VALUE_FREEZER_TEMPERATURE_M14 = "3010De";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M15 = "3010Df";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";
}
