/*
 * Mutable request body of a weather query, holding latitude and longitude as doubles; both are 0.0
 * until set.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

/**
 * 查询天气的请求体：经纬度
 */
public class WeatherRequest {

    private double lat;

    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
