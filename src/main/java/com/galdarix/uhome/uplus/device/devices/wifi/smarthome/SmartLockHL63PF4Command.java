/*
 * Names and value strings that SmartLockHL63PF4 matches when parsing lock and alarm data.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

public interface SmartLockHL63PF4Command {
    String FUNC_LOCK_STATUS = "haier_lock1_openorclose";
    String LOCK_STATUS_CLOSE = "false";
    String LOCK_STATUS_OPEN = "true";

    String ALARM_NONE = "alarmCancel";
}
