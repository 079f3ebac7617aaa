/*
 * Holds the attribute and command names the freezer view model and card use with the device
 * engine, plus the two values written for the light setting. KEY_SET_UV uses the same attribute
 * name as the water heater's sterilization key.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

/**
 * vm key value
 */
public interface FreezerKV {


    /** 冷藏显示量 */
    String KEY_REF_DISPLAY = "refrigeratorTemperatureC";

    /** 速冷 */
    String KEY_SET_SUPER_COOL = "quickFreezingMode";

    /** 冷藏目标 */
    String KEY_SET_REF = "refrigeratorTargetTemperatureC";

    /** 变温室显示量 */
    String KEY_VAR_DISPLAY = "vtRoomLevel";

    /** 变温室档位 */
    String KEY_SET_VAR = "vtRoomTargetLevel";

    /** 灯光状态 */
    String KEY_SET_LIGHT = "refrigeratorLightSetting";

    /** 冷冻目标 */
    String KEY_SET_FREEZER = "freezerTargetTemperatureC";

    /** 冷冻显示量 */
    String KEY_REF_FREEZER = "freezerTemperatureC";

    /** 紫外线状态 */
    String KEY_SET_UV = "sterilizationStatus";

    String KEY_GET_ALL_PROPERTY = "getAllProperty";

    /** 取消当前报警 */
    String KEY_STOP_CURRENT_ALARM = "stopCurrentAlarm";

    /** 获取报警 */
    String KEY_GET_ALL_ALARM = "getAllAlarm";

    /** 灯光打开 */
    String LIGHT_SET_LIGHT_ON = "true";

    /** 灯光关闭 */
    String LIGHT_SET_LIGHT_OFF = "false";
}
