/*
 * Property names and string values for a heat pump. HeatPumpsVM implements this interface and uses
 * them to read attributes and build commands.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface HeatPumpsKV {

    String QUERY_ALL_ATTRIBUTE = "getAllProperty";

    String KEY_POWER_STATUS = "onOffStatus";
    String VALUE_POWER_ON = "true";
    String VALUE_POWER_OFF = "false";

    String KEY_CURRENT_TEMPERATURE = "currentTemperature";
    String KEY_TARGET_TEMPERATURE = "targetTemperature";
    String KEY_ALARM = "alarmCancel";
}
