/*
 * Mutable weather of a city with every value held as a string: temperature, humidity, PM2.5, air
 * quality code, air quality text and a weather description. cityCode and cityName have getters but
 * no setters. They start null, and nothing in this class assigns them.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

/**
 * 城市的天气：温度、湿度、PM2.5及其等级、空气质量和天气描述
 */
public class Weather {

    private String cityCode;
    private String cityName;
    private String temperature;
    private String humidy;
    private String pm25;
    private String airQualityCode;
    private String airQuantity;
    private String weatherContent;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidy() {
        return humidy;
    }

    public void setHumidy(String humidy) {
        this.humidy = humidy;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getAirQualityCode() {
        return airQualityCode;
    }

    public void setAirQualityCode(String airQualityCode) {
        this.airQualityCode = airQualityCode;
    }

    public String getAirQuantity() {
        return airQuantity;
    }

    public void setAirQuantity(String airQuantity) {
        this.airQuantity = airQuantity;
    }

    public String getWeatherContent() {
        return weatherContent;
    }

    public void setWeatherContent(String weatherContent) {
        this.weatherContent = weatherContent;
    }
}
