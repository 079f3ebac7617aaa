/*
 * Codes for a range with left and right zones: query and alarm codes, per-zone attribute names,
 * three cooking mode names, text booleans and alarm strings.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface ElectromagneticRangeCS36I2TGU1Command {

    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";

    String LOCK = "Lock";
    String LEFT_POWER = "LeftPower";
    String RIGHT_POWER = "RightPower";
    String LEFT_TIME = "LeftTime";
    String LEFT_TEM_SET = "LeftTem";
    String RIGHT_TIME = "RightTime";
    String RIGHT_TEM_SET = "RightTem";
    String RIGHT_ON_OFF = "RightOnOff";
    String LEFT_ON_OFF = "LeftOnOff";

    String STEWING0 = "Stewing0";
    String STEWING1 = "Stewing1";
    String STIR_FRYING = "StirFrying";

    /**
     * Boolean values are the text "true" and "false".
     */
    String TRUE = "true";
    String FALSE = "false";

    String ALARM_CANCEL = "alarmCancel";
    String NO_ALARM = "50B000";
}
