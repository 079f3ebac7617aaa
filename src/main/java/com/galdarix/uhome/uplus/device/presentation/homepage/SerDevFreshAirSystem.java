/*
 * Maps a fresh-air system's PM2.5 level to one of four air-quality texts for the home-page card,
 * alongside the alarm flag. The constructor sets the defaults and icon, then runs the same
 * analysis used on later refreshes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.FreshAirSystem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 新风系统模型
 */

public class SerDevFreshAirSystem extends ServiceDevice {

    public SerDevFreshAirSystem(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        labelTxt1 = context.getString(R.string.home_device_label_pm25);
        deviceIcnId = R.drawable.service_device_icon_fresh_air_sys;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        FreshAirSystem hqr25BXF = (FreshAirSystem) device;
        deviceIcnId = R.drawable.service_device_icon_fresh_air_sys;
        if (hqr25BXF != null) {
            isAlarm = hqr25BXF.isAlarm();
            // The text starts from the default value. A null level, or one outside EXCELLENT,
            // GOOD, NORMAL and POOR, therefore shows the default instead of a stale rating.
            String strAirQuality = context.getString(R.string.device_attr_default_value);
            FreshAirSystem.Pm25Level level = hqr25BXF.getPm25Level();
            if (null != level) {
                // Checks run from best to worst. For example, POOR fails the first three equals
                // tests and picks air_quality_4.
                if (FreshAirSystem.Pm25Level.EXCELLENT.equals(level)) {
                    strAirQuality = context.getString(R.string.air_quality_1);
                } else if (FreshAirSystem.Pm25Level.GOOD.equals(level)) {
                    strAirQuality = context.getString(R.string.air_quality_2);
                } else if (FreshAirSystem.Pm25Level.NORMAL.equals(level)) {
                    strAirQuality = context.getString(R.string.air_quality_3);
                } else if (FreshAirSystem.Pm25Level.POOR.equals(level)) {
                    strAirQuality = context.getString(R.string.air_quality_4);
                }
            }
            statusTxt1 = strAirQuality;
            labelTxt1 = context.getString(R.string.home_device_label_pm25);
        }
    }
}
