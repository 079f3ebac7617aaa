/*
 * Attribute keys and the light's on/off text values used by the wine ice bar view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface WineIceBarKV {
    String KEY_SET_LIGHT = "lightStatus";// 氛围灯: true/false

    String LIGHT_SET_LIGHT_ON = "true";
    String LIGHT_SET_LIGHT_OFF = "false";

    String KEY_VAR_DISPLAY = "refrigeratorTemperatureC";//冷藏温度
}
