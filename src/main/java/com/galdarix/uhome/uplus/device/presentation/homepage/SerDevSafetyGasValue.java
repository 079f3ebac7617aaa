/*
 * Builds the home-page tile text for a gas safety device: the constructor fills a placeholder
 * status, the label and the icon, then analysisDeviceAttributes reads the device. The online flag
 * comes from the connection status and is kept in isOnline, which getStatus reads, so
 * analysisDeviceAttributes must set it before calling getStatus.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyGasValue;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyGasValue extends ServiceDevice{
	/**
	 * Set again on each analysis; any connection status other than OFFLINE counts as online.
	 */
	private boolean isOnline;
	public SerDevSafetyGasValue(Context context, DeviceInfo deviceInfo)
	{
		super(context, deviceInfo);
		statusTxt1 = "-/-";
		labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
		//首页默认显示图标
		deviceIcnId = R.drawable.service_safety_gas;
		//解析设备属性
		analysisDeviceAttributes(deviceInfo.getDevice());

	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		SafetyGasValue safetyGasValue = (SafetyGasValue)device;
		if(safetyGasValue.getConnectionStatus() == UpDeviceConnectionStatus.OFFLINE){
			isOnline = false;
		}else
		{
			isOnline = true;
		}
		deviceIcnId = R.drawable.service_safety_gas;
		isAlarm = safetyGasValue.isAlarm();
		statusTxt1 = getStatus(safetyGasValue);
		labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
	}


	/**
	 * Returns "-/-" while offline; online, it returns 开启 or 关闭 depending on isOnOff.
	 */
	public  String getStatus(SafetyGasValue safetyGasValue){
		String txt = "-/-";
		if(isOnline){
			if(safetyGasValue.isOnOff()){
				txt = "开启";
			}
			else{
				txt = "关闭";
			}
		}
		return txt;
	}
}
