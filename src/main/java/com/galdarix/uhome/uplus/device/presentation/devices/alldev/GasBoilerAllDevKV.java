/*
 * Shared string constants for the gas boiler list card: the power values, carried as the text
 * "true" and "false", and the attribute names the view model and controller read.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface GasBoilerAllDevKV {

    /**
     * Power status is compared as text, so these must match the device attribute's string exactly.
     */
    String POWER_ON = "true";
    String POWER_OFF = "false";

    String KEY_POWER_STATUS = "onOffStatus";           // 电源
    String KEY_TANK_TEMPERATURE = "tankTemperature";             // 水箱温度
    String KEY_DHW_TEMPERATURE = "dhwTemperature";             // 生活热水温度
    String KEY_INDOOR_TEMPERATURE = "indoorTemperature";  // 当前室温
    String KEY_INDOOR_TARGET_TEMPERATURE = "indoorTargetTemperature";  // 目标室温
    String KEY_CH_TEMPERATURE = "chTemperature";               // 供暖温度

}
