/*
 * Keeps a home-page card in step with one water heater model. The constructor sets the default
 * water-temperature texts and the icon and then calls analysisDeviceAttributes once. That method
 * reads the alarm flag and the real temperature from the device, and it can be called again to
 * refresh both.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineP9;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineP9 extends ServiceDevice {

    public SerDevHeatElectricMachineP9(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_heat_electric;
        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);

    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // The cast throws ClassCastException for any other device type. A null device leaves the
        // status and label as they were, so the constructor's placeholders stay on screen.
        HeatElectricMachineP9 heatElectricMachineP9 = (HeatElectricMachineP9) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        if (heatElectricMachineP9 != null) {
            this.isAlarm = heatElectricMachineP9.isAlarmOn();
            // The placeholder is used when getRealTemp returns null or an empty string. A value of
            // "52" becomes "52ºC".
            if (!TextUtils.isEmpty(heatElectricMachineP9.getRealTemp()) && heatElectricMachineP9.getRealTemp() != null) {
                statusTxt1 = heatElectricMachineP9.getRealTemp() + "ºC";
            } else {
                statusTxt1 = context.getString(R.string.home_device_default_temp);
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
