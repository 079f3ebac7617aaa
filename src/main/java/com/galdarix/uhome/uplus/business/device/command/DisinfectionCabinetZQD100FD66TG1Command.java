/*
 * Codes for another disinfection cabinet model, where the power, lock and intelligent values all
 * share the same two on and off strings.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface DisinfectionCabinetZQD100FD66TG1Command {
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";
    String KEY_POWER = "20B000";
    String KEY_LOCK = "20B002";
    String KEY_INTELLIGENT = "20B003";
    String KEY_MODE = "20B007";
    /**
     * This key holds the same string as NO_ALARM.
     */
    String KEY_STOP_ALALM = "50B000";
    String VALUE_POWER_ON = "30B001";
    String VALUE_POWER_OFF = "30B000";
    String VALUE_LOCK_ON = "30B001";
    String VALUE_LOCK_OFF = "30B000";
    String VALUE_INTELLIGENT_ON = "30B001";
    String VALUE_INTELLIGENT_OFF = "30B000";
    String VALUE_MODE_DISINFECT = "30B006";
    String VALUE_MODE_DRYING = "30B007";

    String NO_ALARM = "50B000";
}
