/*
 * Shows either the raw PM2.5 reading or an air-quality text on the home card. The choice is made
 * once, by comparing the device's type id with one fixed id. isM1 is set before
 * analysisDeviceAttributes runs, so the constructor's first refresh already takes the right
 * branch. Later refreshes reuse the same choice.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJ800FN800A;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirPurifierKJ800FN800A extends ServiceDevice {

	private boolean isM1 = false;

	public SerDevAirPurifierKJ800FN800A(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);

		// The comparison ignores case, and only a matching type id selects the air-quality branch
		// and the PM level label.
		isM1 = "2054a00039044b142101d5d038a86a0000008b58f361e7043b2ab4dd996d9d40"
				.equalsIgnoreCase(deviceInfo.getTypeId());

		statusTxt1 = context.getString(R.string.home_device_default_none);
		labelTxt1 = context.getString(isM1 ? R.string.pm_level
                : R.string.air_purfie_home_status);
		deviceIcnId = R.drawable.ic_home_device_baby_purify;
		UpLegacyDevice device = deviceInfo.getDevice();

		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {

		AirPurifierKJ800FN800A purfierMagic = (AirPurifierKJ800FN800A) device;
		// The icon is set only when the device is non-null. The constructor has already set the
		// same icon.
		if (purfierMagic != null) {
			deviceIcnId = R.drawable.ic_home_device_baby_purify;

			isAlarm = purfierMagic.isAlarm();

			refreshPM25(purfierMagic);
		}
	}

	private void refreshPM25(AirPurifierKJ800FN800A purfierMagic) {
		if (!isM1) {
			String strPM2dot5 = purfierMagic.getPm2dot5();
			// The slot updates when the device is powered on or a reading exists. If the device is
			// on but the reading is null, statusTxt1 becomes null.
			if (purfierMagic.isPowerOn() || strPM2dot5 != null) {
				statusTxt1 = strPM2dot5;
			}
		} else {
			String strAirQuality = purfierMagic.getAirQuality();
			if (purfierMagic.isPowerOn() || strAirQuality != null) {
				if (strAirQuality != null) {
					// Codes "0" to "3" map to air_quality_1 to air_quality_4. Any other string is
					// shown as it stands.
					switch (strAirQuality) {
					case "0":
						strAirQuality = context.getString(R.string.air_quality_1);
						break;
					case "1":
						strAirQuality = context.getString(R.string.air_quality_2);
						break;
					case "2":
						strAirQuality = context.getString(R.string.air_quality_3);
						break;
					case "3":
						strAirQuality = context.getString(R.string.air_quality_4);
						break;
					}
				}

				statusTxt1 = strAirQuality;
			}
		}
	}
}
