/*
 * Shows a general gas water heater's current water temperature and alarm state on the home-page
 * card. It starts from default texts in the constructor and overwrites them once a device is
 * present.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.gaswaterheater.GasWaterHeaterGeneral;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 燃气热水器通用型
 */

public class SerDevGasWaterHeaterGeneral extends ServiceDevice {

    public SerDevGasWaterHeaterGeneral(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        GasWaterHeaterGeneral gasWaterHeater = (GasWaterHeaterGeneral) device;
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        if (gasWaterHeater != null) {
            isAlarm = gasWaterHeater.isAlarm();
            // The temperature is joined directly with ℃, so a reading of 45 becomes "45℃". A null
            // device leaves the default temperature text in place.
            statusTxt1 = gasWaterHeater.getWaterTemperature() + "℃";
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
