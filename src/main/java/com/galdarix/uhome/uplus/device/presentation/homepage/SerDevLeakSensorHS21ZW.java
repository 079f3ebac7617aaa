/*
 * Shows a leak sensor's power state as on/off on its home tile and copies the device's alarm flag.
 * The constructor sets the label, a default status and the icon, then runs the same analysis on
 * the current device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.leaksensor.LeakSensorHS21ZW;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevLeakSensorHS21ZW extends ServiceDevice {

    public SerDevLeakSensorHS21ZW(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        deviceIcnId = R.drawable.ic_home_device_leak;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        deviceIcnId = R.drawable.ic_home_device_leak;
        LeakSensorHS21ZW dev = (LeakSensorHS21ZW) upDevice;
        // With a null device nothing is changed, so the constructor's placeholder remains.
        if(dev!=null){
            dev.isPower();
            isAlarm = dev.isAlarm();
            labelTxt1 = context.getString(R.string.home_device_label_safety_power_status);
            // Both the label and the status are rewritten on each refresh, e.g. a powered sensor
            // shows the on string.
            statusTxt1 = dev.isPower() ? context.getString(R.string.on) : context.getString(R.string.off);
        }
    }

}
