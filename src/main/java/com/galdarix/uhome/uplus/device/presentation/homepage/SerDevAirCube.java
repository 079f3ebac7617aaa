/*
 * Fills the home card for an air cube with two slots: a PM level text taken from the device's PM
 * enum, and a fan speed text and icon read from a raw attribute by its code. The constructor sets
 * defaults, then calls analysisDeviceAttributes, which can run again on each device update. Values
 * with no matching case keep the earlier text.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirCube extends ServiceDevice {

	public SerDevAirCube(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);
		statusTxt1 = context.getString(R.string.home_device_default_pm);
		labelTxt1 = context.getString(R.string.pm_level);
		statusTxt2 = context.getString(R.string.home_device_default_none);
		labelTxt2 = context.getString(R.string.dehumidifier_speed);
		deviceIcnId = R.drawable.service_device_air_purifier;
		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// The device must be an AirCubeHaier or null, or the cast throws.
		AirCubeHaier upAirCube = (AirCubeHaier) device;

		deviceIcnId = R.drawable.service_device_air_purifier;
		if (upAirCube != null) {

			refreshPmLevel(upAirCube);
			refreshMode(upAirCube);
			isAlarm = upAirCube.isAlarm();
		}

	}

	private void refreshMode(AirCubeHaier upAirCube) {
		// The attribute is looked up by its code string. A missing attribute keeps the default
		// "none" text and sets no icon.
		UpAttribute attribute = upAirCube
				.getAttributeByName("221004");
		if (attribute != null) {
			String mode = attribute.value();
			// This null check is needed because a switch on a null String throws
			// NullPointerException.
			if (mode != null) {
				// Only the six listed codes update the slot. Any other value keeps the previous
				// text and icon.
				switch (mode) {
				case "321000":
					statusDrawableId2 = R.drawable.service_device_mode_wind_auto;
					statusTxt2 = context.getString(R.string.device_speed_a);
					break;
				case "321001":
					statusDrawableId2 = R.drawable.service_device_air_box_strong;
					statusTxt2 = context.getString(R.string.device_speed_qj);
					break;
				case "321002":
					statusDrawableId2 = R.drawable.service_device_air_box_hight;
					statusTxt2 = context.getString(R.string.device_speed_g);
					break;
				case "321003":
					statusDrawableId2 = R.drawable.service_device_air_box_middle;
					statusTxt2 = context.getString(R.string.device_speed_z);
					break;
				case "321004":
					statusDrawableId2 = R.drawable.service_device_air_box_low;
					statusTxt2 = context.getString(R.string.device_speed_d);
					break;
				case "321005":
					statusDrawableId2 = R.drawable.service_device_air_box_mute;
					statusTxt2 = context.getString(R.string.device_speed_jy);
					break;
				}
			}
		}

	}

	private void refreshPmLevel(AirCubeHaier upAirCube) {
		AirCubeHaier.PMLevel pmLevel = upAirCube.getPmLevel();
		// A null level keeps the previous statusTxt1.
		if (pmLevel != null) {
			// The 0 is always overwritten, since every branch, including default, assigns a string
			// id.
			int pmLevelStrId = 0;
			switch (pmLevel) {
			case PM_EXCELLENT:
				pmLevelStrId = R.string.pm_excellent;
				break;
			case PM_GOOD:
				pmLevelStrId = R.string.pm_good;
				break;
			case PM_LOW_POLLUTE:
				pmLevelStrId = R.string.pm_low_pollution;
				break;
			case PM_MIDDLE_POLLUTE:
				pmLevelStrId = R.string.pm_middle_pollution;
				break;
			case PM_HIGH_POLLUTE:
				pmLevelStrId = R.string.pm_hight_pollution;
				break;
			// Any level not listed above falls into the highest pollution text.
			default:
				pmLevelStrId = R.string.pm_highter_pollution;
				break;
			}
			statusTxt1 = context.getString(pmLevelStrId);
		}
	}

}
