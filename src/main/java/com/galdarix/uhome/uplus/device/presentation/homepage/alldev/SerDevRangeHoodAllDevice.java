/*
 * Fills the range hood's two home-page status lines: slot one shows whether the light is on and
 * slot two shows the fan speed level. Each analysisLogicAttributes pass reads windSpeedLevel first
 * and updates both slots only when that attribute is present. While the device is offline, both
 * slots go back to the placeholder.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.RangeHoodKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 智能油烟机
 */

public class SerDevRangeHoodAllDevice extends SerDevEngine implements RangeHoodKV{
    public SerDevRangeHoodAllDevice(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        this.statusTxt1 = context.getString(R.string.temperature_default);
        this.statusTxt2 = context.getString(R.string.temperature_default);
        this.labelTxt1 = context.getString(R.string.device_mode_light);
        this.labelTxt2 = context.getString(R.string.device_speed);
        deviceIcnId = R.drawable.service_range_hood;
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        if(isOffline()){
            statusTxt1 = context.getString(R.string.temperature_default);
            statusTxt2 = context.getString(R.string.temperature_default);
        }
        else{
            String windSpeed = getAttributeValue("windSpeedLevel");
            // When windSpeedLevel is missing, neither the speed text nor the light text is
            // touched, so a change in the light is not shown until a speed value is also reported.
            if(windSpeed != null) {
                // Levels "0" through "4" each map to a speed string; any other value keeps the
                // previous speed text while the light text is still refreshed.
                if("4".equals(windSpeed)){
                    statusTxt2 = context.getString(R.string.device_speed_bc);
                }
                else if("3".equals(windSpeed)){
                    statusTxt2 = context.getString(R.string.device_speed_gs);
                }
                else if("2".equals(windSpeed)){
                    statusTxt2 = context.getString(R.string.device_speed_ds);
                }
                else if("1".equals(windSpeed)){
                    statusTxt2 = context.getString(R.string.device_speed_rs);
                }
                else if("0".equals(windSpeed)){
                    statusTxt2 = context.getString(R.string.device_speed_no);
                }

                if(isLightStatusOn()){
                    statusTxt1 = context.getString(R.string.on);
                }
                else{
                    statusTxt1 = context.getString(R.string.off);
                }

            }
    	}
	}

    public boolean isLightStatusOn(){
        // A missing lightingStatus defaults to "false", and only the exact string "true" counts as
        // on, so "TRUE" or "1" read as off.
        return TextUtils.equals(getAttributeValue("lightingStatus", "false"),"true");
	}
}
