/*
 * Supplies air box readings for a button. From a list of controllers it picks one view model,
 * preferring an online device, and returns either its temperature text or a PM2.5 rating string
 * resolved through the activity.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airbox;

import android.app.Activity;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.airbox.list.AirBoxVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

import java.util.List;

public class AirBoxButtonData extends BaseDeviceButtonData {

    private List<AbsDeviceController> airBoxCtrlList;
    private Activity activity;

    public AirBoxButtonData(List<AbsDeviceController> airBoxCtrlList, Activity activity) {
        this.activity = activity;
        this.airBoxCtrlList = airBoxCtrlList;
    }

    @Override
    public void setPopupStyle() {

    }

    /**
     * 获取当前温度
     */
    public String getCurTemp() {
        // The controller list must not be empty, since the picked view model is used without a
        // null check.
        AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
        return airBoxVM.getTemperature();
    }

    /**
     * 获取PM2.5信息
     */
    public String getPm2dot5() {

        AirBoxVM airBoxVM = (AirBoxVM) getResponseDeviceVm(airBoxCtrlList);
        String desc = "";
        int pType = NumberConert.parseInt(airBoxVM.getPm25());
        // A parsed value of -1 shows the default placeholder text instead of a rating.
        if (pType == -1) {
            desc = activity.getString(R.string.air_purifier_default_value);
        } else {
            // PM2.5 bands are: below 35 excellent, 35 to 74 good, 75 to 114 low, 115 to 149
            // middle, 150 to 249 high, and 250 or more the highest. For example, "80" yields
            // pm_low_pollution. Negative values other than -1 fall into the first band.
            if (pType < 35) {
                desc = activity.getString(R.string.pm_excellent);
            } else if (pType >= 35 && pType < 75) {
                desc = activity.getString(R.string.pm_good);
            } else if (pType >= 75 && pType < 115) {
                desc = activity.getString(R.string.pm_low_pollution);
            } else if (pType >= 115 && pType < 150) {
                desc = activity.getString(R.string.pm_middle_pollution);
            } else if (pType >= 150 && pType < 250) {
                desc = activity.getString(R.string.pm_hight_pollution);
            } else {
                desc = activity.getString(R.string.pm_highter_pollution);
            }
        }
        return desc;
    }

    // 优先取在线设备，没有在线设备时取第一个
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> tempList) {
        if (tempList.isEmpty()) {
            return null;
        }
        for (AbsDeviceController temp : tempList) {
            if (temp.getDeviceVM().isOnline()) {
                return temp.getDeviceVM();
            }
        }
        return tempList.get(0).getDeviceVM();
    }
}
