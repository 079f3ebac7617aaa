/*
 * Extra attribute names for the smoke-sensor kind; SafetyAll36 uses only the inherited getters.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

class SafetyAll36SmokeSenseCommand extends SafetyAll36Command {
    String smokeAlarm = "smokeAlarm";//烟感 烟感告警
    String smokeBatteryAlarm = "smokeBatteryAlarm";//烟感 电池电量低报警
    String alarmCancel = "alarmCancel";//报警解除
}
