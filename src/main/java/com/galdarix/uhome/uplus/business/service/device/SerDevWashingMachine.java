/*
 * Shows a washing machine's operation stage as the first text and its remaining time as an
 * hours:minutes string as the second, with no status icons.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;

public class SerDevWashingMachine extends ServiceDevice {
	
	public SerDevWashingMachine(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		WashingMachine washing = (WashingMachine)upDevice;
		
		deviceIcnId = R.drawable.service_device_icon_xyj_white;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		
		// With a null stage, statusTxt1 is not assigned and keeps any earlier value.
		if(washing.getOperationStage() !=null) {
			statusTxt1 = washing.getOperationStage().toString();
		}
		// Minutes are zero padded to two digits, so values 1 and 5 give "1:05".
		String minute = String.valueOf(washing.getRemainingTimeMinute());
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		// Hours are not padded, so 10 hours and 0 minutes give "10:00", and 0 and 7 give "0:07".
		statusTxt2 = washing.getRemainingTimeHour() + ":" + minute;
		
	}

}
