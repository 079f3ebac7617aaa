/*
 * Mirrors a HeatPumpsAllDeviceMachine's state into ItemButtonBean objects for a heat pump list
 * card, and sends power, mode and temperature commands back to that machine. syncDeviceData binds
 * the machine the first time it runs, clears every selection, then recomputes the power, mode,
 * keep-hot and temperature fields. The getters only read those cached fields. One displayed mode
 * button, modeVM, copies its text and icon from whichever of three option beans in mModeList
 * matches the machine's mode. Every command passes this view model to the machine as the last
 * argument.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.heatpump.list;

import com.galdarix.uhome.uplus.device.devices.wifi.heatpump.HeatPumpsAllDeviceMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class HeatPumpAllDeviceKF90VM extends AbsDeviceVM {
    /**
     * Stays null until syncDeviceData first sees a HeatPumpsAllDeviceMachine, so execTemperature
     * does nothing before the first sync.
     */
    private HeatPumpsAllDeviceMachine mHeatPumps;
    private ItemButtonBean powerVM;
    /**
     * The mode button shown on the card. Its text is a string resource id, which execFcMode
     * compares against the requested mode.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMSuper;
    private ItemButtonBean modeVMFast;
    /**
     * Holds the option beans in the order smart, super, fast. Items are mutated in place, so a
     * caller holding this list sees each sync's isSelect values.
     */
    private List<ItemButtonBean> mModeList;
    private int mTempSettingTemperature;
    private int mActualTemp;
    private boolean isPower;
    private boolean isKeepHot;
    private boolean isAdjustTemp;


    public HeatPumpAllDeviceKF90VM(DeviceInfo deviceInfo) {
        super(deviceInfo);

    }

    /**
     * modeVM starts as a gray copy of the smart option until the first sync. powerVM carries only
     * an icon; its other slots are -1.
     */
    protected void init() {
        mModeList = new ArrayList<>();
        modeVM = new ItemButtonBean(R.string.device_fcmode_smart, R.color.light_gray, R.drawable.fcmode_smart_icon, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_fcmode_smart, R.color.light_gray, R.drawable.fcmode_smart_icon, R.drawable.icon_bg_gray);
        modeVMSuper = new ItemButtonBean(R.string.device_fcmode_super, R.color.light_gray, R.drawable.fcmode_super_icon, R.drawable.icon_bg_gray);
        modeVMFast = new ItemButtonBean(R.string.device_fcmode_fast, R.color.light_gray, R.drawable.fcmode_fast_icon, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mModeList.add(modeVMSmart);
        mModeList.add(modeVMSuper);
        mModeList.add(modeVMFast);
        setDeviceIcon(R.drawable.ic_devicelist_heatpump_online);
    }


    /**
     * Reads the device directly instead of the field, so it works before the first sync. It
     * toggles by sending the negation of the machine's current power state.
     */
    public void execPower() {
        HeatPumpsAllDeviceMachine mHeatPumps = (HeatPumpsAllDeviceMachine) getDevice();
        if (mHeatPumps != null) {
            mHeatPumps.execPower(!mHeatPumps.isPower(), true, this);
        }
    }

    /**
     * desc is a string resource id taken from an option bean. Nothing is sent when it equals the
     * current mode, or when it matches no known option. Example: if modeVM.text is
     * device_fcmode_super and desc is device_fcmode_fast, MODE_FAST is sent.
     */
    public void execFcMode(int desc) {
        if (modeVM.text != desc) {
            if (desc == R.string.device_fcmode_smart) {
                mHeatPumps.execFcMod(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_SMART, this);
            } else if (desc == R.string.device_fcmode_super) {
                mHeatPumps.execFcMod(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_SUPER, this);
            } else if (desc == R.string.device_fcmode_fast) {
                mHeatPumps.execFcMod(HeatPumpsAllDeviceMachine.FcModeEnum.MODE_FAST, this);
            }
        }

    }

    /**
     * Sends an absolute temperature, not an offset from the current one.
     */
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
     * Reports 0 while the device is offline, whatever the last synced setting was.
     */
    public int getTargetTemperature() {
        return !isOnline() ? 0 : mTempSettingTemperature;
    }

    @Override
    protected void syncDeviceData() {
        if (mHeatPumps == null && getDevice() instanceof HeatPumpsAllDeviceMachine) {
            mHeatPumps = (HeatPumpsAllDeviceMachine) getDevice();
        }
        // The reset must come first; otherwise the option selected for the previous mode would
        // stay selected after the mode changes.
        resetVMState();
        isPower = mHeatPumps.isPower();
        powerVM.isEnable = isPower && isOnline();
        modeVM.isEnable = isPower && isOnline();
        // Blue styling and the power-on icon appear only when the machine is both powered and
        // online; every other case stays gray.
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
        // Runs after isPower is updated, because the selection it sets depends on that value.
        setFcModeUIShow();
        mTempSettingTemperature = mHeatPumps.getSettingTemperature();
        mActualTemp = mHeatPumps.getActualTemperature();
    }

    /**
     * Copies text and icon from the option matching the machine's mode into modeVM. Its isSelect
     * is true only when powered and online. For any other mode value, modeVM keeps its previous
     * text and icon, and no option is selected.
     */
    private void setFcModeUIShow() {
        HeatPumpsAllDeviceMachine.FcModeEnum mode = mHeatPumps.getFcMode();
        switch (mode) {
            case MODE_SMART:
                modeVMSmart.isSelect = isPower && isOnline();
                modeVM.text = modeVMSmart.text;
                modeVM.icon = modeVMSmart.icon;
                break;
            case MODE_SUPER:
                modeVMSuper.isSelect = isPower && isOnline();
                modeVM.text = modeVMSuper.text;
                modeVM.icon = modeVMSuper.icon;
                break;
            case MODE_FAST:
                modeVMFast.isSelect = isPower && isOnline();
                modeVM.text = modeVMFast.text;
                modeVM.icon = modeVMFast.icon;
                break;
            default:
                break;
        }
    }

    /**
     * Returns every bean to its unselected, disabled, gray, power-off state before each sync
     * recomputes it.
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
        // Example: an actual temperature of 48 while online gives "48". A value of 9999, or any
        // value while offline, gives "-/-".
        return (mActualTemp == 9999 || !isOnline()) ? "-/-" : String.valueOf(mActualTemp);
    }

    /**
     * The bounds come from the machine and are inclusive. With a minimum of 35 and a maximum of
     * 55, 55 passes and 56 fails.
     */
    public boolean isValidTemperature(int temperature) {
        return temperature >= mHeatPumps.getMinTem() && temperature <= mHeatPumps.getMaxTem();
    }

    /**
     * Recomputed on every call: it is false while either booking status is on, and true otherwise.
     */
    public boolean isAdjustTemp() {
        isAdjustTemp = true;
        if (mHeatPumps.isBook1Status() || mHeatPumps.isBook2Status()) {
            isAdjustTemp = false;
        }
        return isAdjustTemp;
    }
}
