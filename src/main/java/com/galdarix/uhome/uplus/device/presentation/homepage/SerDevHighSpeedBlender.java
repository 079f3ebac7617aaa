/*
 * Sets up a blender card on the home page with its icon, fixed labels and "-/-" placeholder
 * values. No reading from the device reaches the texts.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlender;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHighSpeedBlender extends ServiceDevice {

    public SerDevHighSpeedBlender(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        // 设置默认的图标
        deviceIcnId = R.drawable.ic_home_device_blender;
        UpLegacyDevice upDevice = deviceInfo.getDevice();
        analysisDeviceAttributes(upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        deviceIcnId = R.drawable.ic_home_device_blender;
        // The cast device is only checked for null. When it is present, both lines get fixed
        // labels and "-/-" values; when it is null, this method leaves the labels and statuses
        // unset.
        HighSpeedBlender highSpeed = (HighSpeedBlender) device;
        if (highSpeed != null) {
            labelTxt1 = "档位";
            statusTxt1 = "-/-";
            statusTxt2 ="-/-";
            labelTxt2 = "转速";
        }
    }
}
