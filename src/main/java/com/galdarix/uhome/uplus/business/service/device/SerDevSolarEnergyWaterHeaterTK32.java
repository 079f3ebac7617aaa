/*
 * Fills a solar water heater card much like the PJF2H3 one, with a prefixed temperature text and a
 * fixed second label. The second icon comes from a single heating flag instead.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;

public class SerDevSolarEnergyWaterHeaterTK32 extends ServiceDevice {
	
	public SerDevSolarEnergyWaterHeaterTK32(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}


	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		SolarEnergyWaterHeaterTK32 solarEnergyWaterHeater = (SolarEnergyWaterHeaterTK32) upDevice;
		
		deviceIcnId = R.drawable.service_device_solarenergywaterheater;
		statusTxt1 = context.getString(R.string.solarengery_lc)+ solarEnergyWaterHeater.getTemperature()+"℃";
		statusTxt2 = context.getString(R.string.solarengery_ld);

        // The icons reused here are the electric heater's hot and keep drawables: heating shows
        // the hot one, anything else shows the keep one.
        if(solarEnergyWaterHeater.isHeat()){
            statusDrawableId2 = R.drawable.elec_heater_hot_state;
        }else{
            statusDrawableId2 = R.drawable.elec_heater_keep_state;
        }

	}

}
