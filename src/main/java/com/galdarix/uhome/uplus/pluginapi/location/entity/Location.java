/*
 * Holds one location result as six text fields. Each field has a getter and a setter that stores
 * any value without checks, so a field stays null until it is set and keeps whatever text it was
 * given.
 */
package com.galdarix.uhome.uplus.pluginapi.location.entity;

/**
 * Location result handed to {@link com.galdarix.uhome.uplus.pluginapi.location.LocationCallback}:
 * province, city, district and the coordinates as text.
 */
public class Location {

    private String province;
    private String cityCode;
    private String cityName;
    private String districtName;
    /**
     * Latitude and longitude are kept as strings. Nothing here parses them or checks their range,
     * so a reader must parse them before doing any arithmetic.
     */
    private String latitude;
    private String longitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
