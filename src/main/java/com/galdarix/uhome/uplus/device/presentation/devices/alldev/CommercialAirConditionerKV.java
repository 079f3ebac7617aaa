/*
 * Power attribute name and its two text values, used by the commercial air conditioner view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

public interface CommercialAirConditionerKV {

    /**
     * 开关机状态
     */
    String KEY_POWER_STATUS = "onOffStatus";

    /**
     * 设备开机状态
     */
    String POWER_ON = "true";

    /**
     * 设备关机状态
     */
    String POWER_OFF = "false";
}
