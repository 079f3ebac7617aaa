/*
 * Shows the refrigerated ice-bar compartment temperature in Celsius as the card's single status
 * line. The value comes from the refrigeratorTemperatureC attribute, with a numeric default string
 * resource used when the attribute is missing or empty.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 全品类--冷藏制冰
 */

public class SerDevWineIceBar extends SerDevEngine {
    public SerDevWineIceBar(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_wine_cube;
        //设置默认值
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.alldev_winecabinet_text_icebar_temperature);
    }

    @Override
    public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        isAlarm = logicEngine.isWarning();
        String temperatureC = context.getString(R.string.alldev_winecabinet_value_numeric_default);
        String temperatureCFormat = getAttributeValue("refrigeratorTemperatureC", temperatureC);
        // Treats an empty reading like a missing one, so the formatted text always has a number
        // before the degree sign.
        if (TextUtils.isEmpty(temperatureCFormat)) {
            temperatureCFormat = temperatureC;
        }
        // The value is inserted unchanged, so "5" becomes "5℃"; this method does not check whether
        // the device is offline.
        statusTxt1 = String.format("%1$s℃", temperatureCFormat);

    }
}
