/*
 * Shows a single line on the home-page card for a heat pump read as a HeatPumpsAllDeviceMachine:
 * the current water temperature. The constructor sets the placeholder and then runs
 * analysisDeviceAttributes. That method replaces the constructor's icon with the heat pump
 * drawable.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatPumpsKF90 extends ServiceDevice {


    public SerDevHeatPumpsKF90(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.current_water);
        deviceIcnId = R.drawable.service_device_heat_electric;
        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);

    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // Any other device type makes this cast throw ClassCastException. A null device leaves the
        // placeholder temperature in place.
        HeatPumpsAllDeviceMachine heatPumps = (HeatPumpsAllDeviceMachine) device;
        deviceIcnId = R.drawable.service_heat_pump;

        if (heatPumps != null) {
            this.isAlarm = heatPumps.isAlarm();
            statusTxt1 = heatPumps.getActualTemperature() + "℃";
        }
    }
}
