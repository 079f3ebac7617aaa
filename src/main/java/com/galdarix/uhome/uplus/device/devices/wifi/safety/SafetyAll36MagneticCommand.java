package com.galdarix.uhome.uplus.device.devices.wifi.safety;

/**
 * Door magnet names. The base getters never read these fields.
 */
class SafetyAll36MagneticCommand extends SafetyAll36Command {
    String magBatteryAlarm = "magBatteryAlarm";//门磁 电池电量低报警
    String magnetometerAlarm = "magnetometerAlarm";//数据格式  1 门磁报警
    String magTamperAlarm = "magTamperAlarm";//门磁 防拆状态 数据格式  1，故障 0正常
    String alarmCancel = "alarmCancel";//报警解除
}
