/*
 * Fills an air box's service-list card from its readings: the air box icon, -1 in both status icon
 * fields, and the temperature and humidity as the two texts.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirBoxMachine1;

/**
 * Service-list card of the air box: the temperature, then the humidity.
 */
public class SerDevAirBox extends ServiceDevice {

	public SerDevAirBox(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		// The cast throws ClassCastException for any other device type, so build this card only
		// for an AirBoxMachine1.
		AirBoxMachine1 airBox = (AirBoxMachine1) upDevice;
		deviceIcnId = R.drawable.service_device_air_box_middle;
		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		statusTxt1 = airBox.getTemperature() + "℃";
		statusTxt2 = airBox.getHumidity() + "%";
	}
}
