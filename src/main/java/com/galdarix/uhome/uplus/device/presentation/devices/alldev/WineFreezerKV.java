/*
 * Attribute names for the wine freezer's freezer and refrigerator temperatures and light setting,
 * plus the light's on and off string values.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface WineFreezerKV {
    String KEY_FRE_DISPLAY = "freezerTemperatureC";
    String KEY_VAR_DISPLAY = "refrigeratorTemperatureC";
    String KEY_SET_LIGHT = "refrigeratorLightSetting";

    String LIGHT_SET_LIGHT_OFF = "false";
    String LIGHT_SET_LIGHT_ON = "true";
}
