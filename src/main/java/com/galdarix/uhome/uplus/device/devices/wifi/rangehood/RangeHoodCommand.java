/*
 * Holds the value strings shared by the range hood models and leaves the three attribute names
 * abstract for each model to supply. RangeHoodCXW219Q900 reads names and values from one instance
 * both when parsing reports and when building commands, so a value defined here is used in both
 * directions.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.rangehood;

/**
 * 油烟机基类，将油烟机公用的属性和方法提炼出来
 */
public abstract class RangeHoodCommand {

    /**
     * 开机
     */
    private String keyPowerOn = "true";

    /**
     * 待机
     */
    private String keyPowerOff = "false";

    /**
     * 无风速
     */
    private String keyWindSpeed0 = "0";

    /**
     * 低风
     */
    private String keyWindSpeed1 = "1";

    /**
     * 中风
     */
    private String keyWindSpeed2 = "2";

    /**
     * 高风
     */
    private String keyWindSpeed3 = "3";

    /**
     * 爆炒
     */
    private String keyWindSpeed4 = "4";

    /**
     * 开灯
     */
    private String keyLightOn = "true";

    /**
     * 关灯
     */
    private String keyLightOff = "false";


    /**
     * 电源状态
     */
     abstract String getPowerStatus();

    /**
     * 开机
     */
    public String getPowerOn() {
        return keyPowerOn;
    }

    /**
     * 待机
     */
     String getPowerOff() {
        return keyPowerOff;
    }

    /**
     * 风速等级
     */
     abstract String getWindSpeed();

    /**
     * 无风速值
     */
     String getWindSpeed0() {
        // The level strings "0" to "4" map in order to the five RangeHoodSpeedEnum constants, in
        // both setWindSpeed and execWindSpeed.
        return keyWindSpeed0;
    }

    /**
     * 低风值
     */
     String getWindSpeed1() {
        return keyWindSpeed1;
    }

    /**
     * 中风值
     */
     String getWindSpeed2() {
        return keyWindSpeed2;
    }

    /**
     * 高风值
     */
     String getWindSpeed3() {
        return keyWindSpeed3;
    }

    /**
     * 爆炒值
     */
     String getWindSpeed4() {
        return keyWindSpeed4;
    }

    /**
     * 照明灯
     */
     abstract String getLightStatus();

    /**
     * 打开照明灯
     */
    String getLightOn() {
        // Compared with reported light values; only an exact "true" turns isLight on.
        return keyLightOn;
    }

    /**
     * 关闭照明灯
     */
     String getLightOff() {
        return keyLightOff;
    }

    private String alarmCancel = "alarmCancel";

    String getAlarmCancel() {
        return alarmCancel;
    }


}
