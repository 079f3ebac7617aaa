/*
 * Carries a module's upgrade status together with its firmware, hardware and software identity as
 * mutable fields with getters and setters. The progress values (upgradeStatus, upgradeErrNo,
 * upgrade) and supportUpgrade are ints. Most type, version and ID values are strings, but
 * moduleType is an int. Unset ints read 0 and unset strings read null. Nothing validates or links
 * the fields, so the object only holds what its caller sets.
 */
package com.galdarix.uhome.control.local.model;

public class FOTAStatusVersionDto {
	//升级状态
	private int upgradeStatus;
	//升级错误码
	private int upgradeErrNo;
	//是否正在进行固件升级
	private int upgrade;
	//固件类型String
	private String fwType;
	//固件版本  
	private String fwVersion;
	//硬件类型
	private String hwType;
	//硬件版本号
	private String hwVersion;
	//软件类型
	private String swType; 
	//软件版本号
	private String swVersion; 
	//模块类型
	private int moduleType;
	//模块ID
	private String moduleId;
	//是否支持升级
	private int supportUpgrade; 
	//唯一标识
	private String traceId;
	//固件 id
	private String fwId;
	
	public int getUpgradeStatus() {
		return upgradeStatus;
	}
	public void setUpgradeStatus(int upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}
	public int getUpgradeErrNo() {
		return upgradeErrNo;
	}
	public void setUpgradeErrNo(int upgradeErrNo) {
		this.upgradeErrNo = upgradeErrNo;
	}
	/**
	 * upgrade is an int flag rather than a boolean, and the class stores any number unchanged.
	 */
	public int getUpgrade() {
		return upgrade;
	}
	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}
	public String getFwType() {
		return fwType;
	}
	public void setFwType(String fwType) {
		this.fwType = fwType;
	}
	public String getFwVersion() {
		return fwVersion;
	}
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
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
	 * moduleType is an int here but a String in LocalUpgradePackInfo, so comparing the two needs a
	 * conversion.
	 */
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	/**
	 * supportUpgrade reads 0 until it is set, so an unfilled object looks the same as one whose
	 * flag was set to 0.
	 */
	public int getSupportUpgrade() {
		return supportUpgrade;
	}
	public void setSupportUpgrade(int supportUpgrade) {
		this.supportUpgrade = supportUpgrade;
	}
	public String getTraceId() {
		return traceId;
	}
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	public String getFwId() {
		return fwId;
	}
	public void setFwId(String fwId) {
		this.fwId = fwId;
	}
	
	/**
	 * Prints every field with string values quoted, and it also wraps the int moduleType in
	 * quotes.
	 */
	@Override
	public String toString() {
		return "FOTAStatusVersionDto{" +
				"upgradeStatus=" + upgradeStatus +
				", upgradeErrNo=" + upgradeErrNo +
				", upgrade=" + upgrade +
				", fwType='" + fwType + '\'' +
				", fwVersion='" + fwVersion + '\'' +
				", hwType='" + hwType + '\'' +
				", hwVersion='" + hwVersion + '\'' +
				", swType='" + swType + '\'' +
				", swVersion='" + swVersion + '\'' +
				", moduleType='" + moduleType + '\'' +
				", moduleId='" + moduleId + '\'' +
				", supportUpgrade=" + supportUpgrade +
				", traceId='" + traceId + '\'' +
				", fwId='" + fwId + '\'' +
				'}';
	}
}
