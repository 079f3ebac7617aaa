/*
 * Coordinates are kept as strings exactly as given to the constructor and never change afterwards;
 * only the city code can be replaced later.
 */
package com.galdarix.uhome.updevice.device.model;

/**
 * Where the device is: longitude, latitude and city code.
 */
public class UpCloudDeviceLocation {

    private String longitude;
    private String latitude;
    private String cityCode;

    public UpCloudDeviceLocation(String longitude, String latitude, String cityCode) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityCode = cityCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * The only mutable field, so a city code can be filled in or corrected after the location was
     * built.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        return "UpCloudDeviceLocation{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
