/*
 * Postal address split from country down to town, with each administrative level given as both a
 * name and an id.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.user;

public interface AddrInfo {
    String getCountryCode();
    String getProvince();
    String getProvinceId();
    String getCity();
    String getCityId();
    String getDistrict();
    String getDistrictId();
    String getTown();
    String getTownId();
    String getLine1();
    String getLine2();
    String getPostcode();
}
