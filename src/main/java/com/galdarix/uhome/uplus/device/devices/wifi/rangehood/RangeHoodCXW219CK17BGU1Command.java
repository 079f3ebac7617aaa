/*
 * Attribute names and value strings for the RangeHoodCXW219CK17BGU1 protocol. On and off travel as
 * the literal strings "true" and "false", and the wind percentage keys are numeric strings.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

public interface RangeHoodCXW219CK17BGU1Command {
    String VALUE_ON = "true";
    String VALUE_OFF = "false";
    String KEY_POWER = "onOffStatus";
    String KEY_LIGHT = "lightingStatus";
    String KEY_DELAY = "delayStatus";
    String KEY_SPEED = "windSpeedLevel";
    String KEY_SPEED_PCT = "windSpeedPct";
    String ALARM_NO = "alarmCancel";
    String QUERY_ALL_ATTRIBUTE = "getAllProperty";

    String KEY_PCT0 = "0";
    String KEY_PCT1 = "1";
    String KEY_PCT2 = "2";
    String KEY_PCT3 = "3";
    String KEY_PCT4 = "4";
    String KEY_PCT5 = "5";
    String KEY_PCT6 = "6";
    String KEY_PCT7 = "7";
    String KEY_PCT8 = "8";
    String KEY_PCT9 = "9";
    String KEY_PCT10 = "10";
    String KEY_PCT11 = "11";
    String KEY_PCT12 = "12";
    String KEY_PCT101 = "101";


    /**
     * Fourteen entries. For indices 0 to 12 the index equals the numeric value, but index 13 holds
     * "101", so the index cannot stand in for the value at the end.
     */
    String[] KEY_PCT_LIST = {
            KEY_PCT0,
            KEY_PCT1,
            KEY_PCT2,
            KEY_PCT3,
            KEY_PCT4,
            KEY_PCT5,
            KEY_PCT6,
            KEY_PCT7,
            KEY_PCT8,
            KEY_PCT9,
            KEY_PCT10,
            KEY_PCT11,
            KEY_PCT12,
            KEY_PCT101
    };
}
