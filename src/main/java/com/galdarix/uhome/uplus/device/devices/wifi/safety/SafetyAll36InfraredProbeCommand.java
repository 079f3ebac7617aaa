package com.galdarix.uhome.uplus.device.devices.wifi.safety;

/**
 * Infrared probe names. The base getters never read these fields.
 */
class SafetyAll36InfraredProbeCommand extends SafetyAll36Command {
    String infBatteryAlarm = "infBatteryAlarm";//红外探测器 电池电量低报警
    String infraredAlarm = "infraredAlarm"; //数据格式  1 ，红外报警 0 无报警
    String infTamperAlarm = "infTamperAlarm";//红外探测器 防拆状态 数据格式  1故障 0正常
    String alarmCancel = "alarmCancel";//报警解除
}
