/*
 * Holds the five strings of a request that saves a device's edited name, position, product number,
 * business id and device id; each is set by the constructor and can be replaced by a setter.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * 保存设备编辑信息请求model
 */
public class SaveDeviceEditInfoRequest {
	private String deviceName;
	private String local;
	private String prodNo;
	private String bizId;    //设备业务id
	private String deviceId;

	/**
	 * The position argument is stored in the local field.
	 */
	public SaveDeviceEditInfoRequest(String deviceName,String position,String prodNo,String bizId,String deviceId){
		this.deviceName = deviceName;
		this.local = position;
		this.prodNo = prodNo;
		this.bizId = bizId;
		this.deviceId = deviceId;
	}

	/**
	 * getDisplayName and getDeviceName read the same deviceName field, and getProductNo and
	 * getProdNo share prodNo, so setting through either name changes both.
	 */
	public String getDisplayName() {
		return deviceName;
	}

	public void setDisplayName(String displayName) {
		this.deviceName = displayName;
	}

	public String getPosition() {
		return local;
	}

	public void setPosition(String position) {
		this.local = position;
	}

	public String getProductNo() {
		return prodNo;
	}

	public void setProductNo(String productNo) {
		this.prodNo = productNo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
