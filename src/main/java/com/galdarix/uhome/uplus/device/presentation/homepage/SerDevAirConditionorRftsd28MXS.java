/*
 * Shows a device's set temperature on the home card in whole degrees, together with its alarm
 * flag. The default text stays while no setting is reported.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.AirConditionorRFTSd28MXS;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevAirConditionorRftsd28MXS extends ServiceDevice {

	public SerDevAirConditionorRftsd28MXS(Context ct, DeviceInfo deviceInfo) {
		super(ct, deviceInfo);
		statusTxt1 = context.getString(R.string.home_device_default_temp);
		labelTxt1 = context
				.getString(R.string.home_device_label_aircon_temp);
		deviceIcnId = R.drawable.service_device_air_controllor;

		UpLegacyDevice device = deviceInfo.getDevice();
		analysisDeviceAttributes(device);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice device) {
		// The device must be an AirConditionorRFTSd28MXS or null, or the cast throws.
		AirConditionorRFTSd28MXS upAirCDevice = (AirConditionorRFTSd28MXS) device;
		deviceIcnId = R.drawable.service_device_air_controllor;
		
		if (upAirCDevice != null) {
			// A null or empty setting keeps the default. The value is parsed as a float and
			// truncated toward zero, so "26.5" shows "26℃". Text that is not numeric makes
			// Float.valueOf throw NumberFormatException.
			if(!TextUtils.isEmpty(upAirCDevice.getSettingTemperature())){
				float mTemp = Float.valueOf(upAirCDevice.getSettingTemperature());
				statusTxt1 = ((int)mTemp) + "℃";
			}
			isAlarm = upAirCDevice.isAlarm();
		}
	}

}
