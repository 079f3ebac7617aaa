/*
 * Turns the state of a two-zone electromagnetic range into display strings and a lock status, and
 * sends the left zone's on/off command. syncDeviceData reads each zone's on/off, power,
 * temperature and time plus the lock flag from the typed device, mapping marker values to "-/-".
 * snycDeviceStatus raises the status to LOCK while the range is running and locked. getUpDevice
 * narrows the base device to the range type or null, and the getters return what the last sync
 * stored.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class ElectromagneticRangeCS36I2TGU1VM extends AbsDeviceVM {
    private static final String TAG = ElectromagneticRangeCS36I2TGU1VM.class.getSimpleName();

    private boolean leftOnOff;
    private boolean rightOnOff;
    private boolean lock;
    private String leftPower;
    private String rightPower;
    private String leftTem;
    private String rightTem;
    private String leftTime;
    private String rightTime;
    /**
     * Placeholder shown for any reading the device reports as unset.
     */
    private final String emptyStr = "-/-";

    public ElectromagneticRangeCS36I2TGU1VM(UpLegacyDevice upDevice) {
        // The no-argument base constructor is used, so init and setDevice are called here, icon
        // first and device second.
        super();
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detail_dhz);
    }

    @Override
    protected void syncDeviceData() {
        ElectromagneticRangeCS36I2TGU1CS36I2TGU1 upDevice = getUpDevice();
        if (null != upDevice) {
            leftOnOff = upDevice.isLeftOnOff();
            rightOnOff = upDevice.isRightOnOff();
            lock = upDevice.isLock();
            // -1 marks no value: a left power of 5 becomes "5", while -1 becomes "-/-". The two
            // times use the string "default" as that marker instead.
            leftPower = -1 == upDevice.getLeftPower() ? emptyStr : "" + upDevice.getLeftPower();
            rightPower = -1 == upDevice.getRightPower() ? emptyStr : "" + upDevice.getRightPower();
            leftTem = -1 == upDevice.getLeftTem() ? emptyStr : "" + upDevice.getLeftTem();
            rightTem = -1 == upDevice.getRightTem() ? emptyStr : "" + upDevice.getRightTem();
            leftTime = "default".equals(upDevice.getLeftTime()) ? emptyStr : "" + upDevice.getLeftTime();
            rightTime = "default".equals(upDevice.getRightTime()) ? emptyStr : "" + upDevice.getRightTime();
            refreshResource();
        }
    }

    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        // LOCK replaces the base status only while the range is both running and locked; otherwise
        // the status set by super stays.
        if (null != getUpDevice() && isRunning()) {
            if (getUpDevice().isLock()) {
                setStatus(Status.LOCK);
            }
        }
    }

    private void refreshResource() {
        // 根据业务开发自己实现
    }


    public void execLeftOnOff(boolean on, UIOperationResultCallback callback) {
        if (null != callback) callback.onStart();
        // onStart fires before the command is sent, and the same UI callback is wrapped in
        // UpDeviceExecutionCallback to receive the result.
        getUpDevice().execLeftOnOff(on, true, new UpDeviceExecutionCallback(callback));
    }


    @Override
    public ElectromagneticRangeCS36I2TGU1CS36I2TGU1 getUpDevice() {
        // Returns null when the bound device is another type, which is why syncDeviceData and
        // snycDeviceStatus check for null first.
        return super.getUpDevice() instanceof ElectromagneticRangeCS36I2TGU1CS36I2TGU1 ? ((ElectromagneticRangeCS36I2TGU1CS36I2TGU1) super.getUpDevice()) : null;
    }

    public boolean isLeftOnOffEnable() {
        // Uses the lock flag from the last sync, not a live read from the device.
        return isOnline() && !lock;
    }

    public String getLeftPower() {
        return leftPower;
    }

    public String getRightPower() {
        return rightPower;
    }

    public String getLeftTem() {
        return leftTem;
    }

    public String getRightTem() {
        return rightTem;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public String getRightTime() {
        return rightTime;
    }

    public boolean isLeftOnOff() {
        return leftOnOff;
    }

    public boolean isRightOnOff() {
        return rightOnOff;
    }



}
