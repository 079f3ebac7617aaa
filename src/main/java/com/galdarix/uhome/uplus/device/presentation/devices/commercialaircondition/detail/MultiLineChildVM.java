/*
 * Holds the UI state of one sub-unit, chosen by subDevId, of a MultiLineChild device: button beans
 * for power, mode, speed and extras, plus power, lock, health and electric-heat flags and two
 * temperatures. init builds the beans and their lists. syncDeviceData reads the device, clears the
 * selections, selects the current mode and speed, and then refreshResource works out which main
 * buttons are enabled and selected. The exec methods pass user commands to the device with the UI
 * callback wrapped. The toggle commands send the opposite of the last synced flag.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.MultiLineChild;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class MultiLineChildVM extends AbsDeviceVM {

    /**
     * Selected when the unit is online and powered, and enabled when it is online and not locked;
     * refreshResource sets both.
     */
    private ItemButtonBean powerVM;

    /**
     * Entry button for the mode choices. It is separate from the five mode beans held in modeList.
     */
    private ItemButtonBean modeVM;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMSmart;

    /**
     * Entry button for the speed choices. It is separate from the four speed beans held in
     * speedList.
     */
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;

    private ItemButtonBean lockVM;
    private ItemButtonBean healthVM;
    private ItemButtonBean electricheatVM;
    private ItemButtonBean timerVM;

    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;
    private List<ItemButtonBean> extendList;
    /**
     * String resource IDs of the three extras, in the same order as extendList.
     */
    private int[] extendStringResIdList;

    /**
     * These flags are updated only while the unit is online; offline they keep their last synced
     * values.
     */
    private boolean isPower;
    private boolean isLock;
    private boolean isHealth;
    private boolean isElect;
    private boolean isOnline;

    /**
     * Target temperature text. realTemp holds the measured value. Both are read for subDevId.
     */
    private String temprature;
    private String realTemp;
    private MultiLineChild.ModeEnum curMode;

    /**
     * Dash-separated ID. Its second part names the unit in getName.
     */
    private String subDevId;
    private String deviceName;

    public MultiLineChildVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * The one-argument constructor leaves subDevId and deviceName null, so getName falls back to
     * the base name.
     */
    public MultiLineChildVM(DeviceInfo deviceInfo, String subDevId) {
        super(deviceInfo);
        this.subDevId = subDevId;
        this.deviceName = deviceInfo.getBasic().getDisplayName();
    }

    @Override
    public String getName() {
        String subName = null;
        if (subDevId != null && subDevId.split("-").length > 1) {
            subName = subDevId.split("-")[1];
        }
        // Example: display name "Hall" and subDevId "X-2" give "Hall_2". With no display name the
        // result is the fixed prefix plus "_2". An ID without a dash gives the base name.
        return deviceName != null && subName != null ? deviceName + "_" + subName : subName != null ? "商用空调" + "_" + subName : super.getName();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }

    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public ItemButtonBean getModeVMSf() {
        return modeVMSf;
    }

    public ItemButtonBean getModeVMHot() {
        return modeVMHot;
    }

    public ItemButtonBean getModeVMSmart() {
        return modeVMSmart;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isHealth() {
        return isHealth;
    }

    public boolean isElect() {
        return isElect;
    }

    public String getTemprature() {
        return temprature;
    }

    public String getRealTemp() {
        return realTemp;
    }

    public MultiLineChild.ModeEnum getCurMode() {
        return curMode;
    }

    /**
     * Each bean takes a label, a first drawable and a second drawable. The individual mode and
     * speed beans use a gray background as their second drawable.
     */
    @Override
    protected void init() {
        extendList = new ArrayList<>();
        modeList = new ArrayList<>();
        speedList = new ArrayList<>();

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot, R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);

        // Following the mapping in refreshMode, modeList runs refrigeration, heat, dehumidify,
        // wind, comfort.
        modeList.add(modeVMCool);
        modeList.add(modeVMHot);
        modeList.add(modeVMCs);
        modeList.add(modeVMSf);
        modeList.add(modeVMSmart);

        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        speedVMg = new ItemButtonBean(R.string.device_speed_gf, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_zf, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_df, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.device_speed_af, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);

        // Following the mapping in refreshSpeed, speedList runs high, middle, slow, auto.
        speedList.add(speedVMg);
        speedList.add(speedVMz);
        speedList.add(speedVMd);
        speedList.add(speedVMa);

        lockVM = new ItemButtonBean(R.string.air_condition_extend_lock, R.drawable.air_condition_lock_normla, R.drawable.air_condition_lock_select);
        healthVM = new ItemButtonBean(R.string.air_condition_extend_health, R.drawable.air_condition_health_normal, R.drawable.air_condition_health_select);
        electricheatVM = new ItemButtonBean(R.string.air_condition_extend_elect, R.drawable.air_condition_elect_normal, R.drawable.air_condition_elect_select);

        extendList.add(lockVM);
        extendList.add(healthVM);
        extendList.add(electricheatVM);

        // Kept in step with extendList, so index i in both refers to the same extra.
        extendStringResIdList = new int[]{R.string.air_condition_extend_lock, R.string.air_condition_extend_health, R.string.air_condition_extend_elect};
    }

    public int[] getExtendStringResIdList() {
        return extendStringResIdList;
    }

    /**
     * Needs the device to be a MultiLineChild, because getUpDevice returns null otherwise.
     */
    @Override
    protected void syncDeviceData() {
        Log.logger().info("MultiLineChildVM  syncDeviceData ");
        MultiLineChild upDevice = getUpDevice();
        isOnline = isOnline();
        if (isOnline) {
            isPower = upDevice.isSubPower(subDevId);
            isLock = upDevice.isSubLock();
            isHealth = upDevice.isSubHealth();
            isElect = upDevice.isSubElect();
            temprature = upDevice.getSubSettingTemperature(subDevId);
            realTemp = upDevice.getSubTemperature(subDevId);
            Log.logger().info("subDevId" + subDevId + "temprature= " + temprature + ", realTemp=" + realTemp);
            // Every bean is cleared first, so that after refreshMode and refreshSpeed at most one
            // mode and one speed are selected.
            for (ItemButtonBean itemButtonBean : modeList) {
                itemButtonBean.isSelect = false;
            }
            for (ItemButtonBean itemButtonBean : speedList) {
                itemButtonBean.isSelect = false;
            }

            for (ItemButtonBean itemButtonBean : extendList) {
                itemButtonBean.isSelect = false;
            }

            curMode = upDevice.getSubMode(subDevId);
            refreshMode(curMode);
            refreshSpeed(upDevice.getSubSpeedEnum(subDevId));
        } else {
            for (ItemButtonBean itemButtonBean : modeList) {
                itemButtonBean.isSelect = false;
            }
            for (ItemButtonBean itemButtonBean : speedList) {
                itemButtonBean.isSelect = false;
            }
            modeVMCool.isSelect = true;
            speedVMd.isSelect = true;
        }
        // Runs in both branches, so the button state always follows the latest isOnline.
        refreshResource();
    }

    /**
     * Sets isSelect on the bean that matches mode; a value not listed selects nothing. Depends on
     * syncDeviceData having cleared the list first.
     */
    private void refreshMode(MultiLineChild.ModeEnum mode) {
        switch (mode) {
            case MODE_HEAT:
                modeVMHot.isSelect = true;
                break;
            case MODE_REFRIGERATION:
                modeVMCool.isSelect = true;
                break;
            case MODE_DEHUMI:
                modeVMCs.isSelect = true;
                break;
            case MODE_WIND:
                modeVMSf.isSelect = true;
                break;
            case MODE_COMFORT:
                modeVMSmart.isSelect = true;
                break;
            default:
                break;
        }

    }

    /**
     * Same approach as refreshMode: the matching speed bean is selected, and any other value
     * leaves all of them cleared.
     */
    private void refreshSpeed(MultiLineChild.SpeedEnum mode) {
        switch (mode) {
            case MODE_SPEED_HIGH:
                speedVMg.isSelect = true;
                break;
            case MODE_SPEED_MIDDLE:
                speedVMz.isSelect = true;
                break;
            case MODE_SPEED_SLOW:
                speedVMd.isSelect = true;
                break;
            case MODE_SPEED_AUTO:
                speedVMa.isSelect = true;
                break;
            default:
                break;
        }
    }

    /**
     * Example: online, powered and locked gives power disabled but selected, with mode and speed
     * disabled but selected. Online, unpowered and unlocked gives power enabled and not selected,
     * with mode and speed disabled and not selected. Offline disables and deselects all three.
     */
    private void refreshResource() {
        boolean isEnable = isOnline && isPower;
        powerVM.isEnable = !isLock && isOnline;
        powerVM.isSelect = isEnable;
        modeVM.isEnable = isEnable && !isLock;
        modeVM.isSelect = isEnable;
        speedVM.isEnable = isEnable && !isLock;
        speedVM.isSelect = isEnable;
    }

    /**
     * Requests the opposite of the last synced isPower, so a sync must have run first for the
     * toggle to go the right way. onStart fires before the command is sent, and isChild is passed
     * through unchanged.
     */
    public void execPower(boolean isChild, UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        MultiLineChild airConditionor = (MultiLineChild) getDevice();
        airConditionor.execPower(isChild, !isPower, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * The command carries only the mode and the wrapped callback.
     */
    public void execMode(MultiLineChild.ModeEnum mode, UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        getUpDevice().execMode(mode, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * desc is passed to the device as it is, and MultiLineChild decides what it means.
     */
    public void execSpeed(int desc, UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        getUpDevice().execSpeed(desc, new UpDeviceExecutionCallback(callBack));
    }

    public void execSwipe(int desc, UIOperationResultCallback callBack) {
        if (desc == R.string.air_condition_extend_lr) {

        } else if (desc == R.string.air_condition_extend_tb) {

        } else {

        }
    }

    /**
     * Sends 0 when the last sync saw the lock on and 1 otherwise, so each call toggles the state.
     */
    public void execLock(UIOperationResultCallback callBack) {
        if (isLock) {
            getUpDevice().execLock(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execLock(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    /**
     * Same toggle rule as execLock, based on the last synced isHealth.
     */
    public void execHealth(UIOperationResultCallback callBack) {
        if (isHealth) {
            getUpDevice().execHealth(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execHealth(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    /**
     * Same toggle rule as execLock, based on the last synced isElect.
     */
    public void execElectricHeat(UIOperationResultCallback callBack) {
        if (isElect) {
            getUpDevice().execElectricHeat(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execElectricHeat(1, new UpDeviceExecutionCallback(callBack));
        }
    }


    /**
     * onStart fires first when a callback is given, and type is passed to the device unchanged.
     */
    public void execTemperatureSetting(int type, UIOperationResultCallback callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        MultiLineChild airConditionor = getUpDevice();
        airConditionor.execTemperatureSetting(type, new UpDeviceExecutionCallback(callBack));
    }


    /**
     * Returns null when the base device is missing or is of another type. Callers that use the
     * result straight away therefore need a MultiLineChild device.
     */
    public MultiLineChild getUpDevice() {
        MultiLineChild airConditionor = null;
        UpLegacyDevice device = getDevice();
        if (device instanceof MultiLineChild) {
            airConditionor = (MultiLineChild) device;
        }
        return airConditionor;
    }

    /**
     * Returns the list itself, so isSelect changes made by syncDeviceData are visible to anyone
     * holding it.
     */
    public List<ItemButtonBean> getExtendList() {
        return extendList;
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }
}
