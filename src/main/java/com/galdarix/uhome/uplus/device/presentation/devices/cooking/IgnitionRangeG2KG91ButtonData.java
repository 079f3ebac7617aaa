/*
 * Produces left and right burner status text for a gas range button from the device's per-side
 * fire state. Both getters read the view model obtained from the controller at construction. While
 * the device is offline they return a placeholder.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking;

import android.app.Activity;

import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.cooking.detail.IgnitionRangeVM;

public class IgnitionRangeG2KG91ButtonData extends BaseDeviceButtonData {

    private IgnitionRangeVM deviceVM;
    private AbsDeviceController controller;
    private Activity activity;

    public IgnitionRangeG2KG91ButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
        deviceVM = (IgnitionRangeVM) controller.getDeviceVM();
    }

    public String getLeftStatus() {
        // Offline returns the placeholder. Online, the side reads as off only for NO_FIRE, and
        // every other fire state reads as on.
        String leftStatus = "-/-  ";
        if (deviceVM.isOnline()) {
            if (deviceVM.getUpDevice().getLeftState() == IgnitionRangeG2KG91.StateEnum.NO_FIRE) {
                leftStatus = "左灶关";
            } else {
                leftStatus = "左灶开";
            }
        }
        return leftStatus;
    }

    public String getRightStatus() {
        String rightStatus = "-/-";
        if (deviceVM.isOnline()) {
            // Same rule as the left side: NO_FIRE maps to the off text and any other state to the
            // on text.
            if (deviceVM.getUpDevice().getRightState()  == IgnitionRangeG2KG91.StateEnum.NO_FIRE) {
                rightStatus = "右灶关";
            } else {
                rightStatus = "右灶开";
            }
        }
        return rightStatus;
    }

    @Override
    public void setPopupStyle() {

    }
}
