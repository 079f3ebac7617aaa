/*
 * Maps a purifier's air-quality enum onto the PM level text of the home card's first slot and
 * copies its alarm flag. A null device or a null quality keeps the default text.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirPurifier extends ServiceDevice {

	public SerDevAirPurifier(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);
		statusTxt1 = context.getString(R.string.home_device_default_nonum);
		labelTxt1 = context.getString(R.string.pm_level);
		deviceIcnId = R.drawable.service_device_air_purifier;

		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// The device must be an AirPurifierHaier or null, or the cast throws.
		AirPurifierHaier purfierMagic = (AirPurifierHaier) device;
		deviceIcnId = R.drawable.service_device_air_purifier;
		if (purfierMagic != null) {
			// The label is set again on every refresh, not only in the constructor.
			labelTxt1 = context.getString(R.string.pm_level);

			refreshAirquanlity(purfierMagic);

			isAlarm = purfierMagic.isAlarm();
		}
	}

	private void refreshAirquanlity(AirPurifierHaier purfierMagic) {
		if (purfierMagic.getAql() != null) {
			int airQuanlityStrId = 0;
			// The five named states map in order onto the five PM strings. For example,
			// AQL_STATE_MID maps to pm_low_pollution and AQL_STATE_BAD maps to
			// pm_middle_pollution.
			switch (purfierMagic.getAql()) {
			case AQL_STATE_PERFECT:
				airQuanlityStrId = R.string.pm_excellent;
				break;
			case AQL_STATE_GOOD:
				airQuanlityStrId = R.string.pm_good;
				break;
			case AQL_STATE_MID:
				airQuanlityStrId = R.string.pm_low_pollution;
				break;
			case AQL_STATE_BAD:
				airQuanlityStrId = R.string.pm_middle_pollution;
				break;
			case AQL_STATE_WORSE:
				airQuanlityStrId = R.string.pm_hight_pollution;
				break;
			// Any other state shows the highest pollution text.
			default:
				airQuanlityStrId = R.string.pm_highter_pollution;
				break;
			}
			statusTxt1 = context.getString(airQuanlityStrId);
		}
	}
}
