/*
 * Mutable current location: city code, city name, district, latitude and longitude as strings,
 * plus byLocation. Every field starts null, and all are filled through setters.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

/**
 * 当前位置：城市、区县和经纬度，以及是否来自定位（否则为默认城市）
 */
public class Location {

    private String cityCode;
    private String cityName;
    private String districtName;
    private String lat;
    private String lng;
    /**
     * Defaults to false, so a Location never marked otherwise counts as the default city rather
     * than a located one.
     */
    private boolean byLocation;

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

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isByLocation() {
        return byLocation;
    }

    public void setByLocation(boolean byLocation) {
        this.byLocation = byLocation;
    }
}
