package com.fensatra.bluetooth.sdk.api;

import android.content.Context;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;

import java.util.List;

/**
 * A Bluetooth session for one vendor SDK id, handed out by BluetoothFactory. The factory calls
 * close() and then forgets the instance, so a closed instance is not handed out again.
 */
public interface BluetoothService {
	/**
	 * 搜索蓝牙设备
	 *
	 * @param time
	 *            搜索时长
	 * @return boolean
	 */
	public boolean startScan(int time);

	/**
	 * 停止搜索蓝牙设备
	 *
	 * @return boolean
	 */
	public boolean stopScan();

	/**
	 * 连接指定设备
	 * 
	 * @param device
	 *            AbstractDevice
	 * @return boolean
	 */
	public boolean connect(AbstractDevice device,Context context);

	/**
	 * 断开指定设备连接
	 * 
	 * @param device
	 *            AbstractDevice
	 * 
	 * @return boolean
	 */
	public boolean disConnect(AbstractDevice device);

	/**
	 * 获取当前sdk接口版本号
	 * 
	 * @return 接口版本号 String
	 */
	public String getThirdAPIVersion();

    /**
	 * sdk中已有的其它厂商的sdk包信息
	 * 
	 * @return 厂商信息列表 List<ThirdPartyModel>
	 */
	public List<ThirdPartyModel> getSupportiveThirdAPIs();

	/**
	 * 关闭设备连接
	 * 
	 */
	public void close();

}
