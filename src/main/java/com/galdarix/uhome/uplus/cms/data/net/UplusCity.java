/*
 * City record parsed from JSON by Gson, holding an area id, coordinates, and Chinese and English
 * names at district, city and province level. Four fields take their values from differently named
 * JSON keys. Only the coordinate, name and province fields have setters.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import com.google.gson.annotations.SerializedName;

public class UplusCity {

    /**
     * Filled from the JSON key countryCn, not districtCn. The districtCn key fills cityCn below,
     * and the English pair shifts the same way.
     */
    @SerializedName("countryCn")
    private String districtCn;

    @SerializedName("districtCn")
    private String cityCn;

    @SerializedName("countryEn")
    private String districtEn;

    @SerializedName("districtEn")
    private String cityEn;

    /**
     * Stays 0 when the JSON has no areaId.
     */
    private int areaId;

    /**
     * Latitude and longitude are kept as the strings parsed, and no numeric conversion happens in
     * this class.
     */
    private String latitude;

    private String longitude;

    private String nameCn;

    private String nameEn;

    private String provinceCn;

    private String provinceEn;


    public  int getAreaId() {
        return areaId;
    }

    public String getDistrictCN() {
        return districtCn;
    }

    public  String getDistrictEN() {
        return districtEn;
    }

    public  String getCityCN() {
        return cityCn;
    }

    public  String getCityEN() {
        return cityEn;
    }

    public  String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public  String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public  String getNameCN() {
        return nameCn;
    }

    public void setNameCN(String nameCN) {
        this.nameCn = nameCN;
    }

    public String getNameEN() {
        return nameEn;
    }

    public void setNameEN(String nameEN) {
        this.nameEn = nameEN;
    }

    public String getProvinceCN() {
        return provinceCn;
    }

    public void setProvinceCN(String provinceCN) {
        this.provinceCn = provinceCN;
    }

    public String getProvinceEN() {
        return provinceEn;
    }

    public void setProvinceEN(String provinceEN) {
        this.provinceEn = provinceEN;
    }

}
