/*
 * Builds the home-page service card text for a device that reports a current water temperature.
 * The constructor sets a placeholder status and label, and each analysisLogicAttributes call from
 * SerDevEngine replaces the status with the reported temperature plus a degree sign, falling back
 * to the placeholder when the device is offline or reports no value.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.HeatPumpsKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 空气能热水器
 */

public class SerDevHeatPumps extends SerDevEngine implements HeatPumpsKV{
    public SerDevHeatPumps(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        this.statusTxt1 = context.getString(R.string.home_device_default_temp);
        this.labelTxt1 = context.getString(R.string.current_water);
        deviceIcnId = R.drawable.service_device_heat_electric;
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        isAlarm = logicEngine.isWarning();
        // The icon chosen in the constructor is replaced by this one on the first attribute
        // analysis, so the card shows a different drawable before and after engine data arrives.
        deviceIcnId = R.drawable.service_heat_pump;
        //状态文1，恒定显示当前温度
        statusDrawableId1 = -1;
        if (isOffline()) {
            //状态文1清零
            statusTxt1 = context.getString(R.string.home_device_default_temp);
            labelTxt1 = context.getString(R.string.current_water);
        } else {
            String tempCurrent = getCurrentTemperatureValue();
            // A null reading keeps the placeholder text; a reading of "45" becomes "45℃".
            statusTxt1 = tempCurrent == null ? context.getString(R.string.home_device_default_temp) : tempCurrent + "℃";
        }

    }

    public String getCurrentTemperatureValue(){
        String tempCurrent = getAttributeValue("currentTemperature");
        return tempCurrent;
    }

}
