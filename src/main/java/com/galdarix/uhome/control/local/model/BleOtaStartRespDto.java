/*
 * Holds a device's answer to an upgrade-start request: whether an upgrade is allowed, an error
 * number and a reason code. canOTA is a boxed Integer, so it reads null when never set, while
 * errNo and reason default to 0.
 */
package com.galdarix.uhome.control.local.model;

public class BleOtaStartRespDto {
	//设备ID
	private String devId;
	//是否可以升级
	private Integer canOTA;
	//错误码
	private int errNo;
	//不可升级的原因
	private int reason;
	
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public Integer getCanOTA() {
		return canOTA;
	}
	public void setCanOTA(Integer canOTA) {
		this.canOTA = canOTA;
	}
	public int getErrNo() {
		return errNo;
	}
	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
	public int getReason() {
		return reason;
	}
	public void setReason(int reason) {
		this.reason = reason;
	}
	
	@Override
	public String toString() {
		return "BleOtaStartRespDto{" +
				"devId='" + devId + '\'' +
				", canOTA=" + canOTA +
				", errNo=" + errNo +
				", reason=" + reason +
				'}';
	}
}
