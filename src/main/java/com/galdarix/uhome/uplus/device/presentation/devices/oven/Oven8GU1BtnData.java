/*
 * Supplies an oven tile's status label, plus a mode label and icon looked up from a mode value
 * cached in this object. The mode is read at construction and refreshed only by getOvenModeString.
 * getOvenModeStringId and getOvenModeIcon therefore report whatever mode was last cached. The tile
 * has no popup, so setPopupStyle does nothing.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.oven;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.oven.Oven;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.oven.list.OvenOBT6008GU1VM;

public class Oven8GU1BtnData extends BaseDeviceButtonData {
    private Context context;

    private OvenOBT6008GU1VM ovenVm;
    /**
     * Cached mode. It must not be null when either switch runs, because switching on a null enum
     * throws NullPointerException.
     */
    private Oven.ModeEnum mode;

    public Oven8GU1BtnData(Context context, AbsDeviceController controller) {
        this.context = context;
        this.ovenVm = (OvenOBT6008GU1VM) controller.getDeviceVM();
        this.mode = ovenVm.getMode();
    }

    /**
     * Offline gives the default-temperature string. Online shows the baking string when
     * getBrakingStatus is true and standby otherwise.
     */
    public String getStatusDesc() {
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

    /**
     * Modes without a case keep the generic device_mode string.
     */
    public int getOvenModeStringId() {
        int modeId = R.string.device_mode;
        switch (mode) {
            case TRADITION_BAKING:
                modeId = R.string.oven_baking;
                break;
            case HOT_WIND_3D:
                modeId = R.string.oven_3d;
                break;
            case BBQ:
                modeId = R.string.oven_bbq;
                break;
            case HOT_WIND_BBQ:
                modeId = R.string.oven_hot_wibd_bbq;
                break;
            case CONVECTION_BAKING:
                modeId = R.string.oven_tradition_bbq;
                break;
            case THAW:
                modeId = R.string.oven_thaw;
                break;
            case HOT_WIND_ALL_BBQ:
                modeId = R.string.oven_hot_wind_all_bbq;
                break;
            case BOTTOM_BBQ:
                modeId = R.string.oven_bottom_bbq;
                break;
        }
        return modeId;
    }

    /**
     * Uses the same mode cases as the label lookup; any other mode keeps the no-mode icon.
     */
    public int getOvenModeIcon() {
        int modeIconId = R.drawable.oven_icon_nothing_mode;
        switch (mode) {
            case TRADITION_BAKING:
                modeIconId = R.drawable.oven_icon_baking;
                break;
            case HOT_WIND_3D:
                modeIconId = R.drawable.oven_icon_3d;
                break;
            case BBQ:
                modeIconId = R.drawable.oven_icon_bbq;
                break;
            case HOT_WIND_BBQ:
                modeIconId = R.drawable.oven_icon_hot_wibd_bbq;
                break;
            case CONVECTION_BAKING:
                modeIconId = R.drawable.oven_icon_converction_baking;
                break;
            case THAW:
                modeIconId = R.drawable.oven_icon_thaw;
                break;
            case HOT_WIND_ALL_BBQ:
                modeIconId = R.drawable.oven_hot_wind_all_icon;
                break;
            case BOTTOM_BBQ:
                modeIconId = R.drawable.oven_bottom_icon;
                break;
        }
        return modeIconId;
    }

    /**
     * Passes the view model's time string through unchanged.
     */
    public String getOvenRemainTime() {
        String time = ovenVm.getBarkingTime();
        return time;
    }

    /**
     * Refreshes the cached mode before the lookup, so calling this first also brings
     * getOvenModeIcon up to date.
     */
    public String getOvenModeString() {
        this.mode = ovenVm.getMode();
        int modeId = getOvenModeStringId();
        String modeString = context.getString(modeId);
        return modeString;
    }
}
