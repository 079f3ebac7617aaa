/*
 * Adapts a WineCabinetHaier device for the list card. syncDeviceData caches the device on its
 * first match and resets the light bean to a gray, disabled look. When the device is online, it
 * then colors the bean from the light state and copies the current and target temperatures. The
 * controller reads these through getters and calls the exec methods, which send commands without
 * result callbacks.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.list;

import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class WineCabinetVM extends AbsDeviceVM {

    private ItemButtonBean modeFW;
    private boolean mIsLightOn;

    private int mCurrentTemp;
    private int mTargetTemp;
    private WineCabinetHaier mWineCabinet;

    public WineCabinetVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        modeFW = new ItemButtonBean(R.string.device_mode_fw, R.color.light_gray, R.drawable.device_mode_fw,
                R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.ic_devicelist_winecabinet_online);
    }

    @Override
    protected void syncDeviceData() {
        // Cached only once; a different device object returned later does not replace it.
        if (mWineCabinet == null && getDevice() instanceof WineCabinetHaier) {
            mWineCabinet = (WineCabinetHaier) getDevice();
        }
        // Resetting first means an offline sync leaves the bean disabled and gray. The
        // temperatures and light flag keep their last values.
        resetVMState();
        if (isOnline() && mWineCabinet != null) {
            setDeviceIcon(R.drawable.ic_devicelist_winecabinet_online);
            modeFW.isEnable = true;
            mIsLightOn = mWineCabinet.isLightOn();
            mCurrentTemp = mWineCabinet.getRealTemperature();
            int targetTemp = mWineCabinet.getmTargetTempShadow();
            // A target of 100 or more is ignored and the previous target, 0 at first, is kept.
            if (targetTemp < 100) {
                mTargetTemp = targetTemp;
            }
            modeFW.background = (mIsLightOn ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray);
            modeFW.textColor = (mIsLightOn ? R.color.device_font_blue : R.color.light_gray);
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

    public void execTemperature(int temprature) {
        // The value is sent as text with a null callback, so no result comes back here.
        mWineCabinet.setTemperature(String.valueOf(temprature), null);
    }

    public void execLights() {
        // Toggles from the last synced flag: sends 1 when off and 0 when on.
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

    public boolean isValidTemperature(int epectTemp) {
        // Inclusive range of 0..13 on raw target values; the card displays them shifted by 5.
        return epectTemp >= 0 && epectTemp <= 13;
    }
}
