/*
 * Attribute names and string values for the wine cabinet's variable-room temperature and light
 * switch.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface WineCabinetKV {
    String KEY_VAR_DISPLAY = "vtRoomTargetLevel";
    String KEY_SET_LIGHT = "lightStatus";

    String LIGHT_SET_LIGHT_OFF = "false";
    String LIGHT_SET_LIGHT_ON = "true";
}
