/*
 * Fills a heat pump's card fields. The first text is the actual temperature with a "℃" suffix, and
 * a double-power flag chooses between two mode labels and icons for the second slot.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;

public class SerDevHeatPumps extends ServiceDevice {
	
	public SerDevHeatPumps(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		HeatPumpsMachine1 heatPumps = (HeatPumpsMachine1)upDevice;
		
		deviceIcnId = R.drawable.service_heat_pump;
		statusDrawableId1 = -1;
		statusTxt1 = heatPumps.getActualTemperature()+"℃";

		// Both branches set text and icon together, so the second slot never pairs one mode's
		// label with the other mode's icon.
		if (heatPumps.isDoublePower()) {
			statusTxt2 = context.getString(R.string.double_power);
            statusDrawableId2 = R.drawable.service_device_mode_double_quick_hot;
		} else {
			statusTxt2 = context.getString(R.string.heatpumps);
            statusDrawableId2 = R.drawable.service_device_mode_rb;
		}
	}

}
