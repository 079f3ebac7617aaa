/*
 * Produces left and right burner status text for a gas range button from the view model's boolean
 * on flags, and shows a placeholder while the device is offline.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking;

import android.app.Activity;

import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.list.IgnitionRangeQ60U1VM;

public class IgnitionRangeQ60U1ButtonData extends BaseDeviceButtonData {

    private IgnitionRangeQ60U1VM deviceVM;
    private AbsDeviceController controller;
    private Activity activity;

    public IgnitionRangeQ60U1ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        // The cast is unchecked against the controller's actual view model, so a different type
        // throws ClassCastException here.
        deviceVM = (IgnitionRangeQ60U1VM) controller.getDeviceVM();
    }

    public String getLeftStatus() {
        // Offline returns the placeholder; online, isLeftOn true maps to the on text and false to
        // the off text.
        String leftStatus = "-/-  ";
        if (deviceVM.isOnline()) {
            if (deviceVM.isLeftOn()) {
                leftStatus = "左灶开";
            } else {
                leftStatus = "左灶关";
            }
        }
        return leftStatus;
    }

    public String getRightStatus() {
        // The right side follows the same offline, on and off order as the left.
        String rightStatus = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.isRightOn()) {
                rightStatus = "右灶开";
            } else {
                rightStatus = "右灶关";
            }
        }
        return rightStatus;
    }

    @Override
    public void setPopupStyle() {

    }
}
