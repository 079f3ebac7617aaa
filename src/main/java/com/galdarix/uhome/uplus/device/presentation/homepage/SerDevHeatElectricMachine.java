/*
 * Shows a heat-pump water heater's current water temperature and alarm state on the home-page
 * card, using a 0ºC text whenever there is no reading.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 热泵机
 */

public class SerDevHeatElectricMachine extends ServiceDevice {

    public SerDevHeatElectricMachine(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        // The starting text is a literal rather than a string resource, so it is not localized. It
        // uses the same ºC form as analysisDeviceAttributes.
        statusTxt1 = "0ºC";
        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_heat_electric;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        HeatElectricMachine1 heater1 = (HeatElectricMachine1) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        // The reset happens before the null check, so statusDrawableId1 is -1 after every refresh,
        // even when there is no device.
        statusDrawableId1 = -1;
        if (heater1 != null) {
            isAlarm = heater1.isAlarmOn();
            // A null reading shows 0ºC instead of "nullºC", which plain string concatenation would
            // produce.
            if (heater1.getRealTemp() == null) {
                statusTxt1 = "0ºC";
            } else {
                statusTxt1 = heater1.getRealTemp() + "ºC";
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
