/*
 * Builds the homepage card for a bathroom lighting device. The constructor fills a placeholder
 * status, label and icon, then parses the live device once, and analysisDeviceAttributes sets the
 * alarm flag and on/off text from it.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting.BathroomLighting;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevBathroomLighting extends ServiceDevice {

    public SerDevBathroomLighting(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.home_device_default_none);
        labelTxt1 = ctx.getString(R.string.home_device_label_safety_light);
        deviceIcnId = R.drawable.ic_home_device_light;

        // Runs after the placeholders so a live device overwrites them; deviceInfo itself must be
        // non-null, while a null device keeps the placeholders.
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // A null passes the cast and reaches the check below; a device of another type throws
        // ClassCastException.
        BathroomLighting device = (BathroomLighting) upDevice;
        if (device == null) {
            return;
        }
        deviceIcnId = R.drawable.ic_home_device_light;
        isAlarm = device.isAlarm();

        refreshStatus(device);
    }

    private void refreshStatus(BathroomLighting device) {
        statusTxt1 = device.isPowerOn() ? context.getString(R.string.on) : context.getString(R.string.off);
    }
}
