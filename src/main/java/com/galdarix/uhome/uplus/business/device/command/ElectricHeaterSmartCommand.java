/*
 * Attribute names and values match the ST5 set, with heatKeepingStatus named KEY_HEAT_KEEP_STATUS
 * and three status keys added.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface ElectricHeaterSmartCommand {
    String KEY_ON_OFF = "onOffStatus";
    String KEY_HEAT_KEEP = "heatingStatus";
    String KEY_DISINFECT_TEMP = "sterilizationStatus";
    String KEY_HEAT_KEEP_STATUS = "heatKeepingStatus";
    String KEY_TARGET_TEMP = "targetTemperature";
    String KEY_CURRENT_TEMP = "currentTemperature";
    String KEY_DYNAMIC_STATUS = "dynamicStatus";//nodevalue同步状态
    String KEY_RESN1_RUNNING_STATUS = "resn1RunningStatus";
    String KEY_RESN2_RUNNING_STATUS = "resn2RunningStatus";

    String VALUE_HEATING = "2";
    String VALUE_KEEPING = "1";

    String ALARM_NONE = "alarmCancel";

}
