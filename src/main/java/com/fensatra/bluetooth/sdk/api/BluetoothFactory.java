/*
 * Keeps one BluetoothService per vendor SDK id in a static map, so repeated initBluetooth calls
 * for the same id return the same DeviceService. A service is created only on its first request.
 * Its constructor may throw BluetoothException, in which case nothing is stored. close(id) shuts
 * and removes one entry, close() shuts all of them, and both report how many were closed. The
 * supported vendor list is read from the XML resource on each call.
 */
package com.fensatra.bluetooth.sdk.api;

import android.content.Context;
import android.util.Log;

import com.fensatra.bluetooth.sdk.exception.BluetoothException;
import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.sdk.utils.XmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothFactory {
	
	private static BluetoothFactory mDeviceFactory;
	// 当前的连接列表
	private static Map<String, BluetoothService> mBluetoothServiceMap = new HashMap<String, BluetoothService>();

	/** sdk 版本 **/
	private static final String VERISON = "1.00.00";
	
	private BluetoothFactory() {
		
	}

	/**
	 * 获取DeviceFactory实例
	 * 
	 * @return BluetoothFactory
	 */
	public static BluetoothFactory getInstance() {
		// The single instance is created lazily on first use. The map is static, so services are
		// shared no matter which instance is used.
		if (mDeviceFactory == null) {
			mDeviceFactory = new BluetoothFactory();
		}
		return mDeviceFactory;
	}

	/**
	 * 删除指定厂商设备
	 * 
	 * @param thirdSdkID
	 *            String 厂商ID
	 */
	protected void removeMap(String thirdSdkID) {
		mBluetoothServiceMap.remove(thirdSdkID);
	}
	
	/**初始化蓝牙Service
	 * 
	 * @param thirdSdkID
	 * @param context
	 * @return BluetoothService
	 * @throws BluetoothException
	 */
	public BluetoothService initBluetooth(String thirdSdkID, Context context) throws BluetoothException {
		BluetoothService mBluetoothService = null;
		Log.d("uBluetoothSDK","sdk version : " + VERISON);
		// 初次开启使用
		if (mBluetoothServiceMap.get(thirdSdkID) == null) {
			mBluetoothService = new DeviceService(thirdSdkID, context);
			mBluetoothServiceMap.put(thirdSdkID, mBluetoothService);
		} else {
			mBluetoothService = mBluetoothServiceMap.get(thirdSdkID);
		}
		return mBluetoothService;
	}

	/**
	 * 关闭指定设备连接
	 *
	 * @return 关闭的数量
	 */
	public int close(String mThridSdkID) {
		// A null id or an unknown id closes nothing and returns 0.
		if (mBluetoothServiceMap.size() == 0) {
			return 0;
		} else if(mThridSdkID != null) {
			BluetoothService mBluetoothService = mBluetoothServiceMap.get(mThridSdkID);
			if (mBluetoothService == null) {
				return 0;
			} else {
				mBluetoothService.close();
				removeMap(mThridSdkID);
				return 1;
			}
		} else  {
			return 0;
		}
	}
	
	/**
	 * 关闭所有设备连接
	 * 
	 * @return 关闭的数量
	 */
	public int close() {
		if (mBluetoothServiceMap.size() == 0) {
			return 0;
		} else {
			int nCounts = 0;
			// 3rd sdk id set
			Set<String> keySet = mBluetoothServiceMap.keySet();
			for (String key : keySet) {
				BluetoothService mBluetoothService = mBluetoothServiceMap.get(key);
				if (mBluetoothService == null) {
					continue;
				} else {
					mBluetoothService.close();
					nCounts++;
				}
			}
			// Replacing the map after the loop, rather than removing entries while iterating,
			// avoids changing the key set during the iteration.
			mBluetoothServiceMap = new HashMap<String, BluetoothService>();
			return nCounts;
		}
	}

	/**
	 * sdk中已有的其它厂商的sdk包信息
	 * 
	 * @return 厂商信息列表 List<ThirdPartyModel>
	 */
	public List<ThirdPartyModel> getSupportiveThirdAPIs(){
		return XmlUtils.readThirdPartyXML(XmlUtils.THIRDPARTYXMLURI);
	}

}
