package com.fensatra.bluetooth.thirdapi;

import java.util.List;

/**
 * 从ble数据转换
 */
public interface IDeviceDataUtil {
	/**
	 * 数据转换(通过透传方式)
	 * @param data 从蓝牙传输层获取的数据
	 * @return 硬件的属性列表
	 */
	List<Attribute> dataConversion(byte[] data, String productId);
	
	/**
	 * 数据转换(通过透传方式)
	 * @param data 设置给蓝牙设备的属性列表数据
	 * @return byte数组,直接写给蓝牙传输层
	 */
	byte[] dataConversion(List<Attribute> data, String productId);
	
	/**
	 * 获取硬件的属性
	 */
	List<Attribute> getAttributeList();
	
	/**
	 * 获取硬件的报警属性
	 */
	List<Alarm> getAlarmList();
	
	/**
	 * 判断是否是当前设备的数据
	 * @param device 当前设备数据结构
	 * @return 是否是此设备的数据
	 */
	boolean isCurrentDevice(AbstractDevice device);
}
