/*
 * Shows a wine cabinet on the homepage as its current cooling temperature with a unit, a cooling
 * label, its icon and an alarm flag. These are read in the constructor after the defaults are set,
 * and again by the base class on device changes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCubeJC366BPU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevWineCube extends ServiceDevice {

    public SerDevWineCube(Context context, DeviceInfo device) {
        super(context, device);
        // These defaults replace anything the superclass constructor computed, until the call
        // below reads the device again.
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_cool_temp);
        deviceIcnId = R.drawable.service_device_wine_cube;
        analysisDeviceAttributes(device.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        WineCubeJC366BPU1 mWineCubeJC366BPU1 = ((WineCubeJC366BPU1)device);
        deviceIcnId = R.drawable.service_device_wine_cube;
        if (mWineCubeJC366BPU1 != null) {
            //温度
            isAlarm = mWineCubeJC366BPU1.isAlarmState();
            // Appends °C when the device reports Celsius and °F otherwise, so a value of 12 in
            // Celsius reads 12°C.
            statusTxt1 = mWineCubeJC366BPU1.getCurTemperatureValue() + (mWineCubeJC366BPU1.isCelsius() ? "°C" : "°F");
            labelTxt1 = context.getString(R.string.home_device_label_cool_temp);
            isAlarm = mWineCubeJC366BPU1.isAlarmState();
        }
    }
}
