/*
 * Holds the property names and values for the newer all-model heat pump. Properties use readable
 * names, and boolean states are the text values "true" and "false" rather than the six-character
 * codes of the first-generation interface. Every value constant is a string compared as text,
 * except the two int status values.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.heatpump;

/**
 * 热泵机器定义类
 * 新"全机型"热泵
 */

public interface HeatPumpsMachineAllDeviceCommand {

    /**
     * 状态：1关机/2开机
     */
    int VALUE_STATUS_1 = 1;
    int VALUE_STATUS_2 = 2;

    /**
     * 查询所有属性
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";

    /**
     * 清除告警
     */
    String KEY_ALARM = "alarmCancel";

    /**
     * 左盖热泵开关状态
     */
    String KEY_POWER_STATUS = "onOffStatus";
    /**
     * These are strings, not Java booleans, so a reported value must be compared with equals
     * against "true" or "false".
     */
    String VALUE_POWER_ON = "true";
    String VALUE_POWER_OFF = "false";

    /**
     * 左盖保温功能开关状态
     */
    String KEY_KEEPHOT_STATUS = "workStatus";


    /**
     * 实际温度
     */
    String KEY_ACTUAL_TEMPERATURE = "currentTemperature";

    /**
     * 设置温度
     */
    String KEY_TEMPERATURE_SETTING = "targetTemperature";


    /**
     * 双电供热设置开关
     */
    String KEY_DOUBLEPOWER = "dualHeaterMode";
    String VALUE_DOUBLEPOWER_ON = "true";
    String VALUE_DOUBLEPOWER_OFF = "false";

    /**
     * 预约一开关状态查询
     */
    String KEY_BOOK1_STATUS = "resn1RunningStatus";
    String VALUE_BOOK1_ON = "true";
    String VALUE_BOOK1_OFF = "false";

    /**
     * 预约二开关状态查询
     */
    String KEY_BOOK2_STATUS = "resn2RunningStatus";
    String VALUE_BOOK2_ON = "true";
    String VALUE_BOOK2_OFF = "false";

    /**
     * 最近选择的预约
     */
    String KEY_FCMODE = "fcMode";

    /**
     * fcMode takes the numeric strings "0" to "2", and they are compared as text, not parsed.
     */
    String VALUE_SMART = "0";
    String VALUE_SUPER = "1";
    String VALUE_FAST = "2";

}
