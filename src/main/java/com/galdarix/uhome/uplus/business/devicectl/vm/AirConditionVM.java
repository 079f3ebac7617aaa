/*
 * Drives an air-conditioner control screen. init builds one button bean per control and groups
 * them into mode, speed and extend lists. Each base-class refresh calls syncDeviceData, which
 * copies the unit's power, lock, health, electric-heat and temperature values into fields and
 * marks at most one mode and one speed. refreshResource then derives every button's enabled and
 * selected flags from those fields. The exec methods forward user commands to the device, wrapping
 * the UI callback in UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class AirConditionVM extends AbsDeviceVM {

    /**
     * 电源按钮
     */
    private ItemButtonBean powerVM;
    /**
     * 模式按钮
     */
    private ItemButtonBean modeVM;
    /**
     * 风速按钮
     */
    private ItemButtonBean speedVM;
    /**
     * 健康按钮
     */
    private ItemButtonBean healthVM;
    /**
     * 电加热按钮
     */
    private ItemButtonBean electricheatVM;
    /**
     * 童锁按钮
     */
    private ItemButtonBean lockVM;
    /**
     * 模式图标 制热
     */
    private ItemButtonBean modeVMHot;
    /**
     * 模式图标 制冷
     */
    private ItemButtonBean modeVMCool;
    /**
     * 模式图标 除湿
     */
    private ItemButtonBean modeVMCs;
    /**
     * 模式图标 舒风
     */
    private ItemButtonBean modeVMSf;
    /**
     * 模式图标 智能
     */
    private ItemButtonBean modeVMSmart;
    /**
     * 风速
     */
    private ItemButtonBean speedVMg;
    /**
     * Selected for MODE_SPEED_MIDDLE, MODE_SPEED_SLOW and MODE_SPEED_AUTO respectively in
     * syncDeviceData.
     */
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;

    /**
     * 定时按钮
     */
    private ItemButtonBean timerVM;
    /**
     * 空调是否开启 关闭 可操作
     */
    private boolean isPower;
    /**
     * 是否锁定 不可操作
     */
    private boolean isLock;
    /**
     * 是否在线 不可操作
     */
    private boolean isOnline;
    /**
     * 是否健康模式 可操作
     */
    private boolean isHealth;
    /**
     * 是否电加热 可操作
     */
    private boolean isElect;
    /**
     * 扩展
     */
    private List<ItemButtonBean> extendList;
    /**
     * 模式
     */
    private List<ItemButtonBean> modeList;
    /**
     * 风速
     */
    private List<ItemButtonBean> speedList;

    /**
     * Setting and measured temperatures as strings, refreshed only while online; offline they keep
     * the last values.
     */
    private String temprature;
    private String realTemp;


    /**
     * Uses the base no-argument constructor. init must precede setDevice because attaching
     * triggers syncDeviceData, which dereferences the beans.
     */
    public AirConditionVM(UpLegacyDevice device) {
        init();
        setDevice(device);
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

    @Override
    protected void init() {
        // List order fixes display order: modes hot, cool, cs, sf, smart; speeds g, z, d, a;
        // extras lock, health, electric heat.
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

        lockVM = new ItemButtonBean(R.string.air_condition_extend_lock,
                R.drawable.air_condition_lock_normla, R.drawable.air_condition_lock_select);
        healthVM = new ItemButtonBean(R.string.air_condition_extend_health,
                R.drawable.air_condition_health_normal, R.drawable.air_condition_health_select);
        electricheatVM = new ItemButtonBean(R.string.air_condition_extend_elect,
                R.drawable.air_condition_elect_normal, R.drawable.air_condition_elect_select);
        extendList.add(lockVM);
        extendList.add(healthVM);
        extendList.add(electricheatVM);
        // Labels line up with extendList index for index.
        this.extendStringResIdList = new int[]{R.string.air_condition_extend_lock, R.string.air_condition_extend_health, R.string.air_condition_extend_elect};
    }


    public int[] getExtendStringResIdList() {
        return extendStringResIdList;
    }

    private int[] extendStringResIdList;

    @Override
    protected void syncDeviceData() {
        AirConditionorMachine1 airConditionorMachin = getUpDevice();
        // Cached so refreshResource can mask every flag with it.
        this.isOnline = isOnline();
        if (isOnline) {
            isPower = airConditionorMachin.isPower();
            isLock = airConditionorMachin.isLock();
            isHealth = airConditionorMachin.isHealth();
            isElect = airConditionorMachin.isElect();
            temprature = String.valueOf(airConditionorMachin.getSettingTemperature());
            realTemp = String.valueOf(airConditionorMachin.getTemperature());
            // Clearing every list first guarantees at most one mode and one speed end up selected.
            // Extend selections cleared here are set again in refreshResource.
            for (ItemButtonBean buttonBean : modeList) {
                buttonBean.isSelect = false;
            }
            for (ItemButtonBean buttonBean : speedList) {
                buttonBean.isSelect = false;
            }
            for (ItemButtonBean buttonBean : extendList) {
                buttonBean.isSelect = false;
            }
            // With no default branch, a mode outside these five leaves no mode button selected.
            // MODE_WIND maps to the sf button and MODE_COMFORT to the smart one.
            switch (airConditionorMachin.getMode()) {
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
            switch (airConditionorMachin.getSpeedEnum()) {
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
            // Offline shows cool mode and slow speed as placeholders. Extend buttons aren't
            // touched here because refreshResource deselects them when isOnline is false. isPower
            // and the other flags keep their last values, masked by isOnline.
            for (ItemButtonBean buttonBean : modeList) {
                buttonBean.isSelect = false;
            }
            for (ItemButtonBean buttonBean : speedList) {
                buttonBean.isSelect = false;
            }
            modeVMCool.isSelect = true;
            speedVMd.isSelect = true;
        }
        refreshResource();

    }

    /**
     * Offline disables and deselects everything. Lock is enabled while powered, selected while locked.
     * The other function buttons need power and no lock, and power needs no lock.
     */
    private void refreshResource() {
        // Example: online, powered and locked gives power disabled but selected, lock enabled and
        // selected, and mode, speed, health and electric heat disabled. Mode and speed still show
        // as selected because their selection ignores the lock.
        powerVM.isEnable = !isLock && isOnline;
        powerVM.isSelect = isPower && isOnline;
        modeVM.isEnable = isPower && !isLock && isOnline;
        modeVM.isSelect = isPower && isOnline;
        speedVM.isEnable = isPower && !isLock && isOnline;
        speedVM.isSelect = isPower && isOnline;
        lockVM.isEnable = isPower && isOnline;
        lockVM.isSelect = isLock && isPower && isOnline;
        healthVM.isEnable = isPower && !isLock && isOnline;
        healthVM.isSelect = isHealth && isPower && isOnline;
        electricheatVM.isEnable = isPower && !isLock && isOnline;
        electricheatVM.isSelect = isElect && isPower && isOnline;
    }

    /**
     * Reads the device's live power state and sends its opposite, whereas the lock, health and
     * heat toggles use the flags cached at the last sync.
     */
    public void execPower(final UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) getDevice();
        airConditionor.execPower(!airConditionor.isPower(), new UpDeviceExecutionCallback(callBack));
    }

    /**
     * onStart fires before the command is sent; speed and temperature setting follow the same
     * pattern.
     */
    public void execMode(AirConditionorMachine1.ModeEnum mode, final UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        getUpDevice().execMode(mode, new UpDeviceExecutionCallback(callBack));
    }

    public void execSpeed(int speed, final UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        getUpDevice().execSpeed(speed, new UpDeviceExecutionCallback(callBack));
    }

    public void execSwipe(int swipe, final UIOperationResultCallback callBack) {
        switch (swipe) {
            default:
                return;
        }
    }

    /**
     * Sends 0 when the cached flag says on and 1 otherwise, so the value sent depends on the last
     * sync rather than the device's current state. onStart is not called by this toggle or the
     * health and heat toggles.
     */
    public void execLock(final UIOperationResultCallback callBack) {
        if (isLock) {
            getUpDevice().execLock(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execLock(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    public void execHealth(final UIOperationResultCallback callBack) {
        if (isHealth) {
            getUpDevice().execHealth(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execHealth(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    public void execElectricHeat(final UIOperationResultCallback callBack) {
        if (isElect) {
            getUpDevice().execElectricHeat(0, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execElectricHeat(1, new UpDeviceExecutionCallback(callBack));
        }
    }

    /**
     * The value goes to the device as given.
     */
    public void execTemperatureSetting(int temp, final UIOperationResultCallback callBack) {
        if (null != callBack) {
            callBack.onStart();
        }
        getUpDevice().execTemperatureSetting(temp, new UpDeviceExecutionCallback(callBack));
    }

    public String getRealTemp() {
        return realTemp;
    }

    /**
     * Narrows the return type and returns null, rather than throwing, when the attached device is
     * another type, unlike AbsLogicVM.getLogicDevice.
     */
    @Override
    public AirConditionorMachine1 getUpDevice() {
        AirConditionorMachine1 device = null;
        UpLegacyDevice upDevice = getDevice();
        if (upDevice instanceof AirConditionorMachine1) {
            device = (AirConditionorMachine1) upDevice;
        }
        return device;
    }

    /**
     * Returns the live list, so callers see the same beans that syncDeviceData updates and can
     * change them.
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
