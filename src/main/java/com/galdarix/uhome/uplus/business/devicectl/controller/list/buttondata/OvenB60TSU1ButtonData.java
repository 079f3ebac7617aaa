/*
 * Supplies list-row status text and a row image for a third oven model from its view model,
 * without any popup controls.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.content.Context;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.OvenB60TSU1VM;

public class OvenB60TSU1ButtonData extends BaseDeviceButtonData {

    /**
     * Set by a cast from the controller's view model, so another view model type makes the
     * constructor throw ClassCastException.
     */
    private OvenB60TSU1VM ovenVm;
    private Context context;

    public OvenB60TSU1ButtonData(Context context, AbsDeviceController absDUIDeviceController) {
        this.context = context;
        ovenVm = (OvenB60TSU1VM) absDUIDeviceController.getDeviceVM();
    }


    /**
     * An offline oven shows temperature_default; an online one shows braking when getBrakingStatus
     * is true and standby otherwise.
     */
    public String getStatusDesc() {
        int status;
        if (ovenVm.isOnline()) {
            if (ovenVm.getBrakingStatus() == true) {
                status = R.string.braking;
            } else {
                status = R.string.standby;
            }
        } else {
            status = R.string.temperature_default;
        }
        return context.getString(status);
    }

    public int getOvenImgResId() {
        return R.drawable.device_list_oven_braking;
    }

    /**
     * This class holds no popup views, so the required override has nothing to restyle.
     */
    @Override
    public void setPopupStyle() {

    }

}
