/*
 * Serializable holder for four string fields tied to the temperature, humidity, air-quality and
 * VOC readings, each with a plain getter and setter.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

/**
 * No constructor is declared, so every field is null until its setter runs.
 */
public class PanelResponseDevice implements Serializable {


    //温度
    private String tempDevice;
    //湿度
    private String humidityDevice;
    //空气质量
    private String airQualityDevice;
    //Voc检测
    private String vocDevice;

    public String getTempDevice() {
        return tempDevice;
    }

    public void setTempDevice(String tempDevice) {
        this.tempDevice = tempDevice;
    }

    public String getHumidityDevice() {
        return humidityDevice;
    }

    public void setHumidityDevice(String humidityDevice) {
        this.humidityDevice = humidityDevice;
    }

    public String getAirQualityDevice() {
        return airQualityDevice;
    }

    public void setAirQualityDevice(String airQualityDevice) {
        this.airQualityDevice = airQualityDevice;
    }

    public String getVocDevice() {
        return vocDevice;
    }

    public void setVocDevice(String vocDevice) {
        this.vocDevice = vocDevice;
    }
}
