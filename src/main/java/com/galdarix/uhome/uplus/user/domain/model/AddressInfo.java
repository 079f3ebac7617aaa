/*
 * Serializable domain model of a delivery address. It holds the receiver's name and phone, the
 * street text, province, city and area each with a name and a code, and a default flag.
 * UserAddress.toAddressInfo fills it. The default flag is read as a boolean but written as an int,
 * so the 1/0 encoding is turned into a boolean at the setter.
 */
package com.galdarix.uhome.uplus.user.domain.model;

import java.io.Serializable;

/**
 * 用户收货地址.
 */
public class AddressInfo implements Serializable {
    private String id;
    private String name;
    private String phone;
    /**
     * Holds only the street detail; province, city and area are kept in their own fields.
     */
    private String address;
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String area;
    private String areaCode;
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    /**
     * @param isDefault 1 为默认地址, 其他值为非默认
     */
    public void setIsDefault(int isDefault) {
        // Only exactly 1 means default; 0, 2 or -1 all give false.
        this.isDefault = isDefault == 1;
    }
}
