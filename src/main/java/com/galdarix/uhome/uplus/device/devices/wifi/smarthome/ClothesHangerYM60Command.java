/*
 * Holds the attribute names and value strings that ClothesHangerYM60 uses both to build commands
 * and to parse reported attributes. The class implements this interface so it can name them
 * unqualified.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smarthome;

public interface ClothesHangerYM60Command {

    /**
     * 功能定义
     */
    String KEY_LIANGBA_ACTION = "MotoMode";     // 操作晾衣拐位置
    String KEY_LIANGBA_LOCATION =  "MotoDire";  // 晾衣拐位置 value <1:top;2:low;3:middle>
    String KEY_LAMP_STATUS = "LampOnOff";  // 灯状态
    String KEY_DISIN_STATUS = "DisinOnOff"; // 操作除菌状态
    String KEY_PARCH_STATUS = "ParchOnOff"; // 操作烘干状态
    String KEY_DRY_STATUS = "DryOnOff"; // 操作风干
    String KEY_DISIN_TIME = "DisingenuousTime"; // 操作除菌时长
    String KEY_PARCH_TIME = "ParchTime"; // 操作烘干时长
    String KEY_DRY_TIME = "DryTime";   // 操作风干时长
    String KEY_ALARM = "alarmCancel";  // 告警解除

    String VALUE_TOP = "1";
    String VALUE_LOW = "2";
    String VALUE_MID = "3";


    /**
     * These are the literal strings "true" and "false", the same value analysisStatus tests.
     */
    String VALUE_STATUS_ON = "true";
    String VALUE_STATUS_OFF = "false";

    String VALUE_ACTION_1 = "1";
    String VALUE_ACTION_2 = "2";
    String VALUE_ACTION_3 = "3";


  /**
     * 查询所有属性
     */
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";

}
