/*
 * Builds the home-page card for a general air conditioner, with indoor temperature in the first
 * slot and the operating mode plus a matching icon in the second. Two models, detected by
 * isGW17HAA21ATU1 and isGWA3RAA21AU1, get a different device icon; this is decided both in the
 * constructor and on each refresh. analysisDeviceAttributes sets the alarm flag and temperature,
 * then hands off to refreshMode for the mode slot.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.GeneralAirConditionor;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 通用空调模型
 */

public class SerDevGeneralAirConditionor extends ServiceDevice {

    public SerDevGeneralAirConditionor(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);

        // The device may be null here. In that case the standard icon is used and the default
        // texts stay until a later refresh.
        GeneralAirConditionor airCondition = (GeneralAirConditionor) deviceInfo.getDevice();
        if (airCondition != null && (airCondition.isGW17HAA21ATU1() || airCondition.isGWA3RAA21AU1())) {
            deviceIcnId = R.drawable.service_device_air_controllor_guaji;
        } else {
            deviceIcnId = R.drawable.service_device_air_controllor;
        }
        statusTxt1 = context.getString(R.string.fresh_air_system_default_value);
        labelTxt1 = context.getString(R.string.temperature);
        statusTxt2 = context.getString(R.string.fresh_air_system_default_value);
        labelTxt2 = context.getString(R.string.device_mode);
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        GeneralAirConditionor airCondition = (GeneralAirConditionor) device;
        if (airCondition != null) {
            if (airCondition.isGW17HAA21ATU1() || airCondition.isGWA3RAA21AU1()) {
                deviceIcnId = R.drawable.service_device_air_controllor_guaji;
            } else {
                deviceIcnId = R.drawable.service_device_air_controllor;
            }
            // The first slot's status drawable is reset to -1 on each refresh, the same reset the
            // heat-pump card applies to its first slot.
            statusDrawableId1 = -1;
            isAlarm = airCondition.isAlarm();
            if (!TextUtils.isEmpty(airCondition.getIndoorTemperature())) {
                // The string is parsed as a float and truncated toward zero, so "26.7" shows as
                // 26℃ and "-3.5" as -3℃. A null or empty string keeps the previous text, and a
                // non-numeric one makes Float.valueOf throw NumberFormatException.
                int mTemp = (int) Float.valueOf(airCondition.getIndoorTemperature()).floatValue();
                statusTxt1 = mTemp+ "℃";
            }
            refreshMode(airCondition);
        }
    }

    /**
     * Maps the five known modes to a text and a matching icon for the second slot. A null mode is
     * skipped before the switch to avoid a NullPointerException.
     */
    private void refreshMode(GeneralAirConditionor airCondition) {
        if (airCondition.getMode() != null) {
            switch (airCondition.getMode()) {
                case MODE_HEAT:
                    statusTxt2 = context.getString(R.string.hot);
                    statusDrawableId2 = R.drawable.service_device_air_controllor_hot;
                    break;
                case MODE_COLD:
                    statusTxt2 = context.getString(R.string.cold);
                    statusDrawableId2 = R.drawable.service_device_air_controllor_cool;
                    break;
                case MODE_DEHUMI:
                    statusTxt2 = context.getString(R.string.arefaction);
                    statusDrawableId2 = R.drawable.service_device_controllor_dehumi;
                    break;
                case MODE_SMART:
                    statusTxt2 = context.getString(R.string.intelligent);
                    statusDrawableId2 = R.drawable.service_device_controllor_smart;
                    break;
                case MODE_WIND:
                    statusTxt2 = context.getString(R.string.device_mode_sf);
                    statusDrawableId2 = R.drawable.service_device_controllor_wind;
                    break;
                // An unlisted mode leaves both the text and the icon from the previous refresh.
                default:
                    break;
            }
        }
    }
}
