/*
 * Builds the homepage card for a closestool device with two slots: slot one shows the fan state
 * and slot two the eco state, each as on or off text. The constructor sets placeholders and then
 * parses the live device once.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.closestool.ClosesToolMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevClosestool extends ServiceDevice {


    public SerDevClosestool(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.home_device_default_none);
        labelTxt1 = ctx.getString(R.string.clean_stink);
        statusTxt2 = ctx.getString(R.string.home_device_default_none);
        labelTxt2 = ctx.getString(R.string.save_energy);

        deviceIcnId = R.drawable.ic_home_device_matong;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        ClosesToolMachine deviceInfo = (ClosesToolMachine) upDevice;
        // The icon is reset even when the device is null, while the alarm flag and status texts
        // then keep their prior values.
        deviceIcnId = R.drawable.ic_home_device_matong;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            refreshStatus(deviceInfo);

        }
    }

    private void refreshStatus(ClosesToolMachine deviceInfo) {
        // Slot two is eco and slot one is fan, matching the labels set in the constructor.
        statusTxt2 = (deviceInfo.isEcoON() ? context.getString(R.string.on) : context.getString(R.string.off));
        statusTxt1 = (deviceInfo.isFanON() ? context.getString(R.string.on) : context.getString(R.string.off));
    }
}
