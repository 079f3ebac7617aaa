package com.fensatra.bluetooth.thirdapi;

/**
 * 蓝牙状态回调
 *
 */
public interface IDeviceServiceCallback {

	/**
	 * 系统检测到设备信息
	 * @param deviceEntry
	 */
	void onDeviceFound(AbstractDevice deviceEntry);
	
	/**
	 * 设备状态变更
	 */
	void onStateChanged(AbstractDevice device);
	
	/**
	 * 连接失败回调
	 */
	void onConnectError(AbstractDevice abstractDevice, int errCode);
	
	/**
	 * 属性变更
	 */
	void onAttributeChanged(AbstractDevice logDevice, Attribute attr);
	
	/**
	 * 报警
	 */
	void onAlarmReported(AbstractDevice device, Alarm msg);
	

	
	
}
