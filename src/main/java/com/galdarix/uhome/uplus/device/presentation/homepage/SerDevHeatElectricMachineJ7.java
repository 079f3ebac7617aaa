/*
 * Shows the current water temperature and alarm state of an ElectricWaterHeaterJ7 on a home-page
 * card. The constructor puts in placeholder strings and the icon. It then calls
 * analysisDeviceAttributes, which overwrites the status text from the device when one is present.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.ElectricWaterHeaterJ7;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineJ7 extends ServiceDevice {

	public SerDevHeatElectricMachineJ7(Context mContext, DeviceInfo deviceInfo) {
		super(mContext, deviceInfo);
		statusTxt1 = mContext.getString(R.string.home_device_default_temp);
		labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
		deviceIcnId = R.drawable.service_device_heat_electric;
		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);

	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// Any device that is not an ElectricWaterHeaterJ7 makes the cast throw ClassCastException.
		// A null device keeps the constructor defaults.
		ElectricWaterHeaterJ7 heatElectricJ7 = (ElectricWaterHeaterJ7) device;
		deviceIcnId = R.drawable.service_device_heat_electric;
		if (heatElectricJ7 != null) {
			this.isAlarm = heatElectricJ7.isAlarmOn();
			// An empty or null getRealTemp result shows the placeholder; "60" becomes "60ºC".
			if (!TextUtils.isEmpty(heatElectricJ7.getRealTemp()) && heatElectricJ7.getRealTemp() != null) {
				statusTxt1 = heatElectricJ7.getRealTemp() + "ºC";
			} else {
				statusTxt1 = context.getString(R.string.home_device_default_temp);
			}
			labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
		}
	}
}
