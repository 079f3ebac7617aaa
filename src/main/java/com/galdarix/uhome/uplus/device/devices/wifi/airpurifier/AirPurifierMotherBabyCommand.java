/*
 * Holds the attribute names and string values that the air purifier class uses both to send
 * commands and to parse reports; boolean attributes use the literal strings "true" and "false".
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airpurifier;

/**
 * 母婴空气净化器
 */
public interface AirPurifierMotherBabyCommand {

    //电源
    public static final String KEY_POWER = "Switch";
    //自动
    public static final String KEY_AUTO = "auto";
    //睡眠
    public static final String KEY_SLEEP = "sleep";
    //儿童安全锁
    public static final String KEY_CHILD_LOCK = "Child_Security_Lock";
    //PM2.5
    public static final String KEY_PM25 = "Dust_Air_Quality";
    //空气传感器灵敏度
    public static final String KEY_AIR_QUALITY = "Air_Sensitivity";
    //无报警
    public static final String ALARM_NO = "alarmCancel";

    //true
    public static final String VALUE_ON = "true";
    //false
    public static final String VALUE_OFF = "false";
    //1 - 4
    public static final String VALUE_1 = "1"; //1 低档
    /**
     * VALUE_1 to VALUE_4 are the sensitivity levels for KEY_AIR_QUALITY, but the purifier class
     * stores that attribute raw without comparing it to them.
     */
    public static final String VALUE_2 = "2"; //2 中档
    public static final String VALUE_3 = "3"; //3 高档
    public static final String VALUE_4 = "4"; //4 自动

}
