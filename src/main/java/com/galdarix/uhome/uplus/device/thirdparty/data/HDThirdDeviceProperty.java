/*
 * Holds the fields shared by each third-party device record, plus date and time split from
 * createTime. Subclasses override setSpecificDevice to read their own values from the record JSON;
 * the base version does nothing. The constructor and setCreateTime both derive date and time, but
 * only setCreateTime goes through the overridable setters.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.List;

import org.json.JSONObject;

public class HDThirdDeviceProperty {

    private String deviceId;// 设备ID
    private String typeIdentifier;// TypeId
    private String dataUserId;// 用户Id
    private String dataType;
    private String dataUserAlias;// 用户昵称
    private int dataUserAge;// 用户年龄
    private int dataUserSex;// 用户性别
    private String createTime;// 创建时间，日期和时间以空格分隔
    private List<KeyValuePair> properties;// 各个属性
    private String issuerId;
    private String wifiType;
    
    // 数据测试时间的date，和time，从createTime中截取
    private String date;
    private String time;

	public HDThirdDeviceProperty() {

	}

    public HDThirdDeviceProperty(String deviceId, String typeIdentifier,
			String dataUserId, String dataType, String dataUserAlias,
			int dataUserAge, int dataUserSex, String createTime,
			List<KeyValuePair> properties,String issuerId,String wifiType) {
		this.deviceId = deviceId;
		this.typeIdentifier = typeIdentifier;
		this.dataUserId = dataUserId;
		this.dataType = dataType;
		this.dataUserAlias = dataUserAlias;
		this.dataUserAge = dataUserAge;
		this.dataUserSex = dataUserSex;
		this.createTime = createTime;
		// Splits on single spaces: "d t" gives date "d" and time "t", while a value with no space
		// or more than one space leaves both null. The fields are assigned directly, so a subclass
		// setTime is not called here.
		if (createTime != null) {
			String[] dateAndTime = createTime.split(" ");
			if (dateAndTime.length == 2) {
				this.date = dateAndTime[0];
				this.time = dateAndTime[1];
			}
		}
		this.properties = properties;
		this.setIssuerId(issuerId);
		this.setWifiType(wifiType);
	}

    /**
     * to be override.
     */
    public void setSpecificDevice(JSONObject jsonObject) {
    }

    public String getCreateTime() {
		return createTime;
	}

	/**
	 * Same split as the constructor but through setDate and setTime, so a subclass overriding
	 * setTime receives the time part; a value that does not split into exactly two parts leaves
	 * the previous date and time unchanged.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
		// A null createTime throws NullPointerException here, whereas the constructor skips the
		// split for null.
		String[] dateAndTime = createTime.split(" ");
		if(dateAndTime != null && dateAndTime.length == 2){
			this.setDate(dateAndTime[0]);
			this.setTime(dateAndTime[1]);
		}
	}
    

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String UUID) {
		this.deviceId = UUID;
	}

	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	public void setTypeIdentifier(String typeIdentifier) {
		this.typeIdentifier = typeIdentifier;
	}

	public String getDataUserId() {
		return dataUserId;
	}

	public void setDataUserId(String dataUserId) {
		this.dataUserId = dataUserId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataUserAlias() {
		return dataUserAlias;
	}

	public void setDataUserAlias(String dataUserAlias) {
		this.dataUserAlias = dataUserAlias;
	}

	public int getDataUserAge() {
		return dataUserAge;
	}

	public void setDataUserAge(int dataUserAge) {
		this.dataUserAge = dataUserAge;
	}

	public int getDataUserSex() {
		return dataUserSex;
	}

	public void setDataUserSex(int dataUserSex) {
		this.dataUserSex = dataUserSex;
	}

	public List<KeyValuePair> getProperties() {
		return properties;
	}

	public void setProperties(List<KeyValuePair> properties) {
		this.properties = properties;
	}

	public String getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}

	public String getWifiType() {
		return wifiType;
	}

	public void setWifiType(String wifiType) {
		this.wifiType = wifiType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


}
