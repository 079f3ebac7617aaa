/*
 * Attribute names for the curtain; SafetyCurtain reads and writes only onOffStatus and position.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

public interface SafetyCurtainCommand {

    //KEY
    String KEY_ON_OFF_STATUS= "onOffStatus";   //开关
    String KEY_POSITION= "position";  //窗帘开合度 0-7
    String KEY_STOP_CURR_ALARM= "stopCurrentAlarm";   //解除警报
    String KEY_GET_ALL_ALARM= "getAllAlarm";  //查询警报
    String KEY_GET_ALL_PROPERTY= "getAllProperty"; //获取所有属性
}
