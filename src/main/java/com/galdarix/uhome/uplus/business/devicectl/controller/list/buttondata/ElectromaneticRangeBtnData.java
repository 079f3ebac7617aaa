/*
 * Supplies the two status lines of an electromagnetic range's list card: each getter reads the
 * left or right range's on/off flag from the view model and returns the matching string resource,
 * or the default string while the device is offline.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectromagneticRangeCS36I2TGU1VM;

/**
 * Class to define ButtonData for Panel of Electromagnetic Range.
 * 
 *
 */
public class ElectromaneticRangeBtnData extends BaseDeviceButtonData {

    /* current application context */
    private Context context;
    /* deviceVM of current panel */
    private ElectromagneticRangeCS36I2TGU1VM deviceVM;

    /**
     * The controller's view model must be an ElectromagneticRangeCS36I2TGU1VM, or the cast throws;
     * the activity is kept only as a Context for string lookups.
     */
    public ElectromaneticRangeBtnData(AbsDeviceController controller, Activity activity) {
        this.context = activity;
        deviceVM = (ElectromagneticRangeCS36I2TGU1VM) controller.getDeviceVM();
    }

    /**
     * 获取左火力状态
     * @return
     */
    public String getLeftRangeStatus() {
        // The offline check comes before the on/off flag, so an offline device shows
        // temperature_default.
        int tempStringId = R.string.temperature_default;
        if (deviceVM.isOnline()) {
            if (deviceVM.isLeftOnOff()) {
                tempStringId = R.string.left_range_on;
            } else {
                tempStringId = R.string.left_range_off;
            }
        }
        return context.getString(tempStringId);
    }

    /**
     * 获取右火力状态
     * @return
     */
    public String getRightRangeStatus() {
        // Same rule as the left range: offline gives temperature_default, whatever the right flag
        // says.
        int tempStringId = R.string.temperature_default;
        if (deviceVM.isOnline()) {
            if (deviceVM.isRightOnOff()) {
                tempStringId = R.string.right_range_on;
            } else {
                tempStringId = R.string.right_range_off;
            }
        }
        return context.getString(tempStringId);
    }

    /**
     * Empty, because this card opens no popup and so has nothing to restyle.
     */
    @Override
    public void setPopupStyle() {
    }

}
