/*
 * Matches a device by its exact name against five fixed names. For the first name it fills in
 * model, manufacturer, type and id. For the other four it sets type and id to empty strings. The
 * result tells the caller whether the device is one of the five.
 */
package com.fensatra.bluetooth_classic.ble.SDK;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.DeviceModel;
import com.fensatra.bluetooth.thirdapi.Manufacturer;

public class DeviceManagement {

	/**
	 * 设置当前连上的设备类型
	 * 
	 * @param device
	 * @return 传入的device的类型分发，如果有实现类配对成功。返回true，否则返回false
	 */
	public boolean isCurrentDevice(AbstractDevice device) {
		boolean isCurrentDevice = false;
		// The literal is on the left, so a null name fails every comparison and the method returns
		// false.
		if ("eBlood-Pressure".equals(device.getName())) {
			//血压计
			DeviceModel name = new DeviceModel();
			name.setName("血压计");
			name.setLabel("倍泰电子血压计");
			Manufacturer man = new Manufacturer();
			man.setName("倍泰");
			man.setFullname("深圳倍泰健康测量分析技术有限公司");
			device.setModel(name);
			device.setManufacturer(man);
			device.setDeviceType("110872441850c110150100000000000000000000000000000000000000000000");
			// The id is a fixed prefix, then the type string, then the MAC with its colons
			// removed; for MAC 11:22:33:44:55:66 the id ends in -112233445566, and getMac() must
			// not return null.
			device.setDeviceId("01-110872441850c110150100000000000000000000000000000000000000000000-" + device.getMac().replace(":", ""));
			isCurrentDevice = true;
		} else if ("SerialCom".equals(device.getName())) {
//			SerialCom
			
			device.setDeviceType("");
			device.setDeviceId("");
			isCurrentDevice = true;
		}
		else if ("X-Light@WE-SMART".equals(device.getName())) {
//			X-Light@WE-SMART
			
			device.setDeviceType("");
			device.setDeviceId("");
			isCurrentDevice = true;
		}
		else if ("eBody-Scale".equals(device.getName())) {
//			eBody-Scale
			
			device.setDeviceType("");
			device.setDeviceId("");
			isCurrentDevice = true;
		}
		else if ("Sinocare".equals(device.getName())) {
//			Sinocare
			
			device.setDeviceType("");
			device.setDeviceId("");
			isCurrentDevice = true;
		}
		return isCurrentDevice;

	}

}
