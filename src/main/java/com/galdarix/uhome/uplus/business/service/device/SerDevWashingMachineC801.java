package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineSingleWave;

/**
 * Service-list card of the C801 single-wave washer: the cycle phase, then the remaining time, as
 * the C1 card shows them.
 */
public class SerDevWashingMachineC801 extends ServiceDevice {

	public SerDevWashingMachineC801(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		WashMachineSingleWave washing = (WashMachineSingleWave) upDevice;
		deviceIcnId = R.drawable.service_device_icon_xyj_white;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		if (washing.getState() != null) {
			statusTxt1 = washing.getState().toString();
		}
		statusTxt2 = String.valueOf(washing.getTime());
	}
}
