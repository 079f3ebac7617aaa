/*
 * Produces the dishwasher card, with one row labelled as the washing program. A refresh copies the
 * warning flag and, only when onOffStatus is exactly "true", looks up a string resource for the
 * washProg value through getResources().getText with the device info; a lookup result of -1, or
 * the power being off, falls back to the default status text.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.DishWasherKV;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class SerDevDishWasher extends SerDevEngine implements DishWasherKV {

    public SerDevDishWasher(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.alldev_dishwasher_value_status_default);
        labelTxt1 = context.getString(R.string.alldev_dishwasher_washing_program);
        deviceIcnId = R.drawable.ser_icon_dish_wash;
    }

    @Override protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        deviceIcnId = R.drawable.ser_icon_dish_wash;

        isAlarm = logicEngine.isWarning();

        if (isPowerOn()) {
            String value = getAttributeValue("washProg");
            // A result of -1 means no text resource matched this program value.
            int resId = getResources().getText(getDeviceInfo(), "washProg", value);
            if (resId == -1) {
                resId = R.string.alldev_dishwasher_value_status_default;
            }
            statusTxt1 = context.getString(resId);
        } else {
            statusTxt1 = context.getString(R.string.alldev_dishwasher_value_status_default);
        }
    }

    private boolean isPowerOn() {
        String value = getAttributeValue("onOffStatus", "false");
        // The comparison is case-sensitive and null-safe, so a missing value or "TRUE" counts as
        // powered off.
        return TextUtils.equals(value, "true");
    }
}
