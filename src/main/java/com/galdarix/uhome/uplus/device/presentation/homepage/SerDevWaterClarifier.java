/*
 * Shows a water clarifier on the homepage as its outlet TDS reading, a TDS label, its icon and an
 * alarm flag. The constructor sets defaults and then reads the device, and the base class repeats
 * the reading on device changes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier.WaterClarifierHRO10085E;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevWaterClarifier extends ServiceDevice {

    public SerDevWaterClarifier(Context context, DeviceInfo device) {
        super(context, device);
        // The superclass constructor may already have analysed the device, so these defaults
        // overwrite that result until the call below reads it again without an online or ready
        // check.
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.home_device_label_water_tds);
        deviceIcnId = R.drawable.ic_home_device_waterclarifier;
        analysisDeviceAttributes(device.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // A device of another type throws ClassCastException here; a null device casts to null and
        // skips the update below.
        WaterClarifierHRO10085E mWaterClarifierHRO10085E = ((WaterClarifierHRO10085E)device);
        deviceIcnId = R.drawable.ic_home_device_waterclarifier;
        if (mWaterClarifierHRO10085E != null) {
            isAlarm = mWaterClarifierHRO10085E.isAlarm();
            // A missing reading shows as -/-.
            statusTxt1 = mWaterClarifierHRO10085E.getTdsWaterOut() != null ? mWaterClarifierHRO10085E.getTdsWaterOut() : "-/-";
            labelTxt1 = context.getString(R.string.home_device_label_water_tds);
        }
    }
}
