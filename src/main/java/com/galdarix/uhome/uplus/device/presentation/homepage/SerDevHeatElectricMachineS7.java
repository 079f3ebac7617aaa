/*
 * Shows one water heater model's alarm state and current water temperature on a home-page card.
 * The constructor sets the defaults and then runs analysisDeviceAttributes on the device from
 * DeviceInfo.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineS7 extends ServiceDevice {

	public SerDevHeatElectricMachineS7(Context mContext, DeviceInfo deviceInfo) {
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
		// placeholder temperature in place.
		HeatElectricMachineS7 heatElectricMachine = (HeatElectricMachineS7) device;
		deviceIcnId = R.drawable.service_device_heat_electric;
		if (heatElectricMachine != null) {
			this.isAlarm = heatElectricMachine.isAlarm();
			// curTemp is appended to the unit as it is, with no null or empty check before it.
			statusTxt1 = heatElectricMachine.curTemp + "ºC";
			labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
		}
	}
}
