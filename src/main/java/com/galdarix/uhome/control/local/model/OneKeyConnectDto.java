/*
 * Holds the details a module gives for network configuration: serial number, hotspot name, default
 * host name, MAC address, configuration protocol version, product IDs and the device the config
 * code came from. The fields are plain mutable values with no validation, and sn reads 0 until
 * set.
 */
package com.galdarix.uhome.control.local.model;

public class OneKeyConnectDto {

	/**
	 * 序列号
	 */
	private int sn;
	/**
	 * 模组的热点名称
	 */
	private String hostpotName;
	/**
	 * 模组默认域名
	 */
	private String hostname;
	/**
	 * 模组的 Mac 地址
	 */
	private String mac;
	/**
	 * 配网协议版本号
	 */
	private String configVer;
	/**
	 * 产品型号ID
	 */
	private String productId;
	/**
	 * 产品唯一ID
	 */
	private String uplusId;
	/**
	 * 配网码来源设备
	 */
	private String fromDevice;
	
	public int getSn() {
		return sn;
	}
	public void setSn(int sn) {
		this.sn = sn;
	}
	public String getHostpotName() {
		return hostpotName;
	}
	public void setHostpotName(String hostpotName) {
		this.hostpotName = hostpotName;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	/**
	 * The MAC accessors are named getMAC and setMAC in upper case, so bean-style tools that derive
	 * property names from getters see the property as MAC rather than mac.
	 */
	public String getMAC() {
		return mac;
	}
	public void setMAC(String mac) {
		this.mac = mac;
	}
	public String getConfigVer() {
		return configVer;
	}
	public void setConfigVer(String configVer) {
		this.configVer = configVer;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getUplusId() {
		return uplusId;
	}
	public void setUplusId(String uplusId) {
		this.uplusId = uplusId;
	}
	public String getFromDevice() {
		return fromDevice;
	}
	public void setFromDevice(String fromDevice) {
		this.fromDevice = fromDevice;
	}
	
	/**
	 * Labels productId and uplusId as productID and uplusID in the output, so the printed keys
	 * differ in case from the field names.
	 */
	@Override
	public String toString() {
		return "OneKeyConnectDto{" +
				"sn=" + sn +
				", hostpotName='" + hostpotName + '\'' +
				", hostname='" + hostname + '\'' +
				", MAC='" + mac + '\'' +
				", configVer='" + configVer + '\'' +
				", productID='" + productId + '\'' +
				", uplusID='" + uplusId + '\'' +
				", fromDevice='" + fromDevice + '\'' +
				'}';
	}
}
