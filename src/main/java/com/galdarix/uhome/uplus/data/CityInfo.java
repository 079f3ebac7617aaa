/*
 * Holds a city's code, its Chinese and English names and its coordinates as plain strings, with no
 * parsing or checks. The three-argument constructor leaves lng and lat null, so code that reads
 * coordinates must allow for their absence.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 城市: 编码, 中英文名与经纬度.
 */
public class CityInfo {
    private String cityCode;
    private String cityName;
    private String cityNameEn;
    /**
     * The longitude and latitude are kept as the text they arrive with and are never turned into
     * numbers here.
     */
    private String lng;
    private String lat;

    public CityInfo() {
    }

    /**
     * For cities known without a position: lng and lat remain null.
     */
    public CityInfo(String cityCode, String cityName, String cityNameEn) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityNameEn = cityNameEn;
    }

    public CityInfo(String cityCode, String cityName, String cityNameEn, String lng, String lat) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityNameEn = cityNameEn;
        this.lng = lng;
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
