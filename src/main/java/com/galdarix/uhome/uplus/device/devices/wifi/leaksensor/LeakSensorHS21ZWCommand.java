/*
 * String values for the sensor's switch states ("1" and "0"), alarm names, query and stop-alarm
 * operations, and the attribute keys the sensor class reads.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.leaksensor;

public interface LeakSensorHS21ZWCommand {

    String VALUE_ON = "1";
    String VALUE_OFF = "0";
    String ALARM_CANCEL = "alarmCancel";//无报警
    String LEAK_ALARM = "floodingAlarm";//报警
    String GET_All_PROPERTY = "getAllProperty";//查询全部属性
    String GET_ALL_ALARM = "getAllAlarm"; //查询全部报警
    String STOP_CURRENT_ALARM = "stopCurrentAlarm";
    String KEY_ON_OFF_STATUS = "onOffStatus";//开关状态
    String KEY_Security_Control = "securityControl";//防护状态
}
