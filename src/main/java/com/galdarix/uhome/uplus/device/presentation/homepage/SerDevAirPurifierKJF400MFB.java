/*
 * Derives a PM level text from the numeric PM2.5 reading by range, then copies the alarm flag. A
 * device that is powered off, or a reading that is not an integer, shows the default text.
 * statusDrawableId1 is reset to -1 on every refresh, even when the device is null.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirPurifierKJF400MFB extends ServiceDevice {

	/**
	 * Holds the most recent result and is shared by both range methods. It is overwritten on every
	 * powered-on refresh that parses.
	 */
	private int airQuanlityStrId = 0;
	public SerDevAirPurifierKJF400MFB(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);
		statusTxt1 = context.getString(R.string.home_device_default_none);
		labelTxt1 = context.getString(R.string.pm_level);
		deviceIcnId = R.drawable.service_device_air_purifier;

		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {

		AirPurifierKJF400MFB purfierMagic = (AirPurifierKJF400MFB) device;
		deviceIcnId = R.drawable.service_device_air_purifier;
		statusDrawableId1 = -1;

		if (purfierMagic != null) {
			// refreshAirquanlity always returns a string resource id, which is resolved here.
			statusTxt1 = context.getString(refreshAirquanlity(purfierMagic));

			isAlarm = purfierMagic.isAlarm();
		}

	}

	private int refreshAirquanlity(AirPurifierKJF400MFB purfierMagic) {
		boolean power = purfierMagic.isPowerOn();
		if (!power) {
			return R.string.home_device_default_none;
		}
		else{
			String pm25 = purfierMagic.getPm2dot5();
			// A null or non-numeric reading shows the default text.
			int pm;
			try {
				pm = Integer.parseInt(pm25);
			} catch (NumberFormatException e) {
				return R.string.home_device_default_none;
			}

			// The bands are 0–34 excellent, 35–74 good, 75–114 low, and 115–149 middle. For
			// example, 80 gives pm_low_pollution.
			if (pm >= 0 && pm < 35) {
				airQuanlityStrId = R.string.pm_excellent;
			}
			else if (pm >= 35 && pm < 75) {
				airQuanlityStrId = R.string.pm_good;
			}
			else if (pm >= 75 && pm < 115) {
				airQuanlityStrId = R.string.pm_low_pollution;
			}
			else if (pm >= 115 && pm < 150) {
				airQuanlityStrId = R.string.pm_middle_pollution;
			}
			else{
				// Readings of 150 and above, and any negative reading, fall through to the second
				// method.
				airQuanlityStrId = refreshAirquanlity2(pm);
			}
			
			return airQuanlityStrId;
		}
	}

	private int refreshAirquanlity2(int pm) {
		// 150–249 gives high pollution and 250 or more gives the highest level. Only negative
		// readings reach the last branch, so -1 gives device_attr_default_value.
		if (pm >= 150 && pm < 250) {
			airQuanlityStrId = R.string.pm_hight_pollution;
		}
		else if(pm >= 250){
			airQuanlityStrId = R.string.pm_highter_pollution;
		}
		else {
			airQuanlityStrId = R.string.device_attr_default_value;
		}
		return airQuanlityStrId;
	}
}
