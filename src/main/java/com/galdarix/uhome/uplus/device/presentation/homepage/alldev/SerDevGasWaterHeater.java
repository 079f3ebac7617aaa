/*
 * Home-page card for a gas water heater that shows the target water temperature as a whole number
 * of degrees.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.GasWaterHeaterKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.Locale;

/**
 * @描述: 燃气热水器
 */
public class SerDevGasWaterHeater extends SerDevEngine implements GasWaterHeaterKV {
    public SerDevGasWaterHeater(Context context, DeviceInfo info) {
        super(context, info);
        deviceIcnId = R.drawable.service_device_gas_water_heater;

        statusTxt1 = context.getString(R.string.alldev_gaswaterheater_value_numeric_default);
        labelTxt1 = context.getString(R.string.home_device_label_set_watertemp);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // Only delegates to the engine-driven analysis in the parent.
        super.analysisDeviceAttributes(upDevice);
    }

    @Override
    public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        // Icon and label are reset on every parse. Unlike the other cards, there is no readiness
        // check, and "ºC" is always appended, even to the placeholder text.
        deviceIcnId = R.drawable.service_device_gas_water_heater;
        isAlarm = logicEngine.isWarning();
        labelTxt1 = context.getString(R.string.home_device_label_set_watertemp);

        String strDefault = context.getString(R.string.alldev_gaswaterheater_value_numeric_default);
        String value = getCurrentTemperatureValue(strDefault);
        statusTxt1 = value + "ºC";

    }

    private String getCurrentTemperatureValue(String defVal) {
        return trimTemperature(getAttributeValue("targetTemp", defVal));
    }

    private String trimTemperature(String s) {
        try {
            // Cuts a numeric reading toward zero by casting to long, so "45.7" becomes "45" and
            // "-3.9" becomes "-3". Non-numeric text, such as the placeholder, is returned
            // unchanged.
            double d = Double.parseDouble(s);
            return String.format(Locale.CHINA, "%d", (long) d);
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
