/*
 * Shows the freezer compartment temperature in Celsius as the card's single status line. The value
 * comes from the freezerTemperatureC attribute, with a numeric default string resource used when
 * the attribute is missing or empty.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 全品类--冷冻酒柜
 */

public class SerDevWineFreezer extends SerDevEngine {
    public SerDevWineFreezer(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_wine_cube;
        //设置默认值
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.alldev_winecabinet_text_lengdong_temp);
    }

    @Override
    public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        isAlarm = logicEngine.isWarning();
        String temperatureC = context.getString(R.string.alldev_winecabinet_value_numeric_default);
        String temperatureCFormat = getAttributeValue("freezerTemperatureC", temperatureC);
        // An empty string gets the same fallback as a missing value, so the card never shows a
        // bare ℃ sign.
        if (TextUtils.isEmpty(temperatureCFormat)) {
            temperatureCFormat = temperatureC;
        }
        // The value is inserted unchanged, so "-18" becomes "-18℃"; no offline check is made
        // before formatting.
        statusTxt1 = String.format("%1$s℃", temperatureCFormat);
    }
}
