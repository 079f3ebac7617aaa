/*
 * Fills the card for a WashMachineXQG8014686. Its cycle phase text goes in the first slot, its
 * time value goes in the second as a plain string, and neither slot gets an icon.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.command.WashMachineSingleWaveCommand;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineXQG8014686;

public class SerDevWashingMachineXQG8014686 extends ServiceDevice implements WashMachineSingleWaveCommand  {
	
	public SerDevWashingMachineXQG8014686(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		WashMachineXQG8014686 washing = (WashMachineXQG8014686) upDevice;
		
		deviceIcnId = R.drawable.service_device_icon_xyj_white;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		
		// The null check keeps toString() from being called on null; with a null phase, statusTxt1
		// stays as it was.
		if(washing.getCyclePhase() !=null) {
			statusTxt1 = washing.getCyclePhase().toString();
		}
		statusTxt2 = String.valueOf(washing.getTime());
		
	}

}
