/*
 * Fills a solar water heater card. The first text joins a prefix string with the temperature and
 * "℃", the second text is a fixed label, and the wash status picks one of four icons for the
 * second slot.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.SolarEnergyWaterHeaterPJF2H3;

public class SerDevSolarEnergyWaterHeaterPJF2H3 extends ServiceDevice {
	
	public SerDevSolarEnergyWaterHeaterPJF2H3(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}
	

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		SolarEnergyWaterHeaterPJF2H3 solarEnergyWaterHeater = (SolarEnergyWaterHeaterPJF2H3) upDevice;
		
		deviceIcnId = R.drawable.service_device_solarenergywaterheater;
		statusTxt1 = context.getString(R.string.solarengery_lc)+ solarEnergyWaterHeater.getTemperature()+"℃";
		statusTxt2 = context.getString(R.string.solarengery_ld);
		
		// getWashStatus() must not be null here, because switching on a null enum throws
		// NullPointerException.
		switch (solarEnergyWaterHeater.getWashStatus()) {
		case CLOSE:
			statusDrawableId2 = R.drawable.service_device_solarenergywaterheaterpjf2h3_close;
			break;
		case ONE:
			statusDrawableId2 = R.drawable.service_device_solarenergywaterheaterpjf2h3_one;
			break;
		case TWO:
			statusDrawableId2 = R.drawable.service_device_solarenergywaterheaterpjf2h3_two;
			break;
		case THREE:
			statusDrawableId2 = R.drawable.service_device_solarenergywaterheaterpjf2h3_three;
			break;

		// Other statuses leave statusDrawableId2 at its earlier value.
		default:
			break;
		}
		

	}

}
