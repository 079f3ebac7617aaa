/*
 * Shows a gas boiler's heating temperature and alarm state on the home-page card. Here the icon is
 * reassigned only when the device is non-null, although the constructor has already set the same
 * icon.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.gasboiler.GasBoilerHC3;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 燃气壁挂炉模型
 */

public class SerDevGasBoiler extends ServiceDevice {

    public SerDevGasBoiler(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_gasboiler_temp);
        deviceIcnId = R.drawable.service_device_icon_cnl_white;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        GasBoilerHC3 gasBoiler = (GasBoilerHC3) device;
        if (gasBoiler != null) {
            isAlarm = gasBoiler.isAlarmOn();
            deviceIcnId = R.drawable.service_device_icon_cnl_white;
            // The value from getChTemp is shown as returned, with no unit appended in this class.
            statusTxt1 = gasBoiler.getChTemp();
            labelTxt1 = context.getString(R.string.home_device_label_gasboiler_temp);
        }
    }
}
