/*
 * Turns the online flag and per-zone on/off flags of a two-zone electromagnetic range view model
 * into localized status labels for a device button. The view model is taken from the controller
 * once, at construction. Each getter reads it again, so the labels follow the device state at the
 * moment of the call.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.list.ElectromagneticRangeCS36I2TGU1VM;

public class ElectromaneticRangeBtnData extends BaseDeviceButtonData {

    private ElectromagneticRangeCS36I2TGU1VM deviceVM;
    private Context context;

    public ElectromaneticRangeBtnData(AbsDeviceController controller, Activity activity) {
        this.context = activity;
        // The cast is unchecked, so a controller holding any other view model type throws
        // ClassCastException here.
        deviceVM = (ElectromagneticRangeCS36I2TGU1VM) controller.getDeviceVM();
    }

    public String getLeftRangeStatus() {
        // An offline device keeps the default label; the zone's on/off flag is read only when the
        // device is online.
        int resId = R.string.temperature_default;
        if (deviceVM.isOnline()) {
            if (deviceVM.isLeftOnOff()) {
                resId = R.string.left_range_on;
            } else {
                resId = R.string.left_range_off;
            }
        }
        return context.getString(resId);
    }

    public String getRightRangeStatus() {
        int resId = R.string.temperature_default;
        if (deviceVM.isOnline()) {
            if (deviceVM.isRightOnOff()) {
                resId = R.string.right_range_on;
            } else {
                resId = R.string.right_range_off;
            }
        }
        return context.getString(resId);
    }

    @Override
    public void setPopupStyle() {

    }
}
