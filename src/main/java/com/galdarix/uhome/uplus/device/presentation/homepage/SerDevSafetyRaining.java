/*
 * Shows a rain and wind safety device on the home page as two status/label pairs, one for rain and
 * one for wind speed. The constructor fills both pairs with the default value before
 * analysisDeviceAttributes refreshes them.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyRaining;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSafetyRaining extends ServiceDevice{
    public SerDevSafetyRaining(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        labelTxt1 = context.getString(R.string.home_device_label_safety_raining_rain);
        statusTxt2 = context.getString(R.string.device_attr_default_value);
        labelTxt2 = context.getString(R.string.home_device_label_safety_raining_speed);
        deviceIcnId = R.drawable.ic_home_device_fengyu;
        analysisDeviceAttributes(deviceInfo.getDevice());

    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SafetyRaining safetyRaining = (SafetyRaining) device;
        deviceIcnId = R.drawable.ic_home_device_fengyu;
        // The branch follows isOffline() from the base class, not the device argument; offline,
        // both statuses fall back to the default value and isAlarm keeps its last value.
        if (isOffline()) {
            // 离线 都用默认值
            statusTxt1 = context.getString(R.string.device_attr_default_value);
            labelTxt1 = context.getString(R.string.home_device_label_safety_raining_rain);
            statusTxt2 = context.getString(R.string.device_attr_default_value);
            labelTxt2 = context.getString(R.string.home_device_label_safety_raining_speed);
        } else {
            // 联网 正常显示
            isAlarm = safetyRaining.isAlarm();
            statusTxt1 = safetyRaining.getRaining();
            labelTxt1 = context.getString(R.string.home_device_label_safety_raining_rain);
            statusTxt2 = safetyRaining.getWindSpeed();
            labelTxt2 = context.getString(R.string.home_device_label_safety_raining_speed);
        }
    }
}
