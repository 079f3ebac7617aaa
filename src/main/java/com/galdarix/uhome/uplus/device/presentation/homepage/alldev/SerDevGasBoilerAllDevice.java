/*
 * Home-page card for a gas boiler that shows the temperature read from the engine's chTemperature
 * attribute, with a placeholder and a cleared alarm while the device is not ready.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.GasBoilerAllDevKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class SerDevGasBoilerAllDevice extends SerDevEngine implements GasBoilerAllDevKV{

    public SerDevGasBoilerAllDevice(Context context, DeviceInfo info) {
        super(context, info);
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.home_device_label_gasboiler_temp);

        deviceIcnId = R.drawable.service_device_icon_cnl_white;
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        // Being not ready resets the text to the placeholder, overwriting any earlier reading.
        if (!isReady()) {
            statusTxt1 = context.getString(R.string.temperature_default);
            isAlarm = false;
        } else {
            isAlarm = logicEngine.isWarning();
            String temperatureDefault = context.getString(R.string.temperature_default);
            String temperatureValue = getTemperatureValue(temperatureDefault);
            // The unit is appended only to a real reading. A fallback value containing the default
            // text is shown as is, so the placeholder never gets a unit.
            if (temperatureValue.contains(temperatureDefault)) {
                statusTxt1 = temperatureValue;
            } else {
                statusTxt1 = temperatureValue + context.getString(R.string.unit_temperature);
            }
        }
    }

    /* 当前温度 */
    private String getTemperatureValue(String defVal) {
        return getAttributeValue("chTemperature", defVal);
    }
}
