/*
 * Maps a safety light onto the home-page tile: the constructor sets a default status, the label
 * and the icon, then refreshes them from the device through analysisDeviceAttributes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyLight;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyLight extends ServiceDevice {
    public SerDevSafetyLight(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_pm);
        labelTxt1 = context.getString(R.string.home_device_label_safety_light);
        deviceIcnId = R.drawable.ic_home_device_light;
        analysisDeviceAttributes(deviceInfo.getDevice());

    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SafetyLight safetyLight = (SafetyLight) device;
        deviceIcnId = R.drawable.ic_home_device_light;
        // A null device only resets the icon, so the defaults or the last values stay; otherwise
        // the status is the brightness text from getBrightness().getBright().
        if(safetyLight != null){
            isAlarm = safetyLight.isAlarm();
            statusTxt1 = safetyLight.getBrightness().getBright();
            labelTxt1 = context.getString(R.string.home_device_label_safety_light);
        }
    }

}
