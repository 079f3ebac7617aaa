/*
 * Holds the state of the air conditioner detail screen as ItemButtonBean flags. init builds the
 * beans and groups them into the mode, speed and extend lists. syncDeviceData caches power, lock,
 * health, electric-heat and temperature readings from the AirConditionorMachine1 device and marks
 * the selected mode and speed. It then calls refreshResource, which derives enabled and selected
 * states from those cached flags. The exec methods send commands to the device, wrapping the UI
 * callback in an UpDeviceExecutionCallback. The toggle commands pick 1 or 0 from the flags cached
 * at the last sync, so they depend on syncDeviceData having run.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调详情页ViewModel
 */

public class AirConditionVM extends AbsDeviceVM {

    //根据設備的連接狀態,設備的數據

    private ItemButtonBean powerVM;

    //支持的mode類型
    private ItemButtonBean modeVM;
    /**
     * Each mode bean is also an element of modeList. After a sync, at most one of them is
     * selected.
     */
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMSmart;
    //speed
    private ItemButtonBean speedVM;
    /**
     * The switch in syncDeviceData maps these beans to high, middle, slow and auto speed, in that
     * order.
     */
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;
    //extend
    private ItemButtonBean lockVM;
    private ItemButtonBean healthVM;
    private ItemButtonBean electricheatVM;

    /**
     * This is a snapshot taken in syncDeviceData. refreshResource reads it, not the live state, so
     * both branches of a sync see one value.
     */
    private boolean isOnline;
    //power
    private boolean isPower;
    //lock
    private boolean isLock;

    private boolean isHealth;

    private boolean isElect;
    //溫度
    private String temprature;
    //真實溫度
    private String realTemp;



    //模式列表
    private List<ItemButtonBean> modeList;
    //風速列表
    private List<ItemButtonBean> speedList;
    //extend列表
    private List<ItemButtonBean> extendList;
    //extend項對應的文字ResId
    private int[] extendStringResIdList;

    public AirConditionVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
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

