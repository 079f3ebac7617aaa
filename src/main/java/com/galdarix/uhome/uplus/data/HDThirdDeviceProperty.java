package com.galdarix.uhome.uplus.data;

import java.util.List;

import org.json.JSONObject;

/**
 * 第三方设备
 *
 */
public class HDThirdDeviceProperty extends HDBaseResult {
	// "deviceId": "string",
	// "typeIdentifier": "string",
	// "dataUserId": "string",
	// "dataType": "string",
	// "dataUserAlias": "string",
	// "dataUserAge": 0,
	// "dataUserSex": 0,
	// "createTime":"yyyy-mm-dd hh:mm:ss"
	// "properties": [],
	// "issuerId": "string",
	// "wifiType": "string"
	private String deviceId;
	private String typeIdentifier;
	private String dataUserId;
	private String dataType;
	private String dataUserAlias;
	private int dataUserAge;
	private int dataUserSex;
	private String createTime;
	private List<KeyValuePair> properties;
	private String issuerId;
	private String wifiType;
	private String date;// 通过createTime切割出来的
	private String time;// 通过createTime切割出来的

	public HDThirdDeviceProperty() {

	}

	/**
	 * date and time are split out of createTime here, as setCreateTime does.
	 */
	public HDThirdDeviceProperty(String deviceId, String typeIdentifier,
			String dataUserId, String dataType, String dataUserAlias,
			int dataUserAge, int dataUserSex, String createTime,
			List<KeyValuePair> properties, String issuerId, String wifiType) {
		this.deviceId = deviceId;
		this.typeIdentifier = typeIdentifier;
		this.dataUserId = dataUserId;
		this.dataType = dataType;
		this.dataUserAlias = dataUserAlias;
		this.dataUserAge = dataUserAge;
		this.dataUserSex = dataUserSex;
		this.createTime = createTime;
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
	 * An empty hook. Subclasses override it to read their "args" object and call super first.
	 */
	public void setSpecificDevice(JSONObject propertys) {

	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;

		String[] dateAndTime = createTime.split(" ");
		// Any other number of space-separated parts leaves date and time at their previous values.
		if (dateAndTime != null && dateAndTime.length == 2) {
			setDate(dateAndTime[0]);
			// setTime is overridable, so in subclasses the time part goes into the subclass's own
			// time field.
			setTime(dateAndTime[1]);
		}
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the typeIdentifier
	 */
	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	/**
	 * @param typeIdentifier
	 *            the typeIdentifier to set
	 */
	public void setTypeIdentifier(String typeIdentifier) {
		this.typeIdentifier = typeIdentifier;
	}

	/**
	 * @return the dataUserId
	 */
	public String getDataUserId() {
		return dataUserId;
	}

	/**
	 * @param dataUserId
	 *            the dataUserId to set
	 */
	public void setDataUserId(String dataUserId) {
		this.dataUserId = dataUserId;
	}

	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @param dataType
	 *            the dataType to set
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the dataUserAlias
	 */
	public String getDataUserAlias() {
		return dataUserAlias;
	}

	/**
	 * @param dataUserAlias
	 *            the dataUserAlias to set
	 */
	public void setDataUserAlias(String dataUserAlias) {
		this.dataUserAlias = dataUserAlias;
	}

	/**
	 * @return the dataUserAge
	 */
	public int getDataUserAge() {
		return dataUserAge;
	}

	/**
	 * @param dataUserAge
	 *            the dataUserAge to set
	 */
	public void setDataUserAge(int dataUserAge) {
		this.dataUserAge = dataUserAge;
	}

	/**
	 * @return the dataUserSex
	 */
	public int getDataUserSex() {
		return dataUserSex;
	}

	/**
	 * @param dataUserSex
	 *            the dataUserSex to set
	 */
	public void setDataUserSex(int dataUserSex) {
		this.dataUserSex = dataUserSex;
	}

	/**
	 * @return the properties
	 */
	public List<KeyValuePair> getProperties() {
		return properties;
	}

	/**
	 * @param properties
	 *            the properties to set
	 */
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

	/**
	 * date
	 *
	 * @return
	 */
	public String getDate() {
		return date;
	}

	/**
	 * date
	 *
	 * @param date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * time
	 *
	 * @return
	 */
	public String getTime() {
		return time;
	}

	/**
	 * time
	 *
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
	}

}
