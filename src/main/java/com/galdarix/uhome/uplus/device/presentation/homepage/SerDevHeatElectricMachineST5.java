/*
 * Turns the state of one water heater model into home-page card text. The constructor sets a
 * placeholder temperature, a label and an icon. It then runs analysisDeviceAttributes, which
 * copies the alarm flag and shows the current temperature when the device reports one.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineST5;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatElectricMachineST5 extends ServiceDevice {


    public SerDevHeatElectricMachineST5(Context mContext, DeviceInfo deviceInfo) {
        super(mContext, deviceInfo);
        statusTxt1 = mContext.getString(R.string.home_device_default_temp);
        labelTxt1 = mContext.getString(R.string.home_device_label_cur_watertemp);
        deviceIcnId = R.drawable.service_device_heat_electric;
        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {

        // Any other device type makes this cast throw ClassCastException. A null device skips all
        // text updates, and only the icon is set.
        HeatElectricMachineST5 heatElectricMachine = (HeatElectricMachineST5) device;
        deviceIcnId = R.drawable.service_device_heat_electric;
        if (heatElectricMachine != null) {
            this.isAlarm = heatElectricMachine.isAlarm();
            // TextUtils.isEmpty is true for both null and "", so either one shows the placeholder.
            // A reading of "58" shows as "58ºC".
            if (TextUtils.isEmpty(heatElectricMachine.getCurTemp())) {
                statusTxt1 = context.getString(R.string.home_device_default_temp);
            } else {
                statusTxt1 = heatElectricMachine.getCurTemp() + "ºC";
            }
            labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
        }
    }
}
