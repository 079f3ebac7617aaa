/*
 * Plain mutable holder of a latitude and longitude in degrees; no range check is made, so any
 * double is stored as given.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

/**
 * A position: latitude and longitude in degrees.
 */
public class LatLng {

    private double lat;
    private double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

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
