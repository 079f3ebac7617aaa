/*
 * Mutable holder for an address's region levels and street lines, read through the plugin
 * interface's AddrInfo getters and written through the setters here. It is held as a field of
 * UserAddrData and of UserAddrImpl. Every field starts null and stays null until set, and no
 * setter checks its input.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AddrInfo;

/**
 * 地址的行政区与详细地址.
 */
public class AddrInfoImpl implements AddrInfo {
    private String countryCode;
    private String province;
    /**
     * Each region level, from province down to town, has a name and a separate id field. Nothing
     * here keeps a pair consistent, so setting a name leaves its id as it was.
     */
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private String town;
    private String townId;
    /**
     * The street lines are held as given, with no joining or trimming.
     */
    private String line1;
    private String line2;
    /**
     * Kept as text, so any leading zeros of a postcode are kept.
     */
    private String postcode;

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    @Override
    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    @Override
    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    @Override
    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    @Override
    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    @Override
    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    @Override
    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

}
