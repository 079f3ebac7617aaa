/*
 * Mutable bean for an address: province, city and district each have a text field and a matching
 * _id field, plus a free-text line1. Every field has a plain getter and setter that store and
 * return the value with no checks, so null and empty strings pass through unchanged.
 */
package com.galdarix.user.center.model;

/**
 * 收货地址的省市区和详细地址。
 */
public class Address {
    private String province;

    private String province_id;

    private String city;

    private String city_id;

    private String district;

    private String district_id;

    /**
     * The only field without a paired _id field.
     */
    private String line1;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }
}
