/*
 * Builds the home-page card text for one water heater model. The constructor sets the placeholder
 * temperature, the label and the icon. It then runs analysisDeviceAttributes, which copies the
 * alarm flag and turns the real temperature into the status text when the device is present.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineLN7;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineLN7 extends ServiceDevice {

	public SerDevHeatElectricMachineLN7(Context mContext, DeviceInfo deviceInfo) {
		super(mContext, deviceInfo);
		statusTxt1 = mContext.getString(R.string.home_device_default_temp);
		labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
		deviceIcnId = R.drawable.service_device_heat_electric;
		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);

	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// Any other device type makes this cast throw ClassCastException. A null device leaves the
		// placeholders, and only the icon is written again.
		HeatElectricMachineLN7 heatElectricLN7 = (HeatElectricMachineLN7) device;
		deviceIcnId = R.drawable.service_device_heat_electric;
		if (heatElectricLN7 != null) {
			this.isAlarm = heatElectricLN7.isAlarmOn();
			// Null and empty readings both show the placeholder. Any other string gets "ºC"
			// appended, so "45" shows as "45ºC".
			if (!TextUtils.isEmpty(heatElectricLN7.getRealTemp()) && heatElectricLN7.getRealTemp() != null) {
				statusTxt1 = heatElectricLN7.getRealTemp() + "ºC";
			} else {
				statusTxt1 = context.getString(R.string.home_device_default_temp);
			}
			labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
		}
	}
}
