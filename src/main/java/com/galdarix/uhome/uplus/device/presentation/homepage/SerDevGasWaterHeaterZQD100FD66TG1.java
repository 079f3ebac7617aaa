/*
 * Shows the D66TG1 gas water heater's current water temperature and alarm state on the home-page
 * card. It follows the same pattern as the general heater card: defaults first, then a refresh
 * from the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 燃气热水器D66TG1
 */

public class SerDevGasWaterHeaterZQD100FD66TG1 extends ServiceDevice {

    public SerDevGasWaterHeaterZQD100FD66TG1(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        GasWaterHeaterZQD100FD66TG1 gasWaterHeater = (GasWaterHeaterZQD100FD66TG1) device;
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        if (gasWaterHeater != null) {
            isAlarm = gasWaterHeater.isAlarm();
            // Unlike the general heater card, the text goes through the inherited
            // formatTemperature helper instead of a plain ℃ suffix.
            statusTxt1 = formatTemperature(gasWaterHeater.getWaterTemperature());
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);

        }
    }
}
