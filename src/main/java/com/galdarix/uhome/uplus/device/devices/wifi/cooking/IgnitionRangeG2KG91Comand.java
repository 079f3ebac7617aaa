/*
 * Protocol codes for the ignition range: attribute key codes, yes/no and fire-level value codes,
 * and the query-all and dismiss-alarm command codes. The same value code can stand for different
 * things, such as yes and low fire, so its meaning always depends on the key it was reported
 * under. Only the power, temperature, value and query codes are read by the device class shown.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.cooking;

/**
 * 点火灶
 */
public interface IgnitionRangeG2KG91Comand {
    //设备按键

    /**
     * 电源
     */
    String KEY_POWER = "61D005";
    /**
     * 左灶温度
     */
    String KEY_LEFT_TEMPERATURE = "61D00e";
    /**
     * 右灶温度
     */
    String KEY_RIGHT_TEMPERATURE = "61D00j";
    /**
     * 底灶温度
     */
    String KEY_BOTTOM_TEMP = "61D000";


    //以下是烟灶华丽的分割线


    /**
     * 左30分钟
     */
    String KEY_LEFT_THIRTY = "61D007";
    /**
     * 左60分钟
     */
    String KEY_LEFT_SIXTY = "61D009";
    /**
     * 左一键烘干
     */
    String KEY_LEFT_DRY = "61D00h";
    /**
     * 左右灶一键关火
     */
    String KEY_LEFT_SHUT_DOWN = "61D00i";
    /**
     * 右30分钟
     */
    String KEY_RIGHT_THIRTY = "61D008";
    /**
     * 右60分钟
     */
    String KEY_RIGHT_SIXTY = "61D00a";
    /**
     * 右一键烘干
     */
    String KEY_RIGHT_DRY = "61D00m";
    /**
     * 右一键关火
     */
    String KEY_RIGHT_SHUT_DOWN = "61D00n";


    //值定义

    /**
     * 是
     */
    String VALUE_YES = "31D001";
    /**
     * 否
     */
    String VALUE_NO = "31D000";


    /**
     * 关火
     */
    String VALUE_LEFT_TEMPERATURE_NO = "31D000";
    /**
     * 小火
     */
    String VALUE_LEFT_TEMPERATURE_LOW = "31D001";
    /**
     * 中火
     */
    String VALUE_LEFT_TEMPERATURE_MIDDLE = "31D002";
    /**
     * 高火
     */
    String VALUE_LEFT_TEMPERATURE_HIGH = "31D003";


    /**
     * 关火
     */
    String VALUE_RIGHT_TEMPERATURE_NO = "31D000";
    /**
     * 小火
     */
    String VALUE_RIGHT_TEMPERATURE_LOW = "31D001";
    /**
     * 中火
     */
    String VALUE_RIGHT_TEMPERATURE_MIDDLE = "31D002";
    /**
     * 高火
     */
    String VALUE_RIGHT_TEMPERATURE_HIGH = "31D003";

    String KEY_ALARM_LEFT_DRY = "31D001";


    /**
     * Sent as both key and value of the query command map.
     */
    String QUERY_ALL_ATTRIBUTE = "2000ZZ";
    String DISMISS_ALARM = "2000ZX";
}
