/*
 * Builds a two-line home-page card for a heat pump: the water temperature and the heating mode.
 * The constructor sets placeholder texts, labels and an icon. It then calls
 * analysisDeviceAttributes, which always switches the icon to the heat pump drawable, so the icon
 * set in the constructor is replaced straight away.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHeatPumps extends ServiceDevice {

    public SerDevHeatPumps(Context mContext, DeviceInfo deviceInfo) {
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
        // Any other device type makes this cast throw ClassCastException. A null device keeps the
        // placeholder texts, but the icon and statusDrawableId1 are still written.
        HeatPumpsMachine1 heatPumps = (HeatPumpsMachine1) device;
        deviceIcnId = R.drawable.service_heat_pump;
        statusDrawableId1 = -1;
        if (heatPumps != null) {
            this.isAlarm = heatPumps.isAlarm();
            int curTemp = heatPumps.getActualTemperature();
            // The value 9999 shows the temperature_default string instead of a number. Any other
            // value is appended to the single "℃" character, so 52 becomes "52℃".
            if (curTemp == 9999) {
                statusTxt1 = context.getString(R.string.temperature_default);
            } else {
                statusTxt1 = curTemp + "℃";
            }

            // isDoublePower sets the text and the icon of the second line together, so the two
            // always match.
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
