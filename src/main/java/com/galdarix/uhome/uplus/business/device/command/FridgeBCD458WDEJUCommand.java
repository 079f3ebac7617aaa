/*
 * Holds the fixed string codes for one fridge model: query-all and alarm-dismiss commands, the
 * no-alarm code, mode switch codes and two temperature keys with their value tables. Interface
 * fields are implicitly public static final, so callers read them as constants without an
 * instance.
 */
package com.galdarix.uhome.uplus.business.device.command;

/**
 * 水晶冰箱（BCD458WDEJU, WM）属性、命令、变量的定义
 *
 */
public interface FridgeBCD458WDEJUCommand {
    //冰箱查询命令
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    //无故障代码
    String NO_ALARM = "501000";
    //注销故障代码
    String DISMISS_ALARM = "2000ZX";

    //安全模式开关状态
    String ATTR_VALUE_SECURITY_ON = "301000";
    /**
     * Off differs from on only in the last digit: 0 for on, 1 for off.
     */
    String ATTR_VALUE_SECURITY_OFF = "301001";

    //安全模式操作命令
    String ATTR_SECURITY_MODE = "20101g";
    //乐敏（银离子）操作命令
    String ATTR_LEBEN = "20101h";

    //AI操作命令
    String ATTR_AI_ON = "201005";
    /**
     * Each mode's off code differs from its on code only in the fifth character, 0 becoming 1; for
     * example, 201005 becomes 201015.
     */
    String ATTR_AI_OFF = "201015";
    //假日模式操作命令
    String ATTR_HOLIDAY_ON = "201006";
    String ATTR_HOLIDAY_OFF = "201016";
    //速冷模式操作命令
    String ATTR_QUICKCOOLING_ON = "201008";
    String ATTR_QUICKCOOLING_OFF = "201018";
    //速冻模式操作命令
    String ATTR_QUICKFREEZE_ON = "201007";
    String ATTR_QUICKFREEZE_OFF = "201017";

    //模式开关操作命令值
    String ATTR_VALUE_AI_ON = "201005";
    /**
     * These are the same strings as the ATTR_* mode commands above, pair by pair, so equals()
     * against either name gives the same result.
     */
    String ATTR_VALUE_AI_OFF = "201015";
    String ATTR_VALUE_HOLIDAY_ON = "201006";
    String ATTR_VALUE_HOLIDAY_OFF = "201016";
    String ATTR_VALUE_QUICKCOOLING_ON = "201008";
    String ATTR_VALUE_QUICKCOOLING_OFF = "201018";
    String ATTR_VALUE_QUICKFREEZE_ON = "201007";
    String ATTR_VALUE_QUICKFREEZE_OFF = "201017";

    //可变温区温度操作命令
    String ATTR_REFRIGERATOR_TEMPERATURE = "201002";
    String ATTR_FREEZER_TEMPERATURE = "201003";

    String ATTR_COOLING_REAL_TEMP = "601001";
    String ATTR_FREEZING_REAL_TEMP = "601002";

    /**
     * 可变温区的温度可以到的大范围值
     */

    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_1 = "3010U1";//3℃
    /**
     * The last digit plus 2 gives the listed degrees: U1 is 3℃, so U5 is 7℃ and U9 is 11℃.
     */
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";//4℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";//5℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";//6℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";//7℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";//8℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";//9℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";//10℃
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_9 = "3010U9";//11℃

    /**
     * Each next letter from e to o is one degree colder: e is -14℃, i is -18℃ and o is -24℃.
     */
    String ATTR_VALUE_FREEZER_TEMPERATURE_M14 = "3010De";//-14℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M15 = "3010Df";//-15℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";//-16℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";//-17℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";//-18℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";//-19℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";//-20℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";//-21℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";//-22℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";//-23℃
    String ATTR_VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";//-24℃


}
