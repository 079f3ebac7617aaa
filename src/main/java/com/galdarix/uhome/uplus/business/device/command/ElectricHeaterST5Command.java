/*
 * Attribute names for an electric heater model, its heating and keeping values "2" and "1", and
 * the alarm-cancel name.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface ElectricHeaterST5Command {
    String KEY_ON_OFF = "onOffStatus";
    String KEY_HEAT_KEEP = "heatingStatus";
    String KEY_DISINFECT_TEMP = "sterilizationStatus";
    String KEY_SMART_HOT = "heatKeepingStatus";
    String KEY_TARGET_TEMP = "targetTemperature";
    String KEY_CURRENT_TEMP = "currentTemperature";

    String VALUE_HEATING = "2";
    String VALUE_KEEPING = "1";

    String ALARM_NONE = "alarmCancel";

}
