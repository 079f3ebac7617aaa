/*
 * Holds the string constants for a disinfection cabinet: on/off values, attribute keys, the names
 * of the query and alarm commands, and alarm code strings.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface DisinfectionCabinetKV {

    String VALUE_OFF = "false";
    String VALUE_ON = "true";

    String QUERY_ALL_ATTRIBUTE = "getAllProperty";

    String KEY_CHILD_LOCK = "TSUO";
    String KEY_POWER = "POWER";
    String KEY_DISINFECTION = "SXXX"; // 消毒
    String KEY_DRY = "SXXH"; // 烘干
    String KEY_WARM = "SXXN"; // 保温

    String GET_ALL_ALARM = "getAllAlarm";
    String NO_ALARM = "50B000";
    String STOP_CUR_ALARM = "stopCurrentAlarm";              //停止当前故障
    String DISMISS_ALARM = "2000ZX";                         //消除故障
}
