/*
 * Attribute keys and value codes for the RangeHoodCXW200C92TGB protocol, which the device class
 * reads as inherited constants.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

public interface RangeHoodCXW200C92TGBCommand {
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String BASE_COMMAND_SMOKE_KEY = "60900a";
    String SINGLE_COMMAND_KEY_POWER = "209001";
    String SINGLE_COMMAND_KEY_LIGHT = "209002";
    String SINGLE_COMMAND_KEY_DELAY = "209003";
    String SINGLE_COMMAND_KEY_SPEED = "209004";
    /**
     * The 3090xx codes are shared by several keys. "309000" is used for off, no smoke and speed
     * off alike, so a value is read only together with its key.
     */
    String VALUE_ON = "309001";
    String VALUE_OFF = "309000";
    String VALUE_LIGHT_ON = "309001";
    String VALUE_LIGHT_OFF = "309000";
    String VALUE_DELAY_ON = "309001";
    String VALUE_DELAY_OFF = "309000";
    String VALUE_WIND_SPEED_OFF = "309000";
    String VALUE_WIND_SPEED_SOFT = "309001";
    String VALUE_WIND_SPEED_LOW = "309002";
    String VALUE_WIND_SPEED_HIGHT = "309003";
    String VALUE_NO_SMOKE = "309000";
    String VALUE_LOW_SMOKE = "309001";
    String VALUE_MID_SMOKE = "309002";
    String VALUE_HIGH_SMOKE = "309003";
}
