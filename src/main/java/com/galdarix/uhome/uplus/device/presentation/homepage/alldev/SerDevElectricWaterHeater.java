/*
 * Produces the electric water heater card: one row with the current water temperature followed by
 * ºC and its label. A refresh copies the warning flag from the LogicEngine, sets the temperature
 * icon, and reads currentTemperature, which is clamped to 1 to 75 and truncated when numeric; a
 * non-numeric value, including the default text, is shown unchanged.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.ElectricWaterHeaterKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.Locale;

public class SerDevElectricWaterHeater extends SerDevEngine implements ElectricWaterHeaterKV {

    public SerDevElectricWaterHeater(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_heat_electric;
        String strDefaultTemp = context.getString(R.string.alldev_electricwaterheater_value_numeric_default);
        statusTxt1 = strDefaultTemp + "ºC";
        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
    }

    @Override public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        deviceIcnId = R.drawable.service_device_heat_electric;
        isAlarm = logicEngine.isWarning();

        // Set on every refresh, while the constructor leaves this id untouched, so the icon only
        // appears after the first refresh.
        statusDrawableId1 = R.drawable.service_device_gasboiler_cn_temp;
        String strDefaultTemp = context.getString(R.string.alldev_electricwaterheater_value_numeric_default);
        // The default string is passed through the same clamping, so it is only shown as is when
        // it is not a number.
        String newDegree = getCurrentTemperatureValue(strDefaultTemp);
        statusTxt1 = newDegree + "ºC";

        labelTxt1 = context.getString(R.string.home_device_label_cur_watertemp);
    }

    private boolean isPowerOn() {
        String strOnOffStatus = getAttributeValue("onOffStatus", "false");
        return TextUtils.equals(strOnOffStatus, "true");
    }

    private String getCurrentTemperatureValue(String defaultValue) {
        String value = getAttributeValue("currentTemperature", defaultValue);
        return trimTemperature(value);
    }

    private String getHeatingStatusValue(String defaultValue) {
        String strHeatingStatus = defaultValue;
        // Only reads heatingStatus when onOffStatus is exactly "true"; otherwise the caller's
        // default comes back.
        if (isPowerOn()) {
            strHeatingStatus = getAttributeValue("heatingStatus", defaultValue);
        }
        return strHeatingStatus;
    }

    // 温度限制在 1~75 之间并取整
    private String trimTemperature(String newDegree) {
        try {
            double temp = Double.parseDouble(newDegree);
            // Clamps before truncating: 80.4 gives 75, 0.3 gives 1 and 42.9 gives 42.
            temp = Math.max(1, Math.min(75, temp));
            newDegree = String.format(Locale.CHINA, "%d", (long) temp);
        } catch (NumberFormatException e) {
            // 非数字时保留原值
        }
        return newDegree;
    }
}
