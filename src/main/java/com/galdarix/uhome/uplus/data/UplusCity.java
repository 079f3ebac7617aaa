/*
 * Plain holder for one city: an int area id and ten string fields, with each place name held
 * twice, in Chinese and in English. The setters and getters store and return values as given, with
 * no checks or conversion.
 */
package com.galdarix.uhome.uplus.data;

/**
 * A city of the open platform's city list (areaId, country, district, name and province in Chinese
 * and English, coordinates as text), as stored in the city table by CityDao.
 */
public class UplusCity {

    /**
     * Defaults to 0, so a city whose id was never set cannot be told apart from one whose id is 0.
     */
    private int areaId;
    /**
     * Each place name comes as a CN field and an EN field; nothing here picks one by language, so
     * the caller must choose.
     */
    private String countryCN;
    private String countryEN;
    private String districtCN;
    private String districtEN;
    /**
     * Latitude and longitude stay as text. A caller that needs numbers must parse them, e.g. with
     * Double.parseDouble, and must handle a null or badly formed value.
     */
    private String latitude;
    private String longitude;
    private String nameCN;
    private String nameEN;
    private String provinceCN;
    private String provinceEN;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCountryCN() {
        return countryCN;
    }

    public void setCountryCN(String countryCN) {
        this.countryCN = countryCN;
    }

    public String getCountryEN() {
        return countryEN;
    }

    public void setCountryEN(String countryEN) {
        this.countryEN = countryEN;
    }

    public String getDistrictCN() {
        return districtCN;
    }

    public void setDistrictCN(String districtCN) {
        this.districtCN = districtCN;
    }

    public String getDistrictEN() {
        return districtEN;
    }

    public void setDistrictEN(String districtEN) {
        this.districtEN = districtEN;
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

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getProvinceCN() {
        return provinceCN;
    }

    public void setProvinceCN(String provinceCN) {
        this.provinceCN = provinceCN;
    }

    public String getProvinceEN() {
        return provinceEN;
    }

    public void setProvinceEN(String provinceEN) {
        this.provinceEN = provinceEN;
    }
}
