/*
 * Turns an air conditioner's readings into the home card's three status slots: temperature, mode
 * with its icon, and fan speed. The constructor fills default text and labels, then calls
 * analysisDeviceAttributes. That method can be called again with a fresh device to refresh the
 * slots. A null device, or a mode or speed with no case, leaves the earlier text in place.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class AirConditionor extends ServiceDevice {

    public AirConditionor(Context contexts, DeviceInfo deviceInfo) {
        super(contexts, deviceInfo);
        // Default text, kept whenever the device is null.
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.temperature);
        labelTxt2 = context.getString(R.string.device_mode);
        labelTxt3 = context.getString(R.string.device_speed);
        deviceIcnId = R.drawable.service_device_air_controllor;

        UpLegacyDevice device = deviceInfo.getDevice();
        analysisDeviceAttributes(device);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {

        // The device must be an AirConditionorMachine1 or null. Any other type throws
        // ClassCastException here.
        AirConditionorMachine1 upAirCDevice = (AirConditionorMachine1) device;
        deviceIcnId = R.drawable.service_device_air_controllor;
        if (upAirCDevice != null) {
            // The degree sign is appended to the raw reading, so a temperature of 26 shows as
            // "26℃".
            statusTxt1 = upAirCDevice.getTemperature() + "℃";
            refreshMode(upAirCDevice);
            refreshSpeed(upAirCDevice);
            // Copied on every refresh, so an alarm that clears on the device also clears on the
            // card.
            isAlarm = upAirCDevice.isAlarm();
        }
    }

    private void refreshMode(AirConditionorMachine1 upAirCDevice) {
        // A null mode leaves statusTxt2 and statusDrawableId2 as they were.
        if (upAirCDevice.getMode() != null) {
            switch (upAirCDevice.getMode()) {
                case MODE_HEAT:
                    statusTxt2 = context.getString(R.string.hot);
                    statusDrawableId2 = R.drawable.service_device_air_controllor_hot;
                    break;
                case MODE_REFRIGERATION:
                    statusTxt2 = context.getString(R.string.cold);
                    statusDrawableId2 = R.drawable.service_device_air_controllor_cool;
                    break;
                case MODE_DEHUMI:
                    statusTxt2 = context.getString(R.string.arefaction);
                    statusDrawableId2 = R.drawable.service_device_controllor_dehumi;
                    break;
                case MODE_COMFORT:
                    statusTxt2 = context.getString(R.string.intelligent);
                    statusDrawableId2 = R.drawable.service_device_controllor_smart;
                    break;
                case MODE_WIND:
                    statusTxt2 = context.getString(R.string.device_mode_sf);
                    statusDrawableId2 = R.drawable.service_device_controllor_wind;
                    break;
                // Modes not listed keep the previous text and icon.
                default:
                    break;
            }
        }
    }

    private void refreshSpeed(AirConditionorMachine1 upAirCDevice) {
        // A null speed is skipped. There is no default branch, so any speed not listed keeps the
        // previous statusTxt3.
        if (upAirCDevice.getSpeedEnum() != null) {
            switch (upAirCDevice.getSpeedEnum()) {
                case MODE_SPEED_HIGH:
                    statusTxt3 = context.getString(R.string.device_speed_g);
                    break;
                case MODE_SPEED_MIDDLE:
                    statusTxt3 = context.getString(R.string.device_speed_z);
                    break;
                case MODE_SPEED_SLOW:
                    statusTxt3 = context.getString(R.string.device_speed_d);
                    break;
                case MODE_SPEED_AUTO:
                    statusTxt3 = context.getString(R.string.device_speed_a);
                    break;
            }
        }
    }
}
