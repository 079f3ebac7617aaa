/*
 * Fills a home-page card with the current water temperature and alarm state of one water heater
 * model. The constructor writes the defaults first. It then calls analysisDeviceAttributes, which
 * overwrites them from the device in DeviceInfo and can be called again later to refresh the card.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineSmart extends ServiceDevice {

    public SerDevHeatElectricMachineSmart(Context mContext, DeviceInfo deviceInfo) {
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
        // defaults in place.
        HeatElectricMachineSmart heatElectricMachine = (HeatElectricMachineSmart) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        if (heatElectricMachine != null) {
            this.isAlarm = heatElectricMachine.isAlarm();
            // TextUtils.isEmpty treats null and "" the same, so either one shows the placeholder.
            // Otherwise the unit is appended, so "50" becomes "50ºC".
            if (TextUtils.isEmpty(heatElectricMachine.getCurTemp())) {
                statusTxt1 = context.getString(R.string.home_device_default_temp);
            } else {
                statusTxt1 = heatElectricMachine.getCurTemp() + "ºC";
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
