/*
 * Does the same mapping as the ST5 heater card, but for HeatElectricMachineSmart: the temperature
 * string goes to the first text, and the keep-hot enum sets the second icon and label.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineSmart;

public class SerDevHeatElectricMachineSmart extends ServiceDevice {

	public SerDevHeatElectricMachineSmart(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		HeatElectricMachineSmart eleDevice = (HeatElectricMachineSmart) upDevice;

		deviceIcnId = R.drawable.service_device_heat_electric;

		statusDrawableId1 = -1;

		// A null or empty temperature string is shown as "0ºC"; otherwise the raw string gets the
		// unit appended, so "45" becomes "45ºC".
		if (TextUtils.isEmpty(eleDevice.getCurTemp())) {
			statusTxt1 = "0ºC";
		} else {
			statusTxt1 = eleDevice.getCurTemp() + "ºC";
		}


		HeatElectricMachineSmart.KeepHotStateEnum keepHotStateEnum = eleDevice.getKeepHotStateEnum();

		if (keepHotStateEnum != null) {
			switch (keepHotStateEnum) {
				case KEEP_STATE_ENUM:
					statusDrawableId2 = R.drawable.elec_heater_keep_state;
					statusTxt2 = context.getString(R.string.keep_state);
					break;
				case HOT_STATE_ENUM:
					statusDrawableId2 = R.drawable.elec_heater_hot_state;
					statusTxt2 = context.getString(R.string.hot_state);
					break;
			}
		} else {
			// A null state clears the second slot: -1 is written in place of a drawable id and the
			// label is emptied.
			statusDrawableId2 = -1;
			statusTxt2 = "";
		}
	}
}
