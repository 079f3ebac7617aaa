/*
 * Builds the home-page card text for one water heater model. The constructor fills a placeholder
 * temperature, a label and an icon, then runs analysisDeviceAttributes on the device held by the
 * DeviceInfo. That method replaces the placeholder with the reported water temperature and copies
 * the alarm flag.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineA6 extends ServiceDevice {


    public SerDevHeatElectricMachineA6(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_heat_electric;
        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {


        // The cast throws ClassCastException for any other device type. A null device passes the
        // cast and leaves the constructor's placeholder texts in place.
        HeatElectricMachineA6 heatElectricMachine = (HeatElectricMachineA6) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        // -1 is written on every call, even when the device is null.
        statusDrawableId1 = -1;
        if (heatElectricMachine != null) {
            this.isAlarm = heatElectricMachine.isAlarm();
            // Only a null reading falls back to the placeholder; a reading of 55 shows as "55ºC".
            if (heatElectricMachine.getCurTemp() == null) {
                statusTxt1 = context.getString(R.string.home_device_default_temp);
            } else {
                statusTxt1 = heatElectricMachine.getCurTemp() + "ºC";
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
