/*
 * Codes for one disinfection cabinet model: query and alarm-dismiss codes, key codes, on/off and
 * room-mode values, and the no-alarm code.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface DisinfectionCabinetZQD100F20U1Command {
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";
    String KEY_POWER = "20B000";
    String KEY_FORCE_DELETE = "60B00a";
    String KEY_CHILD_LOCK = "20B002";
    String KEY_MODE_UP_DOWN_ROOM = "20B004";
    String KEY_WARM = "20B005";
    String KEY_INTELLIGENCE = "20B00h";
    String KEY_DISINFECTION = "20B00i";
    String KEY_DRY = "20B00j";
    String KEY_STERILIZATION = "20B00k";

    String VALUE_ON = "30B002";
    String VALUE_OFF = "30B001";
    /**
     * Mode-up-on shares the VALUE_ON string and up-down-off shares VALUE_OFF, so the key decides
     * the meaning.
     */
    String VALUE_MODE_UP_ON = "30B002";
    String VALUE_MODE_DOWN_ON = "30B003";
    String VALUE_MODE_UP_DOWN_ON = "30B004";
    String VALUE_MODE_UP_DOWN_OFF = "30B001";

    String NO_ALARM = "50B000";
}
