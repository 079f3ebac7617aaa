/*
 * Produces the home-page card state of an air conditioner: the constructor shows the default
 * temperature text with ℃, and analysisLogicAttributes refreshes icon, alarm flag, indoor
 * temperature and mode from the LogicEngine and the values read through getAttributeValue. The
 * icon depends on whether the engine's base type name equals the split air-conditioner type name.
 * The temperature is cut to a whole number when it parses as a number, and the operation mode code
 * picks the second text and icon.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.Locale;

public class SerDevAirConditioner extends SerDevEngine {

    public SerDevAirConditioner(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_air_controllor;
        String tempDefault = context.getString(R.string.alldev_airconditioner_value_numeric_default);
        statusTxt1 = tempDefault + "℃";
    }

    @Override
    public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        // 判断当前设备是否是壁挂式
        if (TextUtils.equals(logicEngine.getBaseInfo().typeName(), UpDeviceType.SPLIT_AIRCONDITION.getTypeName())) {
            deviceIcnId = R.drawable.service_device_air_controllor_guaji;
        } else {
            deviceIcnId = R.drawable.service_device_air_controllor;
        }

        isAlarm = logicEngine.isWarning();

        // Reset to -1 on every refresh, whereas the mode icon below keeps its last value when the
        // mode code is unknown.
        statusDrawableId1 = -1;
        // 室内温度
        String tempDefault = context.getString(R.string.alldev_airconditioner_value_numeric_default);
        // The default string is what the card shows when no indoor temperature is available.
        String newDegree = getIndoorTemperatureValue(tempDefault);
        // For example "26.7" becomes "26"; a default that is not numeric is returned unchanged.
        newDegree = trimTemperature(newDegree);
        statusTxt1 = newDegree + "℃";
        // 工作状态
        switch (getOperationMode()) {
            case "0":
                statusTxt2 = context.getString(R.string.intelligent);
                statusDrawableId2 = R.drawable.service_device_controllor_smart;
                break;
            case "2":
                statusTxt2 = context.getString(R.string.arefaction);
                statusDrawableId2 = R.drawable.service_device_controllor_dehumi;
                break;
            case "1":
                statusTxt2 = context.getString(R.string.cold);
                statusDrawableId2 = R.drawable.service_device_air_controllor_cool;
                break;
            case "4":
                statusTxt2 = context.getString(R.string.hot);
                statusDrawableId2 = R.drawable.service_device_air_controllor_hot;
                break;
            case "6":
                statusTxt2 = context.getString(R.string.device_mode_sf);
                statusDrawableId2 = R.drawable.service_device_controllor_wind;
                break;
            default:
                break;
        }
    }

    public String getIndoorTemperatureValue(String defaultValue) {
        return getAttributeValue("indoorTemperature", defaultValue);
    }

    private String trimTemperature(String newDegree) {
        try {
            double temp = Double.parseDouble(newDegree);
            // The cast truncates toward zero, so 26.7 gives 26 and -3.5 gives -3.
            newDegree = String.format(Locale.CHINA, "%d", (long) temp);
        } catch (NumberFormatException e) {
            // 非数字时保留原值
        }
        return newDegree;
    }

    public String getOperationMode() {
        // The default "1" falls into the cooling case of the switch above.
        return getAttributeValue("operationMode", "1");
    }
}
