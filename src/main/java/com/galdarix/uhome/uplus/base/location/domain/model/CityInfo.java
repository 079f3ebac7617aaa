/*
 * Serializable, immutable city record: code, name, pinyin and coordinates as strings. Its fields
 * match CityInfoBean one for one, and being Serializable it can travel in an Intent or Bundle.
 */
package com.galdarix.uhome.uplus.base.location.domain.model;

import java.io.Serializable;

/**
 * 城市信息：地区编码、名称、拼音、经纬度
 */
public class CityInfo implements Serializable {

    private final String cityCode;
    private final String cityName;
    private final String cityPinyin;
    private final String lng;
    private final String lat;

    /**
     * Longitude precedes latitude, as in CityInfoBean.
     */
    public CityInfo(String cityCode, String cityName, String cityPinyin, String lng, String lat) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityPinyin = cityPinyin;
        this.lng = lng;
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
