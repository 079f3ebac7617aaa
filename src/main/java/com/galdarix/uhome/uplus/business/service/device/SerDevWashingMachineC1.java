/*
 * Fills a washer card the same way as the 14756 model but for WashMachineC1: phase text first, raw
 * time value second, no icons.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.command.WashingMachineC1Command;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineC1;

public class SerDevWashingMachineC1 extends ServiceDevice implements WashingMachineC1Command {
	
	public SerDevWashingMachineC1(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // The cast throws ClassCastException unless the device is a WashMachineC1.
        WashMachineC1 washing = (WashMachineC1)upDevice;

        deviceIcnId = R.drawable.service_device_icon_xyj_white;
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;

		if(washing.getCyclePhase() !=null) {
			statusTxt1 = washing.getCyclePhase().toString();
		}
		// The time is printed as String.valueOf gives it, with no unit or padding, so a value of
		// 35 shows as "35".
		statusTxt2 = String.valueOf(washing.getTime());
		
	}

}
