/*
 * Holds one location fix and its address as plain mutable fields with getters and setters, with no
 * checks and no derived values. Any field reads its Java default until its setter runs. toString
 * lists every field by name for logging.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.model;

/**
 * A location fix with its address, as the location plugin reports it.
 */
public class UpLocation {

    private String provider;
    /**
     * Altitude, latitude and longitude are primitives, so before their setters run they read 0.0,
     * which a caller cannot tell apart from a real zero reading.
     */
    private double altitude;
    private double latitude;
    private double longitude;
    /**
     * The address strings from country onward start as null and stay null for any part whose
     * setter is never called.
     */
    private String country;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String adCode;
    private String street;
    private String number;
    private String poiName;
    private String aoiName;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No range check is made: a value such as 200.0 is stored and returned as given.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    /**
     * String concatenation prints an unset string field as null and an unset coordinate as 0.0,
     * for example "city=null, latitude=0.0", so the output names all fourteen fields whether set
     * or not.
     */
    @Override
    public String toString() {
        return "UpLocation{provider=" + provider + ", altitude=" + altitude + ", latitude=" + latitude + ", longitude=" + longitude + ", country=" + country + ", province=" + province + ", city=" + city + ", district=" + district + ", cityCode=" + cityCode + ", adCode=" + adCode + ", street=" + street + ", number=" + number + ", poiName=" + poiName + ", aoiName=" + aoiName + "}";
    }
}
