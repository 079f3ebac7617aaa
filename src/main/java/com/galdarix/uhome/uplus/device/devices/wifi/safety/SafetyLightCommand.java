package com.galdarix.uhome.uplus.device.devices.wifi.safety;

/**
 * Keys for the night light. Power uses "1" for on. Brightness is a decimal string from "0" to "7".
 */
public interface SafetyLightCommand {

    /**
     * 取消当前报警信息
     */
    String KEY_STOP_CURR_ALARM = "stopCurrentAlarm";

    /**
     * 开关状态
     */
    String KEY_ON_OFF_STATUS = "onOffStatus";

    /**
     * 夜灯亮度 范围0~7
     */
    String KEY_BRIGHTNESS = "brightness";
    /**
     * Query command names, with the same strings as the gas valve's.
     */
    String KEY_GET_ALL_ALARM = "getAllAlarm";
    String KEY_GET_ALL_PROPERTY = "getAllProperty";

}

//开关型：
//        1 获取所有数据：getAllProperty
//        2 获取所有报警：getAllAlarm
//        3 开关机：onOffStatus
//        4 关报警：stopCurrentAlarm
//
//        调光型：
//        1 获取所有数据：getAllProperty
//        2 获取所有报警：getAllAlarm
//        3 开关机：onOffStatus
//        4 关报警：stopCurrentAlarm
//        5 设置亮度：brightness 0-7
