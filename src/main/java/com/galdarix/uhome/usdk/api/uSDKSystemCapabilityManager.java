/*
 * Interface for pausing and resuming BLE and Wi-Fi scanning and for reading each scan's state;
 * sharedInstance returns SystemCapabilityManagerImpl.getInstance().
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.api.impl.SystemCapabilityManagerImpl;
import com.galdarix.uhome.usdk.base.api.ScanState;

public interface uSDKSystemCapabilityManager {


	/**
	 * @return uSDKSystemCapabilityManager 实例
	 */
	static uSDKSystemCapabilityManager sharedInstance() {
		return SystemCapabilityManagerImpl.getInstance();
	}

	/**
	 * 停止蓝牙扫描
	 */
	void bleScanPause();

	/**
	 * 继续蓝牙扫描
	 */
	void bleScanResume();
	
	/**
	 * 停止wifi扫描
	 */
	void wifiScanPause();

	/**
	 * 继续wifi扫描
	 */
	void wifiScanResume();
	
	/**
	 * @return 蓝牙扫描状态
	 */
	ScanState getBleScanState();
	
	/**
	 * @return wifi扫描状态
	 */
	ScanState getWifiScanState();
}
