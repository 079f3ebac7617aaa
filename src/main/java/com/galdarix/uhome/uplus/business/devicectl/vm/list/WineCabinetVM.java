/*
 * Shows a wine cabinet in the device list. `syncDeviceData` binds the device once as a
 * `WineCabinetHaier` and resets the light button to a disabled grey look. When online, it enables
 * the button, colours it blue if the light is on, and copies the real and target temperatures.
 * Light and temperature commands are sent with no callback and read the state from the last sync.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * 酒柜
 */

public class WineCabinetVM extends AbsDeviceVM {
    private ItemButtonBean modeFW;
    private WineCabinetHaier mWineCabinet;
    private int mCurrentTemp;
    /**
     * Keeps its previous value when the device's shadow target is 100 or more.
     */
    private int mTargetTemp;
    private boolean mIsLightOn;

    public WineCabinetVM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        modeFW = new ItemButtonBean(R.string.device_mode_fw, R.color.light_gray, R.drawable.device_mode_fw, R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.ic_devicelist_winecabinet_online);
    }

    @Override
    protected void syncDeviceData() {
        if (mWineCabinet == null) {
            if (getUpDevice() instanceof WineCabinetHaier) {
                // Bound only once; a device of another type leaves `mWineCabinet` null, so the
                // button stays disabled.
                mWineCabinet = (WineCabinetHaier) getUpDevice();
            }
        }

        // Reset first so an offline or unbound cabinet shows a grey, disabled button.
        resetVMState();

        if (isOnline() && mWineCabinet != null) {
            setDeviceIcon(R.drawable.ic_devicelist_winecabinet_online);
            modeFW.isEnable = true;
            mIsLightOn = mWineCabinet.isLightOn();
            mCurrentTemp = mWineCabinet.getRealTemperature();
            int temp = mWineCabinet.getmTargetTempShadow();
            // For example, a shadow value of 120 is ignored and the last accepted target stays
            // visible, while 8 is copied.
            if (temp < 100) {
                mTargetTemp  = temp;
            }
            modeFW.background = mIsLightOn ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            modeFW.textColor = mIsLightOn ?R.color.device_font_blue : R.color.light_gray;
        }
    }

    public ItemButtonBean getLight() {
        return modeFW;
    }

    public int getCurrentTemp() {
        return mCurrentTemp;
    }

    public int getTargetTemp() {
        return mTargetTemp;
    }

    /**
     * `mWineCabinet` is only set by `syncDeviceData`, so this needs an earlier sync with a
     * `WineCabinetHaier` device.
     */
    public void execTemperature(int temprature) {
        mWineCabinet.setTemperature(String.valueOf(temprature),null);
    }

    /**
     * The direction comes from `mIsLightOn` as of the last online sync, not from a fresh device
     * read.
     */
    public void execLights() {
        // 1 turns the light on, 0 turns it off
        if (!mIsLightOn) {
            mWineCabinet.execLights(1, null);
        } else {
            mWineCabinet.execLights(0, null);
        }
    }

    public int getTempTextColor() {
        return getStatus() == Status.OFFLINE ? R.color.light_gray : R.color.device_font_blue;
    }

    private void resetVMState() {
        modeFW.isEnable = false;
        modeFW.background = R.drawable.icon_bg_gray;
        modeFW.textColor = R.color.light_gray;
    }

    /**
     * Inclusive range, so 0 and 13 pass while -1 and 14 fail.
     */
    public boolean isValidTemperature(int temperature) {
        return temperature >= 0 && temperature <= 13;
    }
}
