/*
 * Holds the list-row state of a heat pump and sends its commands. syncDeviceData reads power,
 * keep-hot, double power, setting and actual temperature and remaining hot water from the bound
 * HeatPumpsMachine1. It stores them in fields and in the power and mode beans the row draws, and
 * the getters then serve those cached values, masked when offline. execPower, execMode and
 * execTemperature pass user actions to the device with this VM as the third argument. mHeatPumps
 * is assigned only by syncDeviceData, so until a first sync execTemperature does nothing and only
 * execPower reaches the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list;

import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class HeatPumpVM extends AbsDeviceVM {

    /**
     * Display bean for the row's mode button; each sync copies its text and icon from modeVMRb or
     * modeVMSy, and execMode compares its text against the requested mode.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean powerVM;
    private List<ItemButtonBean> mModeList;
    /**
     * Bound device, set on the first sync whose device is a HeatPumpsMachine1 and kept after that.
     */
    private HeatPumpsMachine1 mHeatPumps;
    /**
     * The two selectable modes, kept in mModeList in this order: modeVMRb shows double power off
     * and modeVMSy shows it on, matching execMode's mapping of device_mode_heat1 and
     * device_mode_heat2.
     */
    private ItemButtonBean modeVMRb;
    private ItemButtonBean modeVMSy;
    private boolean isPower;
    private boolean isKeepHot;
    private int mTempSettingTemperature;
    private int mActualTemp;
    private int mRemainHotWater;

    public HeatPumpVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
        mModeList = new ArrayList<ItemButtonBean>();
        modeVM = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray, R.drawable.device_mode_heatpump1,
                R.drawable.icon_bg_gray);
        modeVMRb = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray, R.drawable.device_mode_heatpump1,
                R.drawable.icon_bg_gray);
        modeVMSy = new ItemButtonBean(R.string.device_mode_heat2, R.color.light_gray, R.drawable.device_mode_heatpump2,
                R.drawable.icon_bg_gray);
        // The power bean has only an icon; its other slots are -1, and syncDeviceData changes only
        // its icon and isEnable.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mModeList.add(modeVMRb);
        mModeList.add(modeVMSy);
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
    }

    public void execPower() {
        // Reads the device through getDevice rather than the field, so power toggles work before
        // the first sync; the command sends the inverse of the device's current power state.
        HeatPumpsMachine1 mHeatPumps = (HeatPumpsMachine1) getDevice();
        if (mHeatPumps != null) mHeatPumps.execPower(!mHeatPumps.isPower(), true, this);
    }

    public void execMode(int desc) {
        // Requesting the mode already shown sends nothing; otherwise heat1 turns double power off,
        // heat2 turns it on, and any other id is ignored.
        if (this.modeVM.text == desc) {
        } else {
            if (desc == R.string.device_mode_heat1) {
                mHeatPumps.execDoublePower(false, true, this);
            } else if (desc == R.string.device_mode_heat2) {
                mHeatPumps.execDoublePower(true, true, this);
            }
        }
    }

    public void execTemperature(int temp) {
        if (mHeatPumps != null) {
            mHeatPumps.execTemperatureSetting(temp, true, this);
        }
    }

    public ItemButtonBean getMode() {
        return this.modeVM;
    }

    public ItemButtonBean getPower() {
        return this.powerVM;
    }

    public int getTargetTemperature() {
        // An offline row reports 0 instead of the last synced setting.
        return !isOnline() ? 0 : mTempSettingTemperature;
    }

    @Override
    protected void syncDeviceData() {
        if (mHeatPumps == null && (getDevice() instanceof HeatPumpsMachine1)
        ) {
            mHeatPumps = (HeatPumpsMachine1) getDevice();
        }
        // Clears every mode selection and greys both beans first, so a mode selected in an earlier
        // sync does not stay selected once the device switches mode or turns off.
        resetVMState();
        isPower = mHeatPumps.isPower();
        powerVM.isEnable = isPower && isOnline();
        modeVM.isEnable = isPower && isOnline();
        // Both beans are live only when powered and online; for example, a device that is powered
        // but offline gets the grey background and the power-off icon.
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
        boolean mode = mHeatPumps.isDoublePower();
        // At most one of the two mode beans ends up selected, and only when powered and online;
        // modeVM mirrors the active one's text and icon in every case.
        if (mode) {
            modeVMSy.isSelect = (isPower && isOnline()) ? true : false;
            modeVM.text = modeVMSy.text;
            modeVM.icon = modeVMSy.icon;
        } else {
            modeVMRb.isSelect = (isPower && isOnline()) ? true : false;
            modeVM.text = modeVMRb.text;
            modeVM.icon = modeVMRb.icon;
        }
        mTempSettingTemperature = mHeatPumps.getSettingTemperature();
        mActualTemp = mHeatPumps.getActualTemperature();
        mRemainHotWater = mHeatPumps.getRemainHotWater();
    }

    private void resetVMState() {
        for (ItemButtonBean bean : mModeList) {
            bean.isSelect = false;
        }
        modeVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public List<ItemButtonBean> getModeList() {
        return this.mModeList;
    }

    public String getActualTemperature() {
        // A stored 9999 or an offline device both show "-/-"; otherwise the cached integer is
        // printed, so 48 becomes "48".
        return mActualTemp == 9999 || !this.isOnline() ? "-/-" : String.valueOf(mActualTemp);
    }

    public String getRemainHotWater() {
        return mRemainHotWater == 9999 || !this.isOnline() ? "-/-" : String.valueOf(mRemainHotWater);
    }

    public boolean isValidTemperature(int temperature) {
        boolean valid = false;
        // The temperature must lie between getMinTem and getMaxTem inclusive, and the mode must
        // not be RESERVATION12; with bounds 35 and 55, 55 passes and 56 fails.
        valid = mHeatPumps.isDoublePower() ?
                ((temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem()) && (valid || true)) :
                ((temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem()) && (valid || true));
        return valid && (
                HeatPumpsMachine1.ModeEnum.RESERVATION12 != mHeatPumps.getMode()
        );
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

}
