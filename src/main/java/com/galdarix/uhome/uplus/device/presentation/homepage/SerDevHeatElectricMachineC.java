/*
 * Fills the home-page card of another water heater model with its current water temperature and
 * alarm state. The constructor sets placeholder texts and the icon first. It then calls
 * analysisDeviceAttributes, which overwrites them from the device in DeviceInfo, and the same
 * method can be called again later to refresh the card.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineC;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineC extends ServiceDevice {

    public SerDevHeatElectricMachineC(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_heat_electric;
        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {

        // Any other device type makes this cast throw ClassCastException. A null device skips
        // every update except the icon.
        HeatElectricMachineC heatElectricC = (HeatElectricMachineC) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        if (heatElectricC != null) {
            this.isAlarm = heatElectricC.isAlarmOn();
            // Null and empty readings both fall back to the placeholder. A reading such as "48"
            // shows as "48ºC".
            if (!TextUtils.isEmpty(heatElectricC.getRealTemp()) && heatElectricC.getRealTemp() != null) {
                statusTxt1 = heatElectricC.getRealTemp() + "ºC";
            } else {
                statusTxt1 = context.getString(R.string.home_device_default_temp);
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
