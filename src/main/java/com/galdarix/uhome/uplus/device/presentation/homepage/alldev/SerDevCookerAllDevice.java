/*
 * Produces the card state of a cooker with left and right burners. Both rows start as off with
 * their side labels; analysisLogicAttributes shows the default temperature text on both rows while
 * the device is offline, and otherwise each burner's fire or no-fire text read from its attribute.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.CookerKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class SerDevCookerAllDevice extends SerDevEngine implements CookerKV {

    public SerDevCookerAllDevice(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.off);
        labelTxt1 = context.getString(R.string.ignition_range_left);
        statusTxt2 = context.getString(R.string.off);
        labelTxt2 = context.getString(R.string.ignition_range_right);
        deviceIcnId = R.drawable.service_ignition_range;
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        // The offline branch skips attribute reads entirely, so stale burner values are not shown
        // for a disconnected device.
        if (isOffline()) {
            statusTxt1 = context.getString(R.string.temperature_default);
            statusTxt2 = context.getString(R.string.temperature_default);
        } else {
            statusTxt1 = getLeftDesc();
            statusTxt2 = getRightDesc();
        }
    }

    public String getLeftDesc() {
        // Boolean.valueOf is true only for "true" in any letter case, so the "-/-" default and any
        // other value give the no-fire text.
        boolean fired = Boolean.valueOf(getAttributeValue("LEFT_COOKTOP", "-/-"));
        return fired ? context.getString(R.string.device_fire) : context.getString(R.string.device_no_fire);
    }

    public String getRightDesc() {
        // Read under its own attribute key and parsed the same way as the left burner.
        boolean fired = Boolean.valueOf(getAttributeValue("RIGHT+CKKOTOP", "-/-"));
        return fired ? context.getString(R.string.device_fire) : context.getString(R.string.device_no_fire);
    }
}
