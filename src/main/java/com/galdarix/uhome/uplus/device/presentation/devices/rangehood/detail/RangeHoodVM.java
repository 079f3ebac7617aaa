/*
 * Holds the display state for a range hood detail screen: ItemButtonBean objects for power, speed,
 * light and delay, four speed menu entries, and flags read from the device. syncDeviceData copies
 * state from the device model returned by getRangeHood, then refreshResource derives enable and
 * select flags from it. init must have built the beans first, because both methods dereference
 * them. The exec methods send a toggled or chosen value to the device, wrapping the UI callback in
 * an UpDeviceExecutionCallback. They leave the local flags unchanged, so those only move on a
 * later sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.detail;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB.RangeHoodSpeedEnum;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 烟机的VM
 *
 */

public class RangeHoodVM extends AbsDeviceVM {

    //烟机挡位的VM
    private ItemButtonBean speedVMRs;
    /**
     * The speed entries are kept as separate fields so the sync switch can select one directly;
     * the same objects also sit in speedList.
     */
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMn;
    // 挡位显示的VM
    private ItemButtonBean speedVM;
    // 灯显示的VM
    private ItemButtonBean lightVM;
    // 延时的VM
    private ItemButtonBean delayVM;
    // 电源开启的VM
    private ItemButtonBean powerVM;
    // 挡位菜单的VM
    private List<ItemButtonBean> speedList;

    // 电源是否打开
    private boolean isPower;
    // 灯是否点亮
    private boolean isLightOn;
    // 是否延迟
    private boolean isDelayOn;
    // 当前档位状态
    private RangeHoodSpeedEnum curSpeedStatus;
    // 油烟等级文字的资源 id
    private int smokeString;
    /**
     * Captured at each sync and read by refreshResource; it is not reset when the device goes
     * offline later.
     */
    private boolean isOnline;

    public RangeHoodVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Returns the live list, whose objects the controller copies into its popup list.
     */
    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public ItemButtonBean getLightVM() {
        return lightVM;
    }

    public ItemButtonBean getDelayVM() {
        return delayVM;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public boolean isDelayOn() {
        return isDelayOn;
    }

    public int getSmokeString() {
        return smokeString;
    }

    public RangeHoodSpeedEnum getCurSpeedStatus() {
        return curSpeedStatus;
    }

    @Override
    protected void init() {
        // The entries are added in this order (soft, low, high, off), which is the order the
        // controller copies into its popup.
        speedList = new ArrayList<>();
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.device_speed_rs, R.drawable.icon_bg_blue_more);
        speedVMRs = new ItemButtonBean(R.string.device_speed_rs, R.drawable.device_speed_rs, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_ds, R.drawable.device_speed_ds, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_gs, R.drawable.device_speed_gs, R.drawable.icon_bg_gray);
        speedVMn = new ItemButtonBean(R.string.device_speed_no, R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.drawable.device_mode_zm, R.drawable.icon_bg_blue);
        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.drawable.device_mode_ys, R.drawable.icon_bg_blue);

        speedList.add(speedVMRs);
        speedList.add(speedVMd);
        speedList.add(speedVMg);
        speedList.add(speedVMn);
    }

    /**
     * When online, this copies all device state and selects at most one speed entry. When offline,
     * it keeps the previous power, light, delay and smoke values and selects only the off entry.
     */
    @Override
    protected void syncDeviceData() {
        // Returns null for a device of another class; the online branch dereferences it, so the
        // device is expected to be a RangeHoodCXW200C92TGB.
        RangeHoodCXW200C92TGB rangeHood = getRangeHood();
        isOnline = isOnline();
        if(isOnline) {
            isPower = rangeHood.isPowerOn();
            curSpeedStatus = rangeHood.getSpeedMode();
            isLightOn = rangeHood.isLight();
            isDelayOn = rangeHood.isDelay();
            smokeString = getLevel(rangeHood);

            // Clearing all the entries first keeps at most one selected; a speed outside the four
            // cases leaves none selected.
            for (ItemButtonBean itemButtonBean: speedList) {
                itemButtonBean.isSelect = false;
            }
            switch (curSpeedStatus) {
                case WIND_SPEED_SOFT:
                    speedVMRs.isSelect = true;
                    break;
                case WIND_SPEED_LOW:
                    speedVMd.isSelect = true;
                    break;
                case WIND_SPEED_HIGHT:
                    speedVMg.isSelect = true;
                    break;
                case WIND_SPEED_OFF:
                    speedVMn.isSelect = true;
                    break;
                default:
                    break;
            }

            if (curSpeedStatus == RangeHoodSpeedEnum.WIND_SPEED_OFF) {
                delayVM.isEnable = false;
            } else {
                delayVM.isEnable = true;
            }
        }else{
            // When offline, the menu shows off as selected while curSpeedStatus keeps its last
            // synced value, so the delay rule still sees the old speed.
            for (ItemButtonBean itemButtonBean: speedList) {
                itemButtonBean.isSelect = false;
            }
            speedVMn.isSelect = true;
        }
        // This runs on both branches and sets every enable flag from isOnline, isPower and the speed.
        refreshResource();
    }

    /**
     * For example, when online and powered with the speed at WIND_SPEED_OFF, power, speed and
     * light are enabled and selected, while delay is selected but not enabled. When offline, every
     * flag is false except powerVM.isSelect, which keeps the last synced isPower.
     */
    private void refreshResource() {
        powerVM.isEnable = isOnline;
        powerVM.isSelect = isPower;

        speedVM.isEnable = isOnline && isPower;
        speedVM.isSelect = isOnline&& isPower;

        lightVM.isEnable = isOnline && isPower;
        lightVM.isSelect  = isOnline && isPower;

        delayVM.isEnable = isOnline && isPower && curSpeedStatus != RangeHoodSpeedEnum.WIND_SPEED_OFF;
        delayVM.isSelect = isOnline && isPower;
    }

    /**
     * Yields null whenever the device is not a RangeHoodCXW200C92TGB; the exec methods call it
     * without a check.
     */
    public RangeHoodCXW200C92TGB getRangeHood() {
        RangeHoodCXW200C92TGB rangeHood = null;
        if(super.getDevice() instanceof RangeHoodCXW200C92TGB) {
            rangeHood = (RangeHoodCXW200C92TGB) super.getDevice();
        }
        return rangeHood;
    }

    /**
     * Only this command calls onStart itself. It sends the negation of the last synced isPower, so
     * the value sent stays the same until the next sync.
     */
    public void execPower(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getRangeHood().execPower(!isPower, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSpeed(RangeHoodSpeedEnum curSpeed, UIOperationResultCallback uiCallback) {
        getRangeHood().execSwitchSpeed(curSpeed, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execDelay(UIOperationResultCallback uiCallback) {
        getRangeHood().execDelay(!isDelayOn, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execLight(UIOperationResultCallback uiCallback) {
        getRangeHood().execLight(!isLightOn, new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * Maps the device smoke level to a string resource id; any other level returns 0.
     */
    public int getLevel(RangeHoodCXW200C92TGB rangeHoodCXW200C92TGB) {
        int resId = 0;
        switch (rangeHoodCXW200C92TGB.getSmokeLevel()) {
            case NULL:
                resId = R.string.device_smoke_0;
                break;
            case LOW:
                resId = R.string.device_smoke_1;
                break;
            case MID:
                resId = R.string.device_smoke_2;
                break;
            case HIGH:
                resId = R.string.device_smoke_3;
                break;
            default:
                break;
        }
        return resId;
    }
}
