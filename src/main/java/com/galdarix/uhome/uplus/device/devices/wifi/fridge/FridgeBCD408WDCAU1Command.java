/*
 * Collects the code strings for another fridge model: query and dismiss codes, on/off switches,
 * refrigerator, freezer and frost-free setpoints, frost-free modes, and real-time temperature
 * keys. Every switch value repeats its key's text exactly.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

public interface FridgeBCD408WDCAU1Command {

    /**
     * These hold the same text as the query and dismiss codes in FridgeBCD335WCommand, so code
     * that compares by content treats the two alike.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";

    String NO_ALARM = "501000";

    /*------------------------------------------------------------------------------------------------------------------*/
    // 除菌开关
    String KEY_PURIFY_ON = "201009";
    /**
     * Each switch has an on key and an off key, and its value constants repeat the key text
     * exactly.
     */
    String KEY_PURIFY_OFF = "20100a";
    String VALUE_PURIFY_ON = "201009";
    String VALUE_PURIFY_OFF = "20100a";
    // 速冻开关。ON为开启速冻模式，OFF为关闭速冻模式。
    String KEY_QUICKFREEZE_ON = "201007";
    /**
     * The quick-freeze, quick-cooling and AI codes hold the same text as the matching codes in
     * FridgeBCD335WCommand, and so do the two real-time temperature keys further down.
     */
    String KEY_QUICKFREEZE_OFF = "201017";
    String VALUE_QUICKFREEZE_ON = "201007";
    String VALUE_QUICKFREEZE_OFF = "201017";
    // 速冷模式开关。ON为开启速冷模式，OFF为关闭速冷模式。
    String KEY_QUICKCOOLING_ON = "201008";
    String KEY_QUICKCOOLING_OFF = "201018";
    String VALUE_QUICKCOOLING_ON = "201008";
    String VALUE_QUICKCOOLING_OFF = "201018";
    // 智能模式开关。ON为开启智能模式，OFF为关闭智能模式。
    String KEY_AI_ON = "201005";
    String KEY_AI_OFF = "201015";
    String VALUE_AI_ON = "201005";
    String VALUE_AI_OFF = "201015";
    // 强力除菌开关。ON为开启强力除菌模式，OFF为关闭强力除菌模式。
    String KEY_POWERFUL_PURIFY_ON = "20100r";
    String KEY_POWERFUL_PURIFY_OFF = "20100s";
    String VALUE_POWERFUL_PURIFY_ON = "20100r";
    String VALUE_POWERFUL_PURIFY_OFF = "20100s";

    // 休假开关。ON为开启度假模式，OFF为关闭度假模式。
    String KEY_HOLIDAY_ON = "201006";
    String KEY_HOLIDAY_OFF = "201016";
    String VALUE_HOLIDAY_ON = "201006";
    String VALUE_HOLIDAY_OFF = "201016";

    // 冷藏温度设置
    String KEY_REFRIGERATOR_TEMPERATURE = "201002";
    /**
     * The refrigerator setpoint key above differs from the one in FridgeBCD335WCommand. This off
     * value shares its text with VALUE_FROSTFREE_TEMPERATURE_OFF.
     */
    String VALUE_REFRIGERATOR_TEMPERATURE_OFF = "301000";
    String VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";
    String VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";
    String VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";
    String VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";
    String VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";
    String VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";
    String VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";

    // 冷冻温度设置
    String KEY_FREEZER_TEMPERATURE = "201003";
    /**
     * These freezer values hold the same text as ATTR_VALUE_FREEZER_TEMPERATURE_M15 to M24 in
     * FridgeBCD335WCommand, but they go with a different key.
     */
    String VALUE_FREEZER_TEMPERATURE_M15 = "3010Df";
    String VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";
    String VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";
    String VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";
    String VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";
    String VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";
    String VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";
    String VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";
    String VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";
    String VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";

    // 冷藏实时温度
    String KEY_GET_REFRIGERATOR_TEMPERATURE = "601001";
    // 冷冻实时温度
    String KEY_GET_FREEZER_TEMPERATURE = "601002";

    // 无霜模式 生鲜 冰鲜 软冻 果蔬
    String KEY_FROSTFREE_MODE = "20100V";
    /**
     * Mode values reuse temperature value text: KEEPFRESH equals VALUE_FROSTFREE_TEMPERATURE_0,
     * ICED equals _2 and also VALUE_REFRIGERATOR_TEMPERATURE_2, SOFTFREEZE equals M5, and
     * FRUITSANDVEGETABLES equals _5. Only the key tells a mode from a temperature.
     */
    String VALUE_FROSTFREE_MODE_KEEPFRESH = "3010U0";
    String VALUE_FROSTFREE_MODE_ICED = "3010U2";
    String VALUE_FROSTFREE_MODE_SOFTFREEZE = "3010D5";
    String VALUE_FROSTFREE_MODE_FRUITSANDVEGETABLES = "3010U5";

    // 无霜温度设置
    String KEY_FROSTFREE_TEMPERATURE = "20100W";
    String VALUE_FROSTFREE_TEMPERATURE_OFF = "301000";
    /**
     * The steps run from 5 down to M18, and M15 through M18 hold the same text as the freezer
     * values above.
     */
    String VALUE_FROSTFREE_TEMPERATURE_0 = "3010U0";
    String VALUE_FROSTFREE_TEMPERATURE_1 = "3010U1";
    String VALUE_FROSTFREE_TEMPERATURE_2 = "3010U2";
    String VALUE_FROSTFREE_TEMPERATURE_3 = "3010U3";
    String VALUE_FROSTFREE_TEMPERATURE_4 = "3010U4";
    String VALUE_FROSTFREE_TEMPERATURE_5 = "3010U5";
    String VALUE_FROSTFREE_TEMPERATURE_M1 = "3010D1";
    String VALUE_FROSTFREE_TEMPERATURE_M2 = "3010D2";
    String VALUE_FROSTFREE_TEMPERATURE_M3 = "3010D3";
    String VALUE_FROSTFREE_TEMPERATURE_M4 = "3010D4";
    String VALUE_FROSTFREE_TEMPERATURE_M5 = "3010D5";
    String VALUE_FROSTFREE_TEMPERATURE_M6 = "3010D6";
    String VALUE_FROSTFREE_TEMPERATURE_M7 = "3010D7";
    String VALUE_FROSTFREE_TEMPERATURE_M8 = "3010D8";
    String VALUE_FROSTFREE_TEMPERATURE_M9 = "3010D9";
    String VALUE_FROSTFREE_TEMPERATURE_M10 = "3010Da";
    String VALUE_FROSTFREE_TEMPERATURE_M11 = "3010Db";
    String VALUE_FROSTFREE_TEMPERATURE_M12 = "3010Dc";
    String VALUE_FROSTFREE_TEMPERATURE_M13 = "3010Dd";
    String VALUE_FROSTFREE_TEMPERATURE_M14 = "3010De";
    String VALUE_FROSTFREE_TEMPERATURE_M15 = "3010Df";
    String VALUE_FROSTFREE_TEMPERATURE_M16 = "3010Dg";
    String VALUE_FROSTFREE_TEMPERATURE_M17 = "3010Dh";
    String VALUE_FROSTFREE_TEMPERATURE_M18 = "3010Di";

    // 无霜实时温度
    String KEY_GET_FROSTFREE_TEMPERATURE = "601004";
}
