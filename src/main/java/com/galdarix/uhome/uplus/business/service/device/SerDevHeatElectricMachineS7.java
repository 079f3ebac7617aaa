/*
 * Maps a heater device's state onto the card fields shared through ServiceDevice. The current
 * temperature becomes the first status text, with no icon, and the keep-hot flag chooses the
 * second icon and label.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineS7;

public class SerDevHeatElectricMachineS7 extends ServiceDevice {

	public SerDevHeatElectricMachineS7(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		// The cast requires the passed device to be a HeatElectricMachineS7; any other type throws
		// ClassCastException.
		HeatElectricMachineS7 eleDevice = (HeatElectricMachineS7) upDevice;

		deviceIcnId = R.drawable.service_device_heat_electric;

		statusDrawableId1 = -1;
		statusTxt1 = eleDevice.curTemp + "ºC";

		if (eleDevice.isKeepHot()) {
			statusDrawableId2 = R.drawable.elec_heater_keep_state;
			statusTxt2 = context.getString(R.string.keep_state);
		} else {
			statusDrawableId2 = R.drawable.elec_heater_hot_state;
			statusTxt2 = context.getString(R.string.hot_state);
		}
	}
}
