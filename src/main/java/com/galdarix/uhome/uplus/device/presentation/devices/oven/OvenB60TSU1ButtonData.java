/*
 * Supplies an oven tile's status text and image. Offline shows the default-temperature string;
 * online shows baking when getBrakingStatus is true and standby otherwise. The image is one fixed
 * oven drawable in every state. setPopupStyle does nothing because this tile has no popup.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven;

import android.content.Context;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.oven.list.OvenB60TSU1VM;

public class OvenB60TSU1ButtonData extends BaseDeviceButtonData {
    private Context context;

    private OvenB60TSU1VM ovenVm;

    public OvenB60TSU1ButtonData(Context context, AbsDeviceController controller) {
        this.context = context;
        this.ovenVm = (OvenB60TSU1VM) controller.getDeviceVM();
    }

    public String getStatusDesc() {
        // Standby is only the starting value; every branch below assigns its own string.
        int res = R.string.standby;
        if (ovenVm.isOnline()) {
            if (ovenVm.getBrakingStatus()) {
                //烤制
                res = R.string.braking;
            } else {
                res = R.string.standby;
            }
        } else {
            res = R.string.temperature_default;
        }
        return context.getString(res);
    }

    public int getOvenImgResId() {
        return R.drawable.device_list_oven_braking;
    }

    @Override
    public void setPopupStyle() {
    }
}
