package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinetHaier;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * List card view model of the JC-366BPU1 wine cube. The cube speaks the Haier wine cabinet
 * protocol, so like WineCabinetVM it reads power, unit, real and target temperature from
 * WineCabinetHaier and sends power and temperature through it.
 */
public class WineCubeJC366BPU1VM extends AbsDeviceVM {

    private WineCabinetHaier mWineCube;
    private boolean mIsPower;
    private boolean mIsCelsius;
    private int mCurTemp;
    private int mSetTemp;

    public WineCubeJC366BPU1VM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        mIsCelsius = true;
        setDeviceIcon(R.drawable.ic_devicelist_winecabinet_online);
    }

    @Override
    protected void syncDeviceData() {
        if (mWineCube == null && getDevice() instanceof WineCabinetHaier) {
            mWineCube = (WineCabinetHaier) getDevice();
        }
        if (isOnline() && mWineCube != null) {
            mIsPower = mWineCube.isPowerOn();
            mIsCelsius = mWineCube.isCentGrade();
            mCurTemp = mWineCube.getRealTemperature();
            // As in WineCabinetVM, target readings of 100 or more are skipped.
            if (mWineCube.getmTargetTempShadow() < 100) {
                mSetTemp = mWineCube.getmTargetTempShadow();
            }
        }
    }

    public boolean isPower() {
        return mIsPower;
    }

    public boolean isCelsius() {
        return mIsCelsius;
    }

    public String getCurTemperature() {
        return String.valueOf(mCurTemp);
    }

    public String getSetTemperature() {
        return String.valueOf(mSetTemp);
    }

    /** Switches the power over; the callback gets the command result. */
    public void execPower(UpOperationCallback<UpStringResult> callback) {
        if (mWineCube != null) {
            mWineCube.execPowerOn(!mWineCube.isPowerOn(), callback == null ? this : callback);
        }
    }

    public void execTemperature(String temperature, UpOperationCallback<UpStringResult> callback) {
        if (mWineCube != null) {
            mWineCube.setTemperature(temperature, callback == null ? this : callback);
        }
    }
}
