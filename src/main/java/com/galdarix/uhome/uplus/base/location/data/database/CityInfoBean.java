/*
 * Immutable row of the city table: region code, Chinese name, pinyin name, longitude and latitude.
 * All are kept as the strings given and read through getters.
 */
package com.galdarix.uhome.uplus.base.location.data.database;

/**
 * 城市表的一行：地区编码、中文名、拼音（英文）名、经度、纬度
 */
public class CityInfoBean {

    private final String cityCode;
    private final String cityName;
    private final String cityPinyin;
    private final String lng;
    private final String lat;

    /**
     * Longitude comes before latitude here, so swapped arguments silently land in the wrong
     * fields.
     */
    public CityInfoBean(String cityCode, String cityName, String cityPinyin, String lng, String lat) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityPinyin = cityPinyin;
        this.lng = lng;
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
