/*
 * Shared attribute names and the "true"/"false" strings that the fridge card view model compares
 * against; FridgeAllDevVM implements this interface so it can use them unqualified.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface FridgeAllDevKV {

    /**
     * Attribute values are strings, so on/off checks compare text against these two constants.
     */
    String VALUE_ON = "true";
    String VALUE_OFF = "false";

    String KEY_LOCKSTATUS = "lockStatus";

    String KEY_POWER_STATUS = "onOffStatus";

    String KEY_QUICKCOOLING = "quickRefrigeratingMode";
    String KEY_QUICKFREEZE = "quickFreezingMode";
    String KEY_AI = "intelligenceMode";

    String KEY_HOLIDAY = "holidayMode";
    String KEY_COOLING_REAL_TEMP = "refrigeratorTemperatureC";
    String KEY_FREEZING_REAL_TEMP = "freezerTemperatureC";
    String KEY_VTROOM_TEMPERATURE = "vtRoomTemperature";
    String KEY_REFRIGERATOR_TEMPERATURE = "refrigeratorTargetTempLevel";
    String KEY_FREEZER_TEMPERATURE = "freezerTargetTempLevel";
}
