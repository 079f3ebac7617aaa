package com.galdarix.uhome.uplus.device.devices.wifi.safety;

/**
 * Sound and light alarm names. The base getters never read these.
 */
class SafetyAll36AudibleAlarmCommand extends SafetyAll36Command{
    String alarmCancel = "alarmCancel";//报警解除
    String soundBatteryAlarm = "soundBatteryAlarm";//声光 电池电量低报警
    String soundTamperAlarm = "soundTamperAlarm";//声光 防拆状态 数据格式  1故障 0正常
    String soundLightAlarm = "SoundLightAlarm";//声光 报警
}
