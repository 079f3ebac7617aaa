/*
 * Shows a wine cabinet's mood-light state as the single status line of its home-page card,
 * starting from a placeholder and switching to on or off text on each attribute analysis.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 全品类--酒柜--我家--服务设备item
 */
public class SerDevWineCabinet extends SerDevEngine {
    public SerDevWineCabinet(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_wine_cube;
        //设置默认值
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.alldev_winecabinet_light_status);
    }

    @Override
    public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        isAlarm = logicEngine.isWarning();
        // This method has no offline check of its own, so an offline cabinet still shows on or
        // off; a missing lightStatus defaults to "false", and only an exact "true" reads as on.
        String moodLightValue = getAttributeValue("lightStatus", "false");
        boolean isLightOn = TextUtils.equals("true", moodLightValue);
        statusTxt1 = isLightOn ? context.getString(R.string.alldev_winecabinet_light_status_on) : context.getString(R.string.alldev_winecabinet_light_status_off);
    }
}
