/*
 * Shows a gas water heater's water temperature in slot two, formatted by the inherited
 * formatTemperature. Slot one is left with empty text, and both slot icons are set to -1.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.GasWaterHeaterZQD100FD66TG1;

public class SerDevGasWaterHeaterZQD100FD66TG1 extends ServiceDevice {
    public SerDevGasWaterHeaterZQD100FD66TG1(Context context,UpLegacyDevice upDevice) {
        super(context,upDevice);        
    }

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		// The cast throws ClassCastException for any other device type.
		GasWaterHeaterZQD100FD66TG1 amcro = (GasWaterHeaterZQD100FD66TG1)upDevice;
		deviceIcnId = R.drawable.service_device_gas_water_heater;
        statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		statusTxt1 = "";
            statusTxt2 = formatTemperature(amcro.getWaterTemperature());
	}
}
