/*
 * Supplies air-box readings for a button from a list of device controllers. Each getter picks one
 * representative VM, preferring the first online device over the first in the list. getCurTemp
 * returns its temperature as is. getPm2dot5 maps the PM2.5 value to a rated string resource.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirBoxVM;
import com.galdarix.uhome.uplus.util.NumberConert;

import java.util.List;

public class AirBoxButtonData extends BaseDeviceButtonData {
    /**
     * Stored by reference, so later changes to the caller's list are seen by each getter.
     */
    private List<AbsDeviceController> airBoxCtrlList;
    private Activity activity;

    public AirBoxButtonData(List<AbsDeviceController> deviceCtrlList, Activity activity) {
        this.activity = activity;
        airBoxCtrlList = deviceCtrlList;
    }

    public String getCurTemp() {
        // Needs a non-empty list, since getResponseDeviceVm returns null for an empty one.
        AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
        return airBoxVM.getTemperature();
    }


    public String getPm2dot5() {
        AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
        int currPm = NumberConert.parseInt(airBoxVM.getPm25());
        int pmSuggestId;
        // A parse result of -1 is shown as the default placeholder string.
        if (currPm == -1) {
            pmSuggestId = R.string.air_purifier_default_value;
        } else if(currPm < 35){
            pmSuggestId = R.string.pm_excellent;
        } else if (currPm < 75) {
            pmSuggestId = R.string.pm_good;
        } else if (currPm < 115) {
            pmSuggestId = R.string.pm_low_pollution;
        } else if (currPm < 150) {
            pmSuggestId = R.string.pm_middle_pollution;
        } else if (currPm < 250) {
            pmSuggestId = R.string.pm_hight_pollution;
        } else {
            pmSuggestId = R.string.pm_highter_pollution;
        }
        return activity.getString(pmSuggestId);
    }

    // first online device's VM, else the first one's; null for an empty list
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctl : ctrlList) {
                // List order decides which online device wins when several are online.
                if (ctl.getDeviceVM().isOnline()) {
                    return ctl.getDeviceVM();
                }
            }
            return ctrlList.get(0).getDeviceVM();
        }
        return null;
    }

    /**
     * No popup styling is applied for this button type.
     */
    @Override
    public void setPopupStyle() {
    }
}
