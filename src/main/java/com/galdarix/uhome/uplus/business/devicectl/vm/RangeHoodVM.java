/*
 * Turns a range hood device into button models for a control screen. init builds the power, speed,
 * light and delay buttons, plus four speed choices kept in speedList. syncDeviceData reads power,
 * speed, light, delay and smoke level from the device while it is online, marks the matching speed
 * choice, and then calls refreshResource to set each button's enable and select flags. The exec
 * methods send toggles based on the cached flags, so they act on whatever syncDeviceData last
 * read.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class RangeHoodVM extends AbsDeviceVM {

    private boolean isOnline;
    private boolean isPower;
    private boolean isLightOn;
    private boolean isDelayOn;
    /**
     * Holds a string resource id chosen by getLevel, not text; it is 0 when the smoke level
     * matches none of the four handled cases.
     */
    private int smokeString;
    /**
     * Updated only while online; when the device goes offline it keeps the last speed read.
     */
    private RangeHoodCXW200C92TGB.RangeHoodSpeedEnum curSpeedStatus;

    private ItemButtonBean powerVM;
    private ItemButtonBean speedVM;
    private ItemButtonBean speedVMRs;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMn;
    private ItemButtonBean lightVM;
    private ItemButtonBean delayVM;

    /**
     * Ordered soft, low, high, off as added in init; syncDeviceData clears every entry's select
     * flag before marking one.
     */
    private List<ItemButtonBean> speedList;

    public RangeHoodVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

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

    public RangeHoodCXW200C92TGB.RangeHoodSpeedEnum getCurSpeedStatus() {
        return curSpeedStatus;
    }

    @Override
    protected void init() {
        // syncDeviceData and refreshResource write into these beans without null checks, so init
        // must have created them before any sync.
        speedList = new ArrayList<ItemButtonBean>();

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on,
                R.drawable.device_power_off);
        speedVM = new ItemButtonBean(R.string.device_speed, R.drawable.device_speed_rs,
                R.drawable.icon_bg_blue_more);
        speedVMRs = new ItemButtonBean(R.string.device_speed_rs, R.drawable.device_speed_rs,
                R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_ds, R.drawable.device_speed_ds,
                R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_gs, R.drawable.device_speed_gs,
                R.drawable.icon_bg_gray);
        speedVMn = new ItemButtonBean(R.string.device_speed_no, R.drawable.device_speed_close,
                R.drawable.icon_bg_gray);
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.drawable.device_mode_zm,
                R.drawable.icon_bg_blue);
        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.drawable.device_mode_ys,
                R.drawable.icon_bg_blue);

        speedList.add(speedVMRs);
        speedList.add(speedVMd);
        speedList.add(speedVMg);
        speedList.add(speedVMn);
    }

    @Override
    protected void syncDeviceData() {
        final RangeHoodCXW200C92TGB rangeHoodCXW200C92TGB = getUpDevice();
        // Offline leaves isPower, isLightOn and isDelayOn at their last values; refreshResource
        // masks most of them with isOnline, but the power button's select flag still uses the
        // cached isPower.
        isOnline = isOnline();
        if (isOnline) {
            isPower = rangeHoodCXW200C92TGB.isPowerOn();
            curSpeedStatus = rangeHoodCXW200C92TGB.getSpeedMode();
            isLightOn = rangeHoodCXW200C92TGB.isLight();
            isDelayOn = rangeHoodCXW200C92TGB.isDelay();
            smokeString = getLevel(rangeHoodCXW200C92TGB);

            // Clearing first keeps at most one speed choice selected; a speed value not covered by
            // the switch leaves all four unselected.
            for (ItemButtonBean speed : speedList) {
                speed.isSelect = false;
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
            }
        } else {
            // While offline the off choice is shown as selected, whatever speed was last read.
            for (ItemButtonBean speed : speedList) {
                speed.isSelect = false;
            }
            speedVMn.isSelect = true;
        }
        refreshResource();
    }


    /**
     * Speed, light and delay are enabled and selected together only when online and powered; for
     * example, online with power off gives false for all six flags, while the power button stays
     * enabled.
     */
    private void refreshResource() {
        powerVM.isEnable = isOnline;
        powerVM.isSelect = isPower;
        speedVM.isEnable = isOnline && isPower;
        speedVM.isSelect = isOnline && isPower;
        lightVM.isEnable = isOnline && isPower;
        lightVM.isSelect = isOnline && isPower;
        delayVM.isEnable = isOnline && isPower;
        delayVM.isSelect = isOnline && isPower;
    }

    @Override
    public RangeHoodCXW200C92TGB getUpDevice() {
        // Yields null when the device is not this range hood type; the exec methods call through
        // the result directly.
        return (super.getUpDevice() instanceof RangeHoodCXW200C92TGB) ?
                (RangeHoodCXW200C92TGB) super.getUpDevice() : null;
    }

    /**
     * Sends the opposite of the cached power state; only this method signals onStart before
     * sending.
     */
    public void execPower(final UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execPower(!isPower,
                new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * Forwards the chosen speed unchanged, without calling onStart.
     */
    public void execSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum rangeHoodSpeedEnum, final UIOperationResultCallback uiCallback) {

        getUpDevice().execSwitchSpeed(rangeHoodSpeedEnum,
                new UpDeviceExecutionCallback(uiCallback));
    }

    public void execDelay(final UIOperationResultCallback uiCallback) {

        // Toggles delay from the cached isDelayOn, so a stale cache sends the same state the
        // device already has.
        getUpDevice().execDelay(!isDelayOn,
                new UpDeviceExecutionCallback(uiCallback));
    }

    public void execLight(final UIOperationResultCallback uiCallback) {

        getUpDevice().execLight(!isLightOn,
                new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * Maps NULL, LOW, MID and HIGH to the smoke_0 to smoke_3 string ids in that order; any other
     * level returns 0.
     */
    public int getLevel(RangeHoodCXW200C92TGB rangeHoodCXW200C92TGB) {
        int smoke = 0;
        switch (rangeHoodCXW200C92TGB.getSmokeLevel()) {
            case NULL:
                smoke = R.string.device_smoke_0;
                break;
            case LOW:
                smoke = R.string.device_smoke_1;
                break;
            case MID:
                smoke = R.string.device_smoke_2;
                break;
            case HIGH:
                smoke = R.string.device_smoke_3;
                break;
            default:
                break;
        }
        return smoke;
    }
}
