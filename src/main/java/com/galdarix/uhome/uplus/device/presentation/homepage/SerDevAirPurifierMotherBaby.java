/*
 * Shows a purifier's air-quality code as text in the home card's first slot and copies its alarm
 * flag. The slot keeps its default when the device is off and reports no quality.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierMotherBaby;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirPurifierMotherBaby extends ServiceDevice {

	public SerDevAirPurifierMotherBaby(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);
		statusTxt1 = context.getString(R.string.home_device_default_none);
		labelTxt1 = context.getString(R.string.pm_level);
		deviceIcnId = R.drawable.service_device_myjhq;

		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);

	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {

		// The device must be an AirPurifierMotherBaby or null, or the cast throws.
		AirPurifierMotherBaby purfierMagic = (AirPurifierMotherBaby) device;
		deviceIcnId = R.drawable.service_device_myjhq;
		if (purfierMagic != null) {
			
			refreshAirquanlity(purfierMagic);

			isAlarm = purfierMagic.isAlarm();
		}
	}

	private void refreshAirquanlity(AirPurifierMotherBaby purfierMagic) {
		String airQuality = purfierMagic.getAirQuality();
		// The slot updates when the device is powered on or a quality value exists.
		if (purfierMagic.isPowerOn() || airQuality != null) {
			// This starts empty, so a null reading while powered on, or a code not listed, shows
			// blank text rather than the default. For example, "5" shows "".
			String airQualityShow = "";
			if (airQuality != null) {
				// Codes "1" to "4" map to air_quality_1 to air_quality_4. In the KJ800FN800A card
				// the same strings start at code "0".
				switch(airQuality){
				case "1":
					airQualityShow = context.getString(R.string.air_quality_1);
					break;
				case "2":
					airQualityShow = context.getString(R.string.air_quality_2);
					break;
				case "3":
					airQualityShow = context.getString(R.string.air_quality_3);
					break;
				case "4":
					airQualityShow = context.getString(R.string.air_quality_4);
					break;
				}
			}
			statusTxt1 = airQualityShow;
		}
	}

}
