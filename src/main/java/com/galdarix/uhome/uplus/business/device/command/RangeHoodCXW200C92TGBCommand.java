/*
 * Maps one range hood's operations to coded strings: a query-all code, a key for each of power,
 * light, delay and speed, and the values each key takes.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface RangeHoodCXW200C92TGBCommand {
    String BASE_COMMAND_SMOKE_KEY = "60900a"; //烟机操作 命令集合
    String QUERY_ALL_ATTRIBUTE = "2000ZZ"; //查询全部属性命令

    String SINGLE_COMMAND_KEY_POWER = "209001"; //单一操作，点击电源
    String SINGLE_COMMAND_KEY_LIGHT = "209002"; //单一操作，照明灯

    String SINGLE_COMMAND_KEY_DELAY = "209003";
    String VALUE_DELAY_ON = "309001";
    String VALUE_DELAY_OFF = "309000";
    /**
     * Values repeat across keys: "309001" stands for delay on, low smoke, soft wind and light on
     * alike, so a value can be read only together with its key.
     */
    String VALUE_NO_SMOKE =     VALUE_DELAY_OFF;
    String VALUE_LOW_SMOKE =    VALUE_DELAY_ON;
    String VALUE_MID_SMOKE =    "309002";
    String VALUE_HIGH_SMOKE =   "309003";

    String SINGLE_COMMAND_KEY_SPEED = "209004"; //风速
    String VALUE_WIND_SPEED_OFF = "309000"; // 风速关闭
    String VALUE_WIND_SPEED_SOFT = "309001"; // 微风
    String VALUE_WIND_SPEED_LOW = "309002"; // 低风
    String VALUE_WIND_SPEED_HIGHT = "309003"; // 高风

    String VALUE_ON = "309001";
    String VALUE_OFF = "309000";
    String VALUE_LIGHT_ON = VALUE_ON;
    String VALUE_LIGHT_OFF = VALUE_OFF;
}
