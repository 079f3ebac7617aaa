/*
 * Builds the two-line home-page card for a heat pump read as a HeatPumpsAllDeviceMachine: the
 * water temperature on the first line and the heating mode on the second. The constructor sets the
 * placeholders and then runs analysisDeviceAttributes. That method replaces the constructor's icon
 * with the heat pump drawable on every call.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatPumpsKD40AE3U extends ServiceDevice {

    public SerDevHeatPumpsKD40AE3U(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);

        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.current_water);

        statusTxt2 = mContext.getString(R.string.home_device_default_none);
        labelTxt2 = mContext.getString(R.string.device_mode);

        deviceIcnId = R.drawable.service_device_heat_electric;

        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // Any other device type makes this cast throw ClassCastException. A null device leaves
        // both placeholder lines in place.
        HeatPumpsAllDeviceMachine heatPumps = (HeatPumpsAllDeviceMachine) device;
        deviceIcnId = R.drawable.service_heat_pump;
        statusDrawableId1 = -1;
        if (heatPumps != null) {
            this.isAlarm = heatPumps.isAlarm();
            // The temperature is appended to "℃" as it is, with no special value checked; 45
            // becomes "45℃".
            statusTxt1 = heatPumps.getActualTemperature() + "℃";

            // The double-power flag chooses both the mode text and its icon, so the second line's
            // text and icon change together.
            if (heatPumps.isDoublePower()) {
                statusTxt2 = context.getString(R.string.double_power);
                statusDrawableId2 = R.drawable.service_device_mode_double_quick_hot;
            } else {
                statusTxt2 = context.getString(R.string.heatpumps);
                statusDrawableId2 = R.drawable.service_device_mode_rb;
            }
        }
    }
}
