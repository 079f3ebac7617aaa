/*
 * Maps a window-opener safety device onto the home-page tile: the constructor sets a default
 * status, the label and the icon, then refreshes them from the device through
 * analysisDeviceAttributes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyOpenWindow;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyOpenWindow extends ServiceDevice {
    public SerDevSafetyOpenWindow(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_pm);
        labelTxt1 = context.getString(R.string.home_device_label_safety_openwin_position);
        deviceIcnId = R.drawable.ic_home_device_curtain;
        analysisDeviceAttributes(deviceInfo.getDevice());

    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SafetyOpenWindow safetyOpenWindow = (SafetyOpenWindow) device;
        deviceIcnId = R.drawable.ic_home_device_curtain;
        // A null device leaves the previous status and label in place; otherwise the status is the
        // open-position text exactly as the device reports it, with no formatting.
        if(safetyOpenWindow != null){
            isAlarm = safetyOpenWindow.isAlarm();
            statusTxt1 = safetyOpenWindow.getOpenPosition();
            labelTxt1 = context.getString(R.string.home_device_label_safety_openwin_position);
        }
    }

}
