/*
 * Shows a wine cube's current temperature in the second text, with the unit suffix chosen by the
 * device's Celsius flag. The first text is empty and no icons are set.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeJC366BPU1;

public class SerDevWineCube extends ServiceDevice {
	
	public SerDevWineCube(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		WineCubeJC366BPU1 wine = (WineCubeJC366BPU1)upDevice;
		
		deviceIcnId = R.drawable.service_device_wine_cube;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		
		statusTxt1 = "";
		// A value of 12 gives "12°C" when isCelsius() is true and "12°F" otherwise.
		statusTxt2 = wine.getCurTemperatureValue() + (wine.isCelsius()?"°C":"°F");
		
	}

}
