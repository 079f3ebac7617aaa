/*
 * Names the lock's control attribute, its no-alarm value, and three lock states coded "0" to "2".
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface SmartLockCommand {
    String FUNC_LOCK_STATUS = "haier_lockcontrol1";
    String ALARM_NONE = "noErr"; //智能门锁无告警

    String LOCK_STATUS_CLOSE = "0";
    String LOCK_STATUS_OPEN = "1";
    String LOCK_STATUS_OPENING = "2";
}
