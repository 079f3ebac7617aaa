/*
 * Displays a solar water heater's water temperature on the home page, with a default temperature
 * text until analysisDeviceAttributes reads the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSolarEnergyWaterHeaterTK32  extends ServiceDevice{
    public SerDevSolarEnergyWaterHeaterTK32(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_solarenergywaterheater;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SolarEnergyWaterHeaterTK32 solarheater = (SolarEnergyWaterHeaterTK32)device;
        deviceIcnId = R.drawable.service_device_solarenergywaterheater;
        if(solarheater != null){
            isAlarm = solarheater.isAlarm();
            // The status joins the solarengery_lc string, the getTemperature value and a ℃ sign; a
            // reading of 60 gives that string followed by "60℃". A null device keeps the earlier
            // text.
            statusTxt1 = context.getString(R.string.solarengery_lc) + solarheater.getTemperature() + "℃";
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }

}
