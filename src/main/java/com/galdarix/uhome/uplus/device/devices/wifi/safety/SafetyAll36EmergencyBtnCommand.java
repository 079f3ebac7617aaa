/*
 * Extra attribute names for the emergency-button kind; SafetyAll36 uses only the inherited
 * getters.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

class SafetyAll36EmergencyBtnCommand extends SafetyAll36Command {
    String sosBatteryAlarm = "sosBatteryAlarm";//一键求救 电池电量低报警
    String sosAlarm = "sosAlarm";//数据格式  1 , 一键求救报警
    String alarmCancel = "alarmCancel";//报警解除
}
