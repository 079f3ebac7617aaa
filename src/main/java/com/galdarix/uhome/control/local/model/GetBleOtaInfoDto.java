/*
 * Holds device and module details gathered before a Bluetooth upgrade: device ID, session,
 * activation and resume flags, hardware and software types and versions, key, version string, MAC
 * address and module type. The fields are plain mutable values with getters and setters. Only
 * getAppKey changes what it returns, giving an empty string in place of a blank key. The ability
 * flag isOtaAble is a String while isOtaActive and isOtaResume are ints, so callers must read it
 * as text.
 */
package com.galdarix.uhome.control.local.model;

import com.galdarix.library.common.util.StringUtil;

public class GetBleOtaInfoDto {

	//设备ID
	private String devId;
	//是否立即进行 OTA 升级
	private int isOtaActive;
	//是否是断点续传
	private int isOtaResume;
	//会话 ID
	private int session;
	//模块硬件类型
	private String hwType;
	//模块硬件版本
	private String hwVersion;
	//模块程序类型
	private String swType;
	//模块程序版本
	private String swVersion;
	//蓝牙密钥
	private String appKey;
	//是否能进行 OTA 升级
	private String isOtaAble;
	//终端当前版本信息
	private String devVers;
	//当前设备或模组的 mac 地址
	private String mac;
	//待升级模块的类型 
	private int moduleType;
	
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public int getIsOtaActive() {
		return isOtaActive;
	}
	public void setIsOtaActive(int isOtaActive) {
		this.isOtaActive = isOtaActive;
	}
	public int getIsOtaResume() {
		return isOtaResume;
	}
	public void setIsOtaResume(int isOtaResume) {
		this.isOtaResume = isOtaResume;
	}
	public int getSession() {
		return session;
	}
	public void setSession(int session) {
		this.session = session;
	}
	public String getHwType() {
		return hwType;
	}
	public void setHwType(String hwType) {
		this.hwType = hwType;
	}
	public String getHwVersion() {
		return hwVersion;
	}
	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}
	public String getSwType() {
		return swType;
	}
	public void setSwType(String swType) {
		this.swType = swType;
	}
	public String getSwVersion() {
		return swVersion;
	}
	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}
	/**
	 * When StringUtil.isBlank treats the stored key as blank, this returns "" instead of the
	 * stored value. setAppKey keeps whatever it is given.
	 */
	public String getAppKey() {
		return StringUtil.isBlank(appKey)?"":appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getIsOtaAble() {
		return isOtaAble;
	}
	public void setIsOtaAble(String isOtaAble) {
		this.isOtaAble = isOtaAble;
	}
	public String getDevVers() {
		return devVers;
	}
	public void setDevVers(String devVers) {
		this.devVers = devVers;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	
	/**
	 * Prints the raw appKey field rather than calling getAppKey, so a blank key appears as stored
	 * instead of as the getter's empty string.
	 */
	@Override
    public String toString() {
        return "GetBleOtaInfoDto{" +
                "devId='" + devId + '\'' +
                ", isOtaActive=" + isOtaActive +
                ", isOtaResume=" + isOtaResume +
                ", session=" + session +
                ", hwType='" + hwType + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", swType='" + swType + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", appKey='" + appKey + '\'' +
                ", isOtaAble='" + isOtaAble + '\'' +
                ", devVers='" + devVers + '\'' +
                ", mac='" + mac + '\'' +
                ", moduleType=" + moduleType +
                '}';
    }
	
}
