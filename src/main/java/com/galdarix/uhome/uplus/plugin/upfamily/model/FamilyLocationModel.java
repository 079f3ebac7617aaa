package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * 家庭位置, serialized with gson. Setters only, like the other models here.
 */
public class FamilyLocationModel {

    private String cityCode;
    private double latitude;
    private double longitude;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
