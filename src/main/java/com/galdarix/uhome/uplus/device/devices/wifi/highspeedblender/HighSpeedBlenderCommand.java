/*
 * Names the alarm strings for the fourth-generation food processor; HighSpeedBlender compares
 * alarm names with ALARM_CANCEL.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender;

/**
 * 4代智能食品加工机命令类
 */
public interface HighSpeedBlenderCommand {

    String ALARM_CANCEL = "alarmCancel";
    String All_Alarm = "getAllAlarm";
    String STOP_ALARM = "stopCurrentAlarm";

}
