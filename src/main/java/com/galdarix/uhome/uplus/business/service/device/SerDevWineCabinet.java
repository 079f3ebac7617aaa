/*
 * Shows a wine cabinet's temperature as the second text, leaving the first text empty and both
 * icons at -1.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;

public class SerDevWineCabinet extends ServiceDevice {
	
	public SerDevWineCabinet(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		WineCabinetHaier wine = (WineCabinetHaier)upDevice;
		
		deviceIcnId = R.drawable.service_device_wine_cabinet;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		
		statusTxt1 = "";
		// A raw reading of 0 gives an empty text; any other value is shown less 7, so 20 becomes
		// "13℃".
		if(wine.getRealTemperature() != 0){
			statusTxt2 = (wine.getRealTemperature() - 7) + "℃" ;
		} else {
			statusTxt2 = "";
		}
		
	}

}
