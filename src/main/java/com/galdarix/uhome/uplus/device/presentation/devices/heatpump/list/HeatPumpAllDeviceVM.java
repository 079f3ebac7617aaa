/*
 * Mirrors a HeatPumpsAllDeviceMachine into ItemButtonBean state for a two-mode heat pump list
 * card, and turns user choices into machine commands. The two modes are the machine's double-power
 * flag: off is the heat1 option and on is the heat2 option. syncDeviceData binds the machine on
 * first use, clears selections, then recomputes the power, mode and temperature fields. The
 * getters return those cached values, and commands pass this view model to the machine.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list;

import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class HeatPumpAllDeviceVM extends AbsDeviceVM {

    /**
     * Set only by syncDeviceData, once the device is a HeatPumpsAllDeviceMachine. Until then,
     * execTemperature is a no-op.
     */
    private HeatPumpsAllDeviceMachine mHeatPumps;


    private ItemButtonBean powerVM;

    /**
     * The displayed mode button. Its text id is what execMode compares against.
     */
    private ItemButtonBean modeVM;

    private ItemButtonBean modeVMRb;

    private ItemButtonBean modeVMSy;

    /**
     * Holds the heat1 bean, then the heat2 bean. A popup list built from it indexes options by
     * this order.
     */
    private List<ItemButtonBean> mModeList;

    private int mTempSettingTemperature;

    private int mActualTemp;

    private boolean isPower;

    private boolean isKeepHot;

    private boolean isAdjustTemp;


    public HeatPumpAllDeviceVM(DeviceInfo deviceInfo) {
        super(deviceInfo);

    }

    /**
     * modeVM begins as a gray copy of heat1 until the first sync. powerVM uses only its icon and
     * fills the other slots with -1.
     */
    protected void init() {
        mModeList = new ArrayList<>();
        modeVM = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray, R.drawable.device_mode_heatpump1, R.drawable.icon_bg_gray);
        modeVMRb = new ItemButtonBean(R.string.device_mode_heat1, R.color.light_gray, R.drawable.device_mode_heatpump1, R.drawable.icon_bg_gray);
        modeVMSy = new ItemButtonBean(R.string.device_mode_heat2, R.color.light_gray, R.drawable.device_mode_heatpump2, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mModeList.add(modeVMRb);
        mModeList.add(modeVMSy);
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
    }


    /**
     * Uses getDevice directly, so a tap works even before syncDeviceData has bound the field. It
     * sends the opposite of the current power state.
     */
    public void execPower() {
        HeatPumpsAllDeviceMachine mHeatPumps = (HeatPumpsAllDeviceMachine) getDevice();
        if (mHeatPumps != null) {
            mHeatPumps.execPower(!mHeatPumps.isPower(), true, this);
        }
    }

    /**
     * Maps the heat1 option to double power off and heat2 to on. Nothing is sent if the tapped
     * option already matches modeVM.text. Example: if modeVM shows heat1 and desc is
     * device_mode_heat2, execDoublePower(true, ...) is sent.
     */
    public void execMode(int desc) {
        if (modeVM.text != desc) {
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

    public boolean isPower() {
        return isPower;
    }

    public ItemButtonBean getMode() {
        return modeVM;
    }

    public boolean isKeepHot() {
        return isKeepHot;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * Gives 0 while offline.
     */
    public int getTargetTemperature() {
        return !isOnline() ? 0 : mTempSettingTemperature;
    }

    @Override
    protected void syncDeviceData() {
        if (mHeatPumps == null && getDevice() instanceof HeatPumpsAllDeviceMachine) {
            mHeatPumps = (HeatPumpsAllDeviceMachine) getDevice();
        }
        // Clearing first keeps the option selected for the old double-power state from staying
        // selected.
        resetVMState();
        isPower = mHeatPumps.isPower();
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
        // The double-power flag decides the mode: true selects heat2 and false selects heat1.
        // Either way the option is selected only when powered and online.
        boolean mode = mHeatPumps.isDoublePower();
        if (mode) {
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
    }

    /**
     * Puts every bean back to unselected, disabled and gray, so each sync starts from the same
     * baseline.
     */
    private void resetVMState() {
        for (ItemButtonBean vm : mModeList) {
            vm.isSelect = false;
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

    /*
    * 实时温度
    **/
    public String getActualTemperature() {
        // An online reading of 51 shows "51". A reading of 9999, or any reading while offline,
        // shows "-/-".
        return (mActualTemp == 9999 || !isOnline()) ? "-/-" : String.valueOf(mActualTemp);
    }

    public boolean isValidTemperature(int temperature) {
        // Checks against the machine's inclusive minimum and maximum.
        return temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem();
    }

    /**
     * Blocks temperature adjustment while either booking status is active. The field is
     * overwritten on every call.
     */
    public boolean isAdjustTemp() {
        isAdjustTemp = true;
        if (mHeatPumps.isBook1Status() || mHeatPumps.isBook2Status()) {
            isAdjustTemp = false;
        }
        return isAdjustTemp;
    }
}
