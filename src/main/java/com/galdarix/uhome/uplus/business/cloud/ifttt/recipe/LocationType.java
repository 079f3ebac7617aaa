/*
 * Integer codes telling whether a location is given by city code or by coordinates.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class LocationType {
	
	// 城市编码
	public static final int CITY_CODE = 1;

	// 经纬度
	public static final int LON_LAT = 2;
}
