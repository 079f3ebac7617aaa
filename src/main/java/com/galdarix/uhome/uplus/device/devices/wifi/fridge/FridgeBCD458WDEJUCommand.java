/*
 * Declares the string codes that FridgeBCD458WDejU puts into command maps and compares against
 * reported attribute names and values. The level data points take level codes as their values:
 * refrigerator levels 1 to 9 and freezer levels -14 to -24. FridgeBCD458WDejU converts these codes
 * to and from integers. Each on/off feature has two separate data point names, one for on and one
 * for off. Its value constant is the same string as its name, so a command or a matching report
 * carries the name as its own value.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

/**
 * Description：指令和属性在同一个topic下，命令值和属性名称是一样的，故而不再每个命令都增加对应的属性值
 */

public interface FridgeBCD458WDEJUCommand {
    //数据点：冷藏温度，1~9 档
    String ATTR_REFRIGERATOR_TEMPERATURE = "201002";
    /**
     * 冷藏档位值
     */
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_1 = "3010U1";
    /**
     * These nine codes are the only refrigerator levels FridgeBCD458WDejU sends when setting a
     * temperature. Its getIntTemperature chain also recognises further codes, such as those for 10
     * and 0, when reading reports.
     */
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_2 = "3010U2";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_3 = "3010U3";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_4 = "3010U4";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_5 = "3010U5";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_6 = "3010U6";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_7 = "3010U7";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_8 = "3010U8";
    String ATTR_VALUE_REFRIGERATOR_TEMPERATURE_9 = "3010U9";

    //数据点：FreezerTemperature = 冷冻室温度, 取值 -14 档 ~ -24 档
    String ATTR_FREEZER_TEMPERATURE = "201003";
    /**
     * 冷冻档位值
     */
    String ATTR_VALUE_FREEZER_TEMPERATURE_M15 = "3010Df";
    /**
     * Together with the -14 code declared below, these are the only values execFrezzTemperature
     * can send, so freezer settings are limited to -24 through -14.
     */
    String ATTR_VALUE_FREEZER_TEMPERATURE_M16 = "3010Dg";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M17 = "3010Dh";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M18 = "3010Di";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M19 = "3010Dj";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M20 = "3010Dk";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M21 = "3010Dl";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M22 = "3010Dm";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M23 = "3010Dn";
    String ATTR_VALUE_FREEZER_TEMPERATURE_M24 = "3010Do";

    String ATTR_VALUE_FREEZER_TEMPERATURE_M14 = "3010De";//-14 档
    String ATTR_QUICKFREEZE_ON = "201007";//数据点：速冻 开 指令
    String ATTR_QUICKFREEZE_OFF = "201017";//数据点：速冻 关 指令
    /**
     * The parser sets quick freeze only when both the name and the value equal one of these codes.
     * A report whose value differs from its name leaves the flag unchanged.
     */
    String ATTR_VALUE_QUICKFREEZE_ON = "201007";
    String ATTR_VALUE_QUICKFREEZE_OFF = "201017";


    String ATTR_QUICKCOOLING_ON = "201008";//数据点：QUICKCOOLING = 速冷 开 指令
    String ATTR_QUICKCOOLING_OFF = "201018";//数据点：QUICKCOOLING = 速冷 关 指令
    String ATTR_VALUE_QUICKCOOLING_ON = "201008";
    String ATTR_VALUE_QUICKCOOLING_OFF = "201018";

    /***********************************************************************************************/
    //数据点：HOLIDAY = 假日模式 关 开 指令
    String ATTR_VALUE_HOLIDAY_OFF = "201016";//指令值即属性值
    /**
     * Only execHoliday uses this name, to send the off command. The attribute parser reads holiday
     * state from the on name alone.
     */
    String ATTR_HOLIDAY_OFF = "201016";

    /**
     * Reports under this name decide holiday state by value alone: the on code sets holiday, and
     * any other value clears it.
     */
    String ATTR_HOLIDAY_ON = "201006";
    String ATTR_VALUE_HOLIDAY_ON = "201006";//指令值即属性值

    /***********************************************************************************************/
    //数据点：AI = 美味保鲜，关 开 指令
    String ATTR_AI_OFF = "201015";
    String ATTR_VALUE_AI_OFF = "201015";

    String ATTR_AI_ON = "201005";
    String ATTR_VALUE_AI_ON = "201005";
    /***********************************************************************************************/

    //冷藏室实际温度
    String ATTR_COOLING_REAL_TEMP = "601001";
    //冷冻室实际温度
    String ATTR_FREEZING_REAL_TEMP = "601002";

    //无报警
    String NO_ALARM = "501000";

    //清除报警
    String DISMISS_ALARM = "2000ZX";//ACK_FAULT

    //查询所有属性
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";

    /**
     * 数据点：按键锁
     */
    String ATTR_SECURITY_MODE = "20101g";
    /**
     * 上锁
     */
    String ATTR_VALUE_SECURITY_ON = "301000";
    /**
     * 关锁
     */
    String ATTR_VALUE_SECURITY_OFF = "301001";

    /**
     * 数据点：Leben
     */
    String ATTR_LEBEN = "20101h";
}
