/*
 * Constant attribute names and value strings for an air conditioner, all in the string-keyed,
 * string-valued form taken by AbsEngineVM's attribute getters and operateCommand.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface AirConditionerKV {

    String KEY_POWER_STATUS = "onOffStatus";
    String KEY_INDOOR_TEMPERATURE = "indoorTemperature";
    String KEY_INDOOR_HUMIDITY = "indoorHumidity";
    String KEY_INDOOR_PM25_EXPONENT = "indoorPM2p5Value";
    String KEY_TARGET_TEMPERATURE = "targetTemperature";
    String KEY_OPERATION_MODE = "operationMode";
    String KEY_WIND_SPEED = "windSpeed";
    String KEY_SILENT_SLEEP_STATUS = "silentSleepStatus";
    String KEY_MUTE_STATUS = "muteStatus";
    String KEY_RAPID_STATUS = "rapidMode";
    String KEY_SELF_CLEAN = "selfCleaningStatus";
    String KEY_ELECTRIC_HEATING_STATUS = "electricHeatingStatus";
    String KEY_WIND_DIRECTION_VERTICAL = "windDirectionVertical";

    /**
     * The switch values are the text "true" and "false", so they must be compared as strings, not
     * parsed as booleans.
     */
    String POWER_ON = "true";
    String POWER_OFF = "false";
    String SILENT_SLEEP_ON = "true";
    String SILENT_SLEEP_OFF = "false";
    String MUTE_ON = "true";
    String MUTE_OFF = "false";
    String RAPID_ON = "true";
    String RAPID_OFF = "false";
    String SELF_CLEAN_ON = "true";
    String SELF_CLEAN_OFF = "false";
    String ELECTRIC_HEATING_ON = "true";
    String ELECTRIC_HEATING_OFF = "false";

    /**
     * The mode codes are not consecutive: 0, 1, 2, 4 and 6.
     */
    String MODE_AUTO = "0";
    String MODE_COOLING = "1";
    String MODE_DEHUMIDIFICATION = "2";
    String MODE_HEATING = "4";
    String MODE_BLOWING = "6";

    String WIND_DIRECTION_VERTICAL_AUTO = "8";
    String TARGET_TEMPERATURE_FOR_AUTO = "26";

    /**
     * The numbers run opposite to the strength they name: HIGH is "1", MEDIUM "2", LOW "3" and
     * AUTO "5".
     */
    String WIND_SPEED_AUTO = "5";
    String WIND_SPEED_LOW = "3";
    String WIND_SPEED_MEDIUM = "2";
    String WIND_SPEED_HIGH = "1";
}
