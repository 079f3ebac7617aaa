/*
 * Turns the state of an AirCubeHaier into button beans and strings for its control page, and sends
 * the page's commands back to the device. init builds every bean once and files them into mode,
 * speed and extra lists, so it must run before syncDeviceData, which writes into those beans. Each
 * sync reads the device flags and readings, clears every selection and marks the beans that match
 * the reported mode and speed. refreshResource then derives enable and select states from the
 * flags. The exec methods take each toggle's direction from the flags cached at the last sync and
 * wrap the UI callback in an UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Aircube数据转换层 <br>
 */
public class AirMagicVM extends AbsDeviceVM {

    /**
     * Extras that execExtend can toggle; ANION has no bean in extendList and is reported only
     * through isAnion.
     */
    public enum ExtendEnum {
        SLEEP,
        LOCK,
        LIGHT,
        ANION,
    }

    // 模式
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMJh;
    private ItemButtonBean modeVMSmart;
    private ItemButtonBean modeVMJs;

    // 风速
    private ItemButtonBean speedVMqj;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMs;

    // 附加功能
    private ItemButtonBean extendVMSleep;
    private ItemButtonBean extendVMLock;
    private ItemButtonBean extendVMLight;

    /**
     * Summary buttons shown on the page; unlike the list beans, their enable and select states
     * come only from refreshResource.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;
    /**
     * Cached from isOnline() at each sync; refreshResource asks isOnline() again instead of
     * reading this copy.
     */
    private boolean isOnline;
    /**
     * Device flags copied at the last sync; the exec methods use them to pick the value each
     * toggle sends.
     */
    private boolean isPower;
    private boolean isSleep;
    private boolean isLock;
    private boolean isLight;
    private boolean isAnion;

    /**
     * Readings kept as the strings the device returns, null until the first sync.
     */
    private String pm2dot5;
    private String humidity;
    private String temperature;

    /**
     * The lists hold the same bean objects as the fields above, so clearing isSelect through a
     * list also clears it on the field.
     */
    private List<ItemButtonBean> extendList;
    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;

    public ItemButtonBean getModeVMJh() {
        return modeVMJh;
    }

    public ItemButtonBean getModeVMJs() {
        return modeVMJs;
    }

    public ItemButtonBean getModeVMCs() {
        return modeVMCs;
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

    /**
     * 电源
     */
    public boolean isPower() {
        return isPower;
    }

    /**
     * 睡眠
     */
    public boolean isSleep() {
        return isSleep;
    }

    /**
     * 童锁
     */
    public boolean isLock() {
        return isLock;
    }

    /**
     * 灯光
     */
    public boolean isLight() {
        return isLight;
    }

    public ItemButtonBean getExtendVMSleep() {
        return extendVMSleep;
    }

    public ItemButtonBean getExtendVMLock() {
        return extendVMLock;
    }

    public ItemButtonBean getExtendVMLight() {
        return extendVMLight;
    }

    public AirMagicVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        // Each list's insertion order below is the order its getter returns.
        extendList = new ArrayList<>();
        modeList = new ArrayList<>();
        speedList = new ArrayList<>();

        // 电源
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);

        // 模式
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.drawable.device_mode_sf, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMJh = new ItemButtonBean(R.string.device_mode_jh, R.drawable.device_mode_jh, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        modeVMJs = new ItemButtonBean(R.string.device_mode_js, R.drawable.device_mode_js, R.drawable.icon_bg_gray);
        // The mode list puts wet (Js) before smart, unlike the order in which the beans are
        // created.
        modeList.add(modeVMSf);
        modeList.add(modeVMCs);
        modeList.add(modeVMJh);
        modeList.add(modeVMJs);
        modeList.add(modeVMSmart);

        // 风速
        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);
        speedVMqj = new ItemButtonBean(R.string.device_speed_qj, R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_g, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.device_speed_z, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_d, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMs = new ItemButtonBean(R.string.device_speed_jy, R.drawable.device_speed_jy, R.drawable.icon_bg_gray);
        speedList.add(speedVMqj);
        speedList.add(speedVMg);
        speedList.add(speedVMz);
        speedList.add(speedVMd);
        speedList.add(speedVMs);

        // 附加功能
        extendVMSleep = new ItemButtonBean(R.string.air_magic_extend_sleep,
                R.drawable.air_magic_sleep_normal, R.drawable.air_magic_sleep_select);
        extendVMLock = new ItemButtonBean(R.string.air_magic_extend_lock,
                R.drawable.air_magic_lock_normal, R.drawable.air_magic_lock_select);
        extendVMLight = new ItemButtonBean(R.string.air_magic_extend_light,
                R.drawable.air_magic_light_normal, R.drawable.air_magic_light_select);
        extendList.add(extendVMSleep);
        extendList.add(extendVMLock);
        extendList.add(extendVMLight);
    }

