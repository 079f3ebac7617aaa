/*
 * Shared constants for the AE3 heater: two command names, the attribute keys it reads and writes,
 * and their string values. Fields in an interface are implicitly public static final, and the
 * device class uses them unqualified by implementing this interface.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater;

public interface SolarEnergyWaterHeaterAE3Command {

    /**
     * Used as both key and value of the command map, for querying all attributes and for stopping
     * the current alarm.
     */
    static final String QUERY_ALL_ATTRIBUTE = "getAllProperty";
    static final String STOP_ALARM = "stopCurrentAlarm";

    /*<---!!!发给设备的命令!!! --->*/
    static final String KEY_POWER_STATUS = "onOffStatus";//设置热水器的开关机
    static final String KEY_TEMPERATURE_SETTING = "targetTemperature";//设置热水器的目标温度
    static final String KEY_ACTUAL_TEMPERATURE = "currentTemperature";//获取热水器的当前实际温度
    static final String KEY_ALARM = "alarmCancel";//热水器的报警解除
    static final String KEY_STERILIZATION = "sterilizationStatus";//设置热水器的杀菌功能
    static final String KEY_KEEPHOT_STATUS = "heatingStatus";//热水器是否处于保温状态
    static final String KEY_BOOK1_STATUS = "resn1RunningStatus";//设置热水器是否打开预约1功能
    static final String KEY_BOOK2_STATUS = "resn2RunningStatus";//设置热水器是否打开预约2功能
    /**
     * The on and off values are the strings "true" and "false"; power and sterilization compare
     * against them as exact strings.
     */
    static final String VALUE_POWER_ON = "true";//开机
    static final String VALUE_POWER_OFF = "false";//关机
    static final String VALUE_STERILIZATION_ON = "true";//打开杀菌
    static final String VALUE_STERILIZATION_OFF = "false";//关闭杀菌
    static final String VALUE_BOOK1_ON = "true";//打开预约1功能
    static final String VALUE_BOOK1_OFF = "false";//关闭预约1功能
    static final String VALUE_BOOK2_ON = "true";//打开预约2功能
    static final String VALUE_BOOK2_OFF = "false";//关闭预约2功能
    static final int VALUE_STATUS_1 = 1;
    /**
     * analysisAttributeData compares heatingStatus with this as a parsed int, where 2 means
     * heating is on.
     */
    static final int VALUE_STATUS_2 = 2;
}
