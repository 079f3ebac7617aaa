/*
 * JSON model of one city record; CityDao.insertCity binds its getters into the city table.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import com.google.gson.annotations.SerializedName;

public class UplusCity {
	/**
	 * An int, so a record that lacks areaId keeps the default 0.
	 */
	private int areaId;
	/**
	 * The serialized names sit one level off from the field names. JSON countryCn and countryEn
	 * fill the district fields, and JSON districtCn and districtEn fill the city fields. A payload
	 * {"districtCn": X} therefore sets cityCn.
	 */
	@SerializedName("countryCn")
	private String districtCn;
	@SerializedName("countryEn")
	private String districtEn;
	@SerializedName("districtCn")
	private String cityCn;
	@SerializedName("districtEn")
	private String cityEn;
	/**
	 * Coordinates stay strings and are stored unparsed in TEXT columns.
	 */
	private String latitude;
	private String longitude;
	private String nameCn;
	private String nameEn;
	private String provinceCn;
	private String provinceEn;

	public int getAreaId() {
		return areaId;
	}

	public String getDistrictCN() {
		return districtCn;
	}

	public String getDistrictEN() {
		return districtEn;
	}

	public String getCityCN() {
		return cityCn;
	}

	public String getCityEN() {
		return cityEn;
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
