/*
 * Constants shared with the range class through its implements clause: attribute names matched
 * case-insensitively on pushes, the "true" and "false" switch values, and command and alarm codes.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

public interface ElectromagneticRangeCS36I2TGU1Command {

    String FALSE = "false";
    String TRUE = "true";

    String LEFT_ON_OFF = "LeftOnOff";
    String RIGHT_ON_OFF = "RightOnOff";
    String LEFT_POWER = "LeftPower";
    String RIGHT_POWER = "RightPower";
    String LEFT_TEM_SET = "LeftTem";
    String RIGHT_TEM_SET = "RightTem";
    String LEFT_TIME = "LeftTime";
    String RIGHT_TIME = "RightTime";
    String LOCK = "Lock";
    String STEWING0 = "Stewing0";
    String STEWING1 = "Stewing1";
    String STIR_FRYING = "StirFrying";

    /**
     * Sent as both key and value of a command map.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String NO_ALARM = "50B000";
    String ALARM_CANCEL = "alarmCancel";
    String DISMISS_ALARM = "2000ZX";
}
