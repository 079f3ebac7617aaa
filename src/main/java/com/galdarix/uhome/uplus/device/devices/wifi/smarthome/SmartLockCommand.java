/*
 * Names and values that SmartLock compares when parsing lock and alarm data.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

public interface SmartLockCommand {
    String FUNC_LOCK_STATUS = "haier_lockcontrol1";
    String LOCK_STATUS_CLOSE = "0";
    String LOCK_STATUS_OPEN = "1";
    String LOCK_STATUS_OPENING = "2";

    String ALARM_NONE = "haier_alarmCancel";

}
