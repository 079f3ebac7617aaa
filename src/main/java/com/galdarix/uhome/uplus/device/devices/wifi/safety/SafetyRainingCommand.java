/*
 * Lists the attribute keys and codes that SafetyRaining matches reports against, plus alarm names
 * and the wind-speed codes "1" to "12", all held as strings.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

public interface SafetyRainingCommand {

    String rainingAlarm = "rainingAlarm";
    /**
     * 大风警报
     */
    String windAlarm = "windAlarm";

    String KEY_RAINING = "raining";
    /**
     * setRaining compares reports with this code only. Anything else, including KEY_RAINING_NO,
     * reads as no rain.
     */
    String KEY_RAINING_YES = "1";
    String KEY_RAINING_NO = "0";

    String KEY_WIND_SPEED = "windspeed";
    /**
     * 风速 1-12
     */

    String KEY_WIND_SPEED_1 = "1";
    String KEY_WIND_SPEED_2 = "2";
    String KEY_WIND_SPEED_3 = "3";
    String KEY_WIND_SPEED_4 = "4";
    String KEY_WIND_SPEED_5 = "5";
    String KEY_WIND_SPEED_6 = "6";
    String KEY_WIND_SPEED_7 = "7";
    String KEY_WIND_SPEED_8 = "8";
    String KEY_WIND_SPEED_9 = "9";
    String KEY_WIND_SPEED_10 = "10";
    String KEY_WIND_SPEED_11 = "11";
    String KEY_WIND_SPEED_12 = "12";

    /**
     * 取消现在报警信息
     */
    String alarmCancel = "alarmCancel";
}
