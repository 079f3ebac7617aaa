/*
 * Integer codes choosing between city code (1) and longitude/latitude (2) as the location source.
 */
package com.galdarix.uhome.uplus.recipe;

public class LocationType {
    /**
     * 取城市编码
     */
    public static final int CITY_CODE = 1;
    /**
     * 取经纬度
     */
    public static final int LON_LAT = 2;
}
