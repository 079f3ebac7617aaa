/*
 * Constants for the KFR35GWA1YAAA21AU1 model: attribute names plus mode and speed codes that carry
 * the same strings as the general air-conditioner interface. The on/off states are typed as
 * booleans rather than the strings "true" and "false".
 */
package com.galdarix.uhome.uplus.device.devices.wifi.aircondition;

public interface KFR35GWA1YAAA21AU1Command {
    String ALARM_NONE = "alarmCancel";
    String LOCK_STATUS ="lockStatus";

    String CURRENT_TEMPATURE = "indoorTemperature";// room temperature
    String SETTING_TEMPATURE = "targetTemperature";// setting temperature

    String ONFF_STATUS   = "onOffStatus";
    boolean ONFF_STATUS_ON = true;
    boolean ONFF_STATUS_OFF = false;

    String GROUP_LIST = "24577";
    String OPERATION_MODE = "operationMode";
    String OPERATION_MODE_COOL = "1";
    String OPERATION_MODE_HOT = "4";
    String OPERATION_MODE_WIND = "6";
    String OPERATION_MODE_WET = "2";
    String OPERATION_MODE_AUTO = "0";
    String WINDSPEED = "windSpeed";
    String WINDSPEED_AUTO = "5";
    String WINDSPEED_HEING = "1";
    String WINDSPEED_CENTER = "2";
    String WINDSPEED_LOW = "3";
}