    @Override
    protected void init() {
        // The lists are created fresh here, so init must run before syncDeviceData iterates them.
        extendList = new ArrayList<>();
        modeList = new ArrayList<>();
        speedList = new ArrayList<>();
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        // modeVM and speedVM are summary buttons kept outside the lists. Only refreshResource sets
        // their state.
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot, R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        modeList.add(modeVMHot);
        modeList.add(modeVMCool);
        modeList.add(modeVMCs);
        modeList.add(modeVMSf);
        modeList.add(modeVMSmart);

        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.device_speed_a, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);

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
        // This is a parallel array: index i is the label of extendList item i (lock, health,
        // electric heat).
        extendStringResIdList = new int[]{R.string.air_condition_extend_lock, R.string.air_condition_extend_health, R.string.air_condition_extend_elect};

    }

    public int[] getExtendStringResIdList() {

        return extendStringResIdList;
    }

    @Override
    protected void syncDeviceData() {
        AirConditionorMachine1 upDevice = (AirConditionorMachine1) getUpDevice();
        // The online state is stored in the field so refreshResource uses this exact reading.
        isOnline = isOnline();

        if (isOnline) {
            isPower = upDevice.isPower();
            isLock = upDevice.isLock();
            isHealth = upDevice.isHealth();
            isElect = upDevice.isElect();
            // The setpoint is kept as text, so a reading of 26 becomes "26". realTemp below holds
            // the measured temperature the same way.
            temprature = String.valueOf(upDevice.getSettingTemperature());

            realTemp = String.valueOf(upDevice.getTemperature());
            // Every selection is cleared before one is set, so no earlier mode or speed stays
            // marked.
            for (ItemButtonBean modelBean : modeList) {
                modelBean.isSelect = false;
            }
            for (ItemButtonBean item : speedList) {
                item.isSelect = false;
            }
            // Extend beans are reset as well, though refreshResource recomputes their isSelect
            // from the cached flags.
            for (ItemButtonBean item : extendList) {
                item.isSelect = false;
            }
            // No case is given for other mode values. Such a mode leaves every mode bean
            // unselected, and the speed switch below behaves the same way.
            switch (upDevice.getMode()) {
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
            }
            switch (upDevice.getSpeedEnum()) {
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
            }

        } else {
            // When offline, earlier flags are kept. Only cool mode and slow speed are marked, and
            // refreshResource then disables every item.
            for (ItemButtonBean modelBean : modeList) {
                modelBean.isSelect = false;
            }
            for (ItemButtonBean item : speedList) {
                item.isSelect = false;
            }
            modeVMCool.isSelect = true;
            speedVMd.isSelect = true;

        }
        // This runs in both branches, after every flag the derived states depend on has been set.
        refreshResource();

    }

    private void refreshResource() {
        // Every item requires online. Lock disables power, mode, speed, health and electric heat.
        // All except power also require power on. The lock item is enabled while powered and
        // online, and selected only while also locked.
        powerVM.isEnable = (!isLock&&isOnline);
        powerVM.isSelect = (isPower&&isOnline);
        modeVM.isEnable = (isPower && !isLock&&isOnline);
        modeVM.isSelect = (isPower&&isOnline);
        speedVM.isEnable = (isPower && !isLock&&isOnline);
        speedVM.isSelect = (isPower&&isOnline);
        // Worked case: online, powered and locked. Power is disabled but selected, mode and speed
        // are disabled but selected, lock is enabled and selected, and health and electric heat
        // are disabled.
        lockVM.isEnable = (isPower&&isOnline);
        lockVM.isSelect = (isLock && isPower&&isOnline);
        healthVM.isEnable = (isPower && !isLock&&isOnline);
        healthVM.isSelect = (isHealth && isPower&&isOnline);
        electricheatVM.isEnable = (isPower && !isLock&&isOnline);
        electricheatVM.isSelect = (isElect && isPower&&isOnline);
    }

    /**
     * 开关电源
     *
     * @param callBack
     */
    public void execPower(UIOperationResultCallback callBack) {
        // onStart is called before the command is sent, and only when a callback is given.
        if (callBack != null) {
            callBack.onStart();
        }
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        // The toggle reads the device's own isPower, not the cached field. If the device reports
        // on, false is sent.
        airConditionor.execPower(!airConditionor.isPower(), new UpDeviceExecutionCallback(callBack));
    }


    /**
     * 执行模式
     *
     * @param mode
     */
    public void execMode(AirConditionorMachine1.ModeEnum mode, UIOperationResultCallback callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        AirConditionorMachine1 e = (AirConditionorMachine1) getUpDevice();
        // The enum is passed to the device unchanged.
        e.execMode(mode, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * 执行风速
     *
     * @param speed
     * @param callBack
     */
    public void execSpeed(int speed, UIOperationResultCallback callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        AirConditionorMachine1 e = (AirConditionorMachine1) getUpDevice();
        // The speed value is forwarded as given, with no range check in this class.
        e.execSpeed(speed, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * 执行扫风
     *
     * @param swipe
     */
    public void execSwipe(int swipe, UIOperationResultCallback callBack) {
        if (swipe == R.string.air_condition_extend_lr) {

        } else if (swipe == R.string.air_condition_extend_tb) {

        }
        // TODO: 待处理扫风

    }

    /**
     * 执行锁定
     *
     * @param callBack
     */
    public void execLock(UIOperationResultCallback callBack) {
        // Toggles using isLock from the last sync: a locked state sends 0 and an unlocked state
        // sends 1.
        if (isLock) {
            ((AirConditionorMachine1) getUpDevice()).execLock(0, new UpDeviceExecutionCallback(callBack));
        } else {
            ((AirConditionorMachine1) getUpDevice()).execLock(1, new UpDeviceExecutionCallback(callBack));
        }

    }

    /**
     * 执行健康
     *
     * @param callBack
     */
    public void execHealth(UIOperationResultCallback callBack) {
        // Like execLock, this sends 0 when health was on at the last sync and 1 otherwise.
        if (isHealth) {
            ((AirConditionorMachine1) getUpDevice()).execHealth(0, new UpDeviceExecutionCallback(callBack));
        } else {
            ((AirConditionorMachine1) getUpDevice()).execHealth(1, new UpDeviceExecutionCallback(callBack));
        }

    }

    /**
     * 执行辅助电热
     *
     * @param callBack
     */
    public void execElectricHeat(UIOperationResultCallback callBack) {
        // This sends 0 when electric heat was on at the last sync and 1 otherwise.
        if (isElect) {
            ((AirConditionorMachine1) getUpDevice()).execElectricHeat(0, new UpDeviceExecutionCallback(callBack));
        } else {
            ((AirConditionorMachine1) getUpDevice()).execElectricHeat(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    /**
     * 執行設定溫度
     *
     * @param tem
     * @param callBack
     */
    public void execTemperatureSetting(int tem, UIOperationResultCallback callBack) {
        // The temperature goes to the device unchanged. No bounds are checked in this class.
        if (callBack != null) {
            callBack.onStart();
        }
        ((AirConditionorMachine1) getUpDevice()).execTemperatureSetting(tem, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * 獲取業務sdk的空調設備對象
     *
     * @return
     */
    public AirConditionorMachine1 getUpDevice() {
        // Returns null when the base device is not an AirConditionorMachine1. Callers in this
        // class use the result without a null check.
        AirConditionorMachine1 conditionorMachine1 = null;
        UpLegacyDevice dUpDevice = getDevice();
        if (dUpDevice instanceof AirConditionorMachine1) {
            conditionorMachine1 = (AirConditionorMachine1) dUpDevice;
        }
        return conditionorMachine1;
    }

    public List<ItemButtonBean> getExtendList() {
        // Returns the same list instance that syncDeviceData updates in place, until init replaces
        // it.
        return extendList;
    }


    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }
}