    @Override
    protected void syncDeviceData() {
        AirCubeHaier upDevice = getUpDevice();
        isOnline = isOnline();
        isPower = upDevice.isPowerOn();
        isSleep = upDevice.isSleep();
        isLock = upDevice.isLock();
        isLight = upDevice.isLight();
        isAnion = upDevice.isAnion();
        humidity = upDevice.getHumidity();
        temperature = upDevice.getTemperature();
        pm2dot5 = upDevice.getPm2dot5();

        // 初始化模式状态
        for (ItemButtonBean itemButtonBean : modeList) {
            itemButtonBean.isSelect = false;
        }

        // 初始化风速状态
        for (ItemButtonBean itemButtonBean : speedList) {
            itemButtonBean.isSelect = false;
        }

        // 初始化扩展功能状态
        for (ItemButtonBean itemButtonBean : extendList) {
            itemButtonBean.isSelect = false;
        }

        // 同步模式状态
        switch (upDevice.getMode()) {
            case MODE_WIND:
                modeVMSf.isSelect = true;
                break;
            case MODE_DRY:
                modeVMCs.isSelect = true;
                break;
            case MODE_CLEAN:
                modeVMJh.isSelect = true;
                break;
            case MODE_WET:
                modeVMJs.isSelect = true;
                break;
            case MODE_SMART:
                modeVMSmart.isSelect = true;
                break;
            case MODE_CLEAN_DRY:
                modeVMCs.isSelect = true;
                modeVMJh.isSelect = true;
                break;
            case MODE_CLEAN_WET:
                modeVMJs.isSelect = true;
                modeVMJh.isSelect = true;
                break;
            default:
                break;
        }

        // 同步风速状态
        switch (upDevice.getSpeedEnum()) {
            case SPEED_STRONG:
                speedVMqj.isSelect = true;
                break;
            case SPEED_HIGH:
                speedVMg.isSelect = true;
                break;
            case SPEED_MID:
                speedVMz.isSelect = true;
                break;
            case SPEED_SLOW:
                speedVMd.isSelect = true;
                break;
            case SPEED_SILENT:
                speedVMs.isSelect = true;
                break;
            default:
                break;
        }

        // Runs last so the summary and extra beans reflect the flags just read, overriding the
        // clears above for the extra beans.
        refreshResource();
    }

    /**
     * Offline disables and deselects every bean here. Child lock disables everything except the
     * lock button itself, so the lock can still be released. Example: online, powered and locked
     * gives power, mode, speed, sleep and light disabled, mode and speed still selected, and lock
     * enabled and selected. With power off only the power button stays enabled, and not even that
     * while locked.
     */
    private void refreshResource() {
        powerVM.isEnable = !isLock && isOnline();
        powerVM.isSelect = isPower && isOnline();
        modeVM.isEnable = isPower && !isLock && isOnline();
        modeVM.isSelect = isPower && isOnline();
        speedVM.isEnable = isPower && !isLock && isOnline();
        speedVM.isSelect = isPower && isOnline();
        extendVMSleep.isEnable = !isLock && isPower && isOnline();
        extendVMSleep.isSelect = isSleep && isPower && isOnline();
        extendVMLock.isEnable = isPower && isOnline();
        extendVMLock.isSelect = isLock && isPower && isOnline();
        extendVMLight.isEnable = !isLock && isPower && isOnline();
        extendVMLight.isSelect = isLight && isPower && isOnline();
    }

    /**
     * 电源
     */
    public void execPower(UIOperationResultCallback callBack) {
        // onStart fires before the command is issued, so the UI can show progress while the device
        // answers through the wrapped callback.
        if (callBack != null) {
            callBack.onStart();
        }

        // The direction comes from the power flag of the last sync, so two taps before a new sync
        // both send the same value.
        if (isPower()) {
            getUpDevice().execPower(false, new UpDeviceExecutionCallback(callBack));
        } else {
            getUpDevice().execPower(true, new UpDeviceExecutionCallback(callBack));
        }
    }

    /**
     * 模式
     */
    public void execMode(AirCubeHaier.ModeEnum mode, UIOperationResultCallback callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        // The mode is passed through unchecked; the mode beans show the change only once a later
        // sync reads it from the device.
        getUpDevice().execMod(mode, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * 风速
     */
    public void execSpeed(AirCubeHaier.SpeedEnum speedEnum, UIOperationResultCallback callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        getUpDevice().execSpeed(speedEnum, new UpDeviceExecutionCallback(callBack));
    }

    /**
     * 扩展功能
     */
    public void execExtend(ExtendEnum extendEnum, UIOperationResultCallback callBack) {
        // Each toggle sends 0 when the cached flag is on and 1 when it is off, e.g. isSleep true
        // gives execSleep(0, ...).
        switch (extendEnum) {
            case SLEEP:
                if (isSleep) {
                    getUpDevice().execSleep(0, new UpDeviceExecutionCallback(callBack));
                } else {
                    getUpDevice().execSleep(1, new UpDeviceExecutionCallback(callBack));
                }
                break;
            case LOCK:
                if (isLock) {
                    getUpDevice().execChildLock(0, new UpDeviceExecutionCallback(callBack));
                } else {
                    getUpDevice().execChildLock(1, new UpDeviceExecutionCallback(callBack));
                }
                break;
            case LIGHT:
                if (isLight) {
                    getUpDevice().execLight(0, new UpDeviceExecutionCallback(callBack));
                } else {
                    getUpDevice().execLight(1, new UpDeviceExecutionCallback(callBack));
                }
                break;
            case ANION:
                if (isAnion) {
                    getUpDevice().execFulizi(0, new UpDeviceExecutionCallback(callBack));
                } else {
                    getUpDevice().execFulizi(1, new UpDeviceExecutionCallback(callBack));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null when there is no device or it is not an AirCubeHaier.
     */
    public AirCubeHaier getUpDevice() {
        UpLegacyDevice device = getDevice();
        if (device != null && device instanceof AirCubeHaier) {
            return (AirCubeHaier) device;
        }
        return null;
    }

    public List<ItemButtonBean> getExtendList() {
        return extendList;
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public boolean isAnion() {
        return isAnion;
    }

    /**
     * Overwrites the cached anion flag until the next sync reads it from the device again; until
     * then it decides the value the ANION toggle sends.
     */
    public void setIsAnion(boolean isAnion) {
        this.isAnion = isAnion;
    }

    /**
     * These getters return the values read at the last sync.
     */
    public String getPm2dot5() {
        return pm2dot5;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperature() {
        return temperature;
    }
}
