/*
 * Turns the state of one water heater model into home-page card text: the alarm flag, and the
 * current water temperature with a unit or a placeholder. The constructor sets the defaults and
 * then runs analysisDeviceAttributes on the device taken from DeviceInfo.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineEP extends ServiceDevice {

	public SerDevHeatElectricMachineEP(Context mContext, DeviceInfo deviceInfo) {
		super(mContext, deviceInfo);
		statusTxt1 = mContext.getString(R.string.home_device_default_temp);
		labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
		deviceIcnId = R.drawable.service_device_heat_electric;
		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// Any other device type makes this cast throw ClassCastException. With a null device, the
		// icon is the only thing set.
		HeatElectricMachineEP heatElectricMachine = (HeatElectricMachineEP) device;
		deviceIcnId = R.drawable.service_device_heat_electric;
		if (heatElectricMachine != null) {
			this.isAlarm = heatElectricMachine.isAlarm();
			// The temperature is read from the public curTemp field, not through a getter, and
			// only null selects the placeholder.
			if (heatElectricMachine.curTemp == null) {
				statusTxt1 = context.getString(R.string.home_device_default_temp);
			} else {
				statusTxt1 = heatElectricMachine.curTemp + "ºC";
			}
			labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
		}
	}
}
