/*
 * Attribute names and string values for range hood state and commands (power, wind speed level,
 * lighting and delay), with booleans and speed levels all sent as text.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface RangeHoodKV {

    final String VALUE_ON = "true";
    final String VALUE_OFF = "false";

    final String KEY_POWER_STATUS = "onOffStatus";
    final String KEY_SPEED_STATUS = "windSpeedLevel";
    /**
     * Speed levels run from "1" to "4", with "0" meaning the fan is off.
     */
    final String VALUE_WIND_SPEED_SOFT = "1";
    final String VALUE_WIND_SPEED_LOW = "2";
    final String VALUE_WIND_SPEED_HIGHT = "3";
    final String VALUE_WIND_SPEED_BOOM = "4";
    final String VALUE_WIND_SPEED_OFF = "0";

    final String KEY_LIGHT_STATUS = "lightingStatus";
    final String KEY_DELAY_STATUS = "delayStatus";
}
