/*
 * Turns a heat pump's state into button and text values for a device-list row, and sends power,
 * mode and temperature commands to it. syncDeviceData caches the HeatPumpsMachine1 device, clears
 * old button state, then restyles the power and mode buttons from the power and online flags. The
 * device's double-power flag picks which of the two mode beans is selected and mirrored into
 * modeVM. Getters return the values cached by the last sync. execMode and isValidTemperature use
 * the device reference that only syncDeviceData sets, so a sync must run before they are called.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class HeatPumpVM extends AbsDeviceVM {

    /**
     * The mode button shown in the row. Each sync copies its text and icon from modeVMRb or
     * modeVMSy, so its text always holds a string resource id that execMode compares against.
     */
    private ItemButtonBean modeVM;

    private ItemButtonBean modeVMRb;

    private ItemButtonBean modeVMSy;

    private ItemButtonBean powerVM;

    /**
     * Holds modeVMRb then modeVMSy. resetVMState clears isSelect on each entry before a sync marks
     * the current one.
     */
    private List<ItemButtonBean> mModeList;

    private boolean isKeepHot;
    /**
     * Cached readings, refreshed by each syncDeviceData call.
     */
    private int mTempSettingTemperature;
    private int mRemainHotWater;
    private boolean isPower;
    private int mActualTemp;
    private HeatPumpsMachine1 mHeatPumps;


    public HeatPumpVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
        mModeList = new ArrayList<>();
        modeVM = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray,
                R.drawable.device_mode_heatpump1, R.drawable.icon_bg_gray);
        modeVMRb = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray,
                R.drawable.device_mode_heatpump1, R.drawable.icon_bg_gray);
        modeVMSy = new ItemButtonBean(R.string.device_mode_heat2, R.color.light_gray,
                R.drawable.device_mode_heatpump2, R.drawable.icon_bg_gray);
        // Only the icon of this bean ever changes. Text, color and background stay -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mModeList.add(modeVMRb);
        mModeList.add(modeVMSy);
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
    }


    public void execPower() {
        // Reads the device through getDevice() on every call instead of the mHeatPumps field, so
        // this works before the first sync.
        HeatPumpsMachine1 mHeatPumps = (HeatPumpsMachine1) getDevice();
        if (mHeatPumps != null) {
            // Sends the inverse of the device's current power state. A device reporting on is sent
            // false.
            mHeatPumps.execPower(!mHeatPumps.isPower(), true,this);
        }
    }

    public void execMode(int desc) {
        // Sends nothing when desc is the mode already shown. After a sync with double power on,
        // modeVM.text is device_mode_heat2: desc heat2 does nothing, and heat1 sends
        // execDoublePower(false). Any other id matches no case.
        if (modeVM.text != desc) {
            switch (desc) {
                case R.string.device_mode_heat1:
                    mHeatPumps.execDoublePower(false, true,this);
                    break;
                case R.string.device_mode_heat2:
                    mHeatPumps.execDoublePower(true, true,this);
                    break;
            }
        }
    }


    public void execTemperature(int temp) {
        if (mHeatPumps != null) {
            mHeatPumps.execTemperatureSetting(temp, true,this);
        }
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }


    public int getTargetTemperature() {
        // Returns 0 while offline, otherwise the setting read at the last sync.
        return !isOnline() ? 0 : mTempSettingTemperature;
    }

    /**
     * 同步设备数据
     */
    @Override
    protected void syncDeviceData() {
        // The device is cached only on the first sync, and only when it is a HeatPumpsMachine1.
        // Every later line in this method dereferences it.
        if (mHeatPumps == null && getUpDevice() instanceof HeatPumpsMachine1) {
            mHeatPumps = (HeatPumpsMachine1) getUpDevice();
        }
        // Resetting first clears a mode selected by an earlier sync before the current mode marks
        // one.
        resetVMState();
        isPower = mHeatPumps.isPower();
        // Both buttons are enabled only when the device is powered and online.
        powerVM.isEnable = isPower && isOnline();
        modeVM.isEnable = isPower && isOnline();
        if (isPower && isOnline()) {
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            modeVM.background = R.drawable.icon_bg_gray;
            modeVM.textColor = R.color.light_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        isKeepHot = mHeatPumps.isKeepHot();
        // Double power true selects modeVMSy (heat2). False selects modeVMRb (heat1).
        boolean mode = mHeatPumps.isDoublePower();
        if (mode) {
            // The selection follows power and online, so an offline or powered-off pump has no
            // selected bean, while modeVM still shows the device's mode text.
            modeVMSy.isSelect = isPower && isOnline();
            modeVM.text = modeVMSy.text;
            modeVM.icon = modeVMSy.icon;
        } else {
            modeVMRb.isSelect = isPower && isOnline();
            modeVM.text = modeVMRb.text;
            modeVM.icon = modeVMRb.icon;
        }
        mTempSettingTemperature = mHeatPumps.getSettingTemperature();
        mActualTemp = mHeatPumps.getActualTemperature();
        mRemainHotWater = mHeatPumps.getRemainHotWater();
    }


    private void resetVMState() {
        for (ItemButtonBean b : mModeList) {
            b.isSelect = false;
        }
        modeVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;

    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    /**
     * 获取热泵实际温度
     */
    public String getActualTemperature() {
        // Shows the number only when the reading is not 9999 and the device is online. Otherwise
        // it shows "-/-".
        return mActualTemp != 9999 && isOnline() ? String.valueOf(mActualTemp) : "-/-";
    }

    /**
     * 获取剩余热水
     */
    public String getRemainHotWater() {
        return mRemainHotWater != 9999 && isOnline() ? String.valueOf(mRemainHotWater) : "-/-";
    }

    public boolean isValidTemperature(int temperature) {
        // Accepts a value inside the device's inclusive min..max range, unless the device mode is
        // RESERVATION12. With min 35 and max 55, 55 passes and 56 fails.
        return (mHeatPumps.isDoublePower() ?
                (temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem()) :
                (temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem()))
                && (HeatPumpsMachine1.ModeEnum.RESERVATION12 != mHeatPumps.getMode());
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }
}
