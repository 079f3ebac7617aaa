/*
 * Holds attribute key names and their allowed string values for an electric water heater. Every
 * value is a string, so callers compare text, and a value only has meaning under its own key.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

/**
 * 属性键值常量类
 **/
public interface ElectricWaterHeaterKV {

    /**
     * These name the attributes. Boolean-like ones such as on/off status, rapid heating and
     * sterilization use the text "true" or "false", not Java booleans.
     */
    String KEY_CURRENT_TEMPERATURE = "currentTemperature";
    String KEY_POWER_STATUS = "onOffStatus";
    String KEY_TARGET_TEMPERATURE = "targetTemperature";
    String KEY_HEATING_MODE = "heatingMode";
    String KEY_CLEAN_CARE = "sterilizationStatus";

    /**
     * 开关机状态，true：开；false：关
     */
    /**
     * 开机
     */
    String POWER_ON = "true";
    /**
     * 关机
     */
    String POWER_OFF = "false";
    /**
     * Scene values run from "1" to "8". Both "1" and "2" also appear as heating status and heating
     * mode values, so a value alone does not tell which key it belongs to.
     */
    String KEY_SCENE_MODE = "scene";
    /**
     * 家常模式
     */
    String SCENE_MODE_LIVE = "1";
    /**
     * 沐浴模式
     */
    String SCENE_MODE_SHOWER = "2";
    /**
     * 长时间洗浴
     */
    String SCENE_MODE_BATH = "3";
    /**
     * 舒适模式
     */
    String SCENE_MODE_COMFORT = "4";
    /**
     * 快速加热
     */
    String SCENE_MODE_FAST = "5";
    /**
     * 单独洗浴
     */
    String SCENE_MODE_SINGLE = "6";
    /**
     * 家庭模式
     */
    String SCENE_MODE_FAMILY = "7";
    /**
     * D+模式
     */
    String SCENE_MODE_D_PLUS = "8";
    /**
     * 设备加热状态
     */
    String KEY_HEATING_STATUS = "heatingStatus";
    /**
     * 恒温
     */
    String HEATING_STATUS_KEEPING = "1";
    /**
     * 加热中
     */
    String HEATING_STATUS_HEATING = "2";
    /**
     * 设备工作模式，0x01半容量保温，0x02全容量加热，0x03超速热水
     */
    /**
     * 半容量
     */
    String HEATING_MODE_HALF = "1";
    /**
     * 全容量
     */
    String HEATING_MODE_FULL = "2";
    /**
     * 超速热水
     */
    String HEATING_MODE_OVER = "3";
    /**
     * 开关超速热水
     */
    String KEY_RAPID_HEATING = "manual3dStatus";
    /**
     * 超速热水开
     */
    String RAPID_HEATING_ON = "true";
    /**
     * 超速热水关
     */
    String RAPID_HEATING_OFF = "false";
    /**
     * 杀菌状态
     */
    /**
     * 关闭
     */
    String CLEAN_CARE_OFF = "false";
    /**
     * 打开
     */
    String CLEAN_CARE_ON = "true";

}
