/*
 * Fills this air conditioner model's service-list card: the air conditioner icon, -1 in both
 * status icon fields, and two temperature texts, the room reading first and the set point second,
 * each followed by ℃.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;

/**
 * Service-list card of the KFR35GW/A1YAAA21AU1 air conditioner: the room temperature, then the
 * set temperature.
 */
public class SerDevKFR35GWA1YAAA21AU1VM extends ServiceDevice {

	public SerDevKFR35GWA1YAAA21AU1VM(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		AirConditionerKFR35GWA1YAAA21AU1 air = (AirConditionerKFR35GWA1YAAA21AU1) upDevice;
		deviceIcnId = R.drawable.service_device_air_controllor;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		// A room reading of 26 and a set point of 24 give the texts "26℃" and "24℃".
		statusTxt1 = air.getTemperature() + "℃";
		statusTxt2 = air.getSettingTemperature() + "℃";
	}
}
