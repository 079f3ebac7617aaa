/*
 * Attribute and alarm names that SleepPillow matches when parsing reported data.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

public interface  SleepPillowCommand {

    String KEY_ALARM = "alarmCancel";
    String KEY_USER_LOCATION = "userLocation";
    String KEY_SLEEP_STAGE_STATUS = "sleepStageStatus";

    /**
     * 查询所有属性
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";
}
