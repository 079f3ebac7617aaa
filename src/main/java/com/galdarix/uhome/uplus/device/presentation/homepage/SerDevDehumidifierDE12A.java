/*
 * Builds the homepage card for the DE12A dehumidifier, showing indoor humidity as a percentage
 * next to a fixed label. The constructor sets a default humidity text and parses the live device
 * once.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier.DehumidifierDE12A;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevDehumidifierDE12A extends ServiceDevice {

    public SerDevDehumidifierDE12A(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.humidity_default);
        labelTxt1 = ctx.getString(R.string.home_device_label_indoor_humi);
        deviceIcnId = R.drawable.ic_devicelist_dehumidifier_offline;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DehumidifierDE12A deviceInfo = (DehumidifierDE12A) upDevice;
        // The icon and label are the same on each call; only the alarm flag and humidity text
        // follow the device.
        deviceIcnId = R.drawable.ic_devicelist_dehumidifier_offline;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            if (deviceInfo != null) {
                // The reading is turned into text and suffixed with a percent sign, so 55 becomes
                // "55%".
                statusTxt1 = String.valueOf(deviceInfo.getIndoorHumidity()) + "%";
            } else {
                statusTxt1 = context.getString(R.string.humidity_default);
            }
            labelTxt1 = context.getString(R.string.home_device_label_indoor_humi);
        }
    }
}
