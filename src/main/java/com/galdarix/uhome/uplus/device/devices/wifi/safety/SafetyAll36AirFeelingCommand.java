/*
 * Attribute names for the air-sensing sensor kind; only the base getters are read.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

class SafetyAll36AirFeelingCommand extends SafetyAll36Command{
    String asAlarm = "asAlarm";//空气感应 气体浓度超标
    String alarmCancel = "alarmCancel";//报警解除
}
