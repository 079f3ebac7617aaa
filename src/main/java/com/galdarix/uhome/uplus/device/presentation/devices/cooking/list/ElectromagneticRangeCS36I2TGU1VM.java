/*
 * View model behind a two-zone electromagnetic range card. Each sync copies the left and right
 * on/off flags and the lock flag from the device. It turns power, temperature and time readings
 * into display strings, using "-/-" where the device reports no value. The lock also sets the LOCK
 * status while the range is running and disables the left switch. The left on/off command fires
 * the UI callback's start and then hands the request to the device.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.cooking.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class ElectromagneticRangeCS36I2TGU1VM extends AbsDeviceVM {
    private final static String TAG = ElectromagneticRangeCS36I2TGU1VM.class.getSimpleName();

    /**
     * Flags copied from the device by syncDeviceData; they stay false until a sync finds a device
     * of the expected type.
     */
    private boolean leftOnOff;
    private boolean rightOnOff;

    /**
     * Display strings are null before the first successful sync, then hold either the reading as
     * text or the "-/-" placeholder.
     */
    private String leftPower;
    private String rightPower;
    private String leftTem;
    private String rightTem;
    private String leftTime;
    private String rightTime;
    private boolean lock;

    // 空的字符串, 用于display
    private final String emptyStr = "-/-";

    public ElectromagneticRangeCS36I2TGU1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dev_detail_dhz);
    }

    @Override
    protected void syncDeviceData() {
        ElectromagneticRangeCS36I2TGU1CS36I2TGU1 range = this.getElectromagneticRange();
        // When the device is missing or of another type, every field keeps its previous value and
        // refreshResource is skipped.
        if (range != null) {
            leftOnOff = range.isLeftOnOff();
            rightOnOff = range.isRightOnOff();
            lock = range.isLock();

            // -1 from the device marks no reading: a left power of -1 shows "-/-", while 3 shows
            // "3".
            leftPower = (-1 == range.getLeftPower()) ? emptyStr : "" + range.getLeftPower();
            rightPower = (-1 == range.getRightPower()) ? emptyStr : "" + range.getRightPower();

            leftTem = (-1 == range.getLeftTem()) ? emptyStr : "" + range.getLeftTem();
            rightTem = (-1 == range.getRightTem()) ? emptyStr : "" + range.getRightTem();

            // Time uses the text "default" as its no-reading marker; any other value is
            // concatenated, so a null time would show as "null".
            leftTime = "default".equals(range.getLeftTime()) ? emptyStr : "" + range.getLeftTime();
            rightTime = "default".equals(range.getRightTime()) ? emptyStr : "" + range.getRightTime();

            refreshResource();
        }
    }

    public boolean isLock() {
      return lock;
    }

    @Override
    public void snycDeviceStatus() {
        super.snycDeviceStatus();
        // LOCK is applied on top of the base status only while running and locked; otherwise the
        // status set by the base call stands.
        if (null != getElectromagneticRange() && isRunning()){
            if (getElectromagneticRange().isLock())
                this.setStatus(Status.LOCK);
        }
    }

    private void refreshResource() {

    }

    public void execLeftOnOff(final boolean on, final UIOperationResultCallback callback) {
        if (callback != null) callback.onStart();
        // onStart fires before the command is sent; the UI callback, possibly null, is handed to
        // UpDeviceExecutionCallback for the device's reply.
        getElectromagneticRange().execLeftOnOff(on, true, new UpDeviceExecutionCallback(callback));
    }


    /**
     * Returns null when the base device is absent or not this range type, since instanceof is
     * false for both.
     */
    public ElectromagneticRangeCS36I2TGU1CS36I2TGU1 getElectromagneticRange() {
        ElectromagneticRangeCS36I2TGU1CS36I2TGU1 myDev = null;
        if (super.getDevice() instanceof ElectromagneticRangeCS36I2TGU1CS36I2TGU1) {
            myDev = (ElectromagneticRangeCS36I2TGU1CS36I2TGU1) super.getDevice();
        }
        return myDev;
    }




    public boolean isLeftOnOffEnable() {
        // Uses the lock cached at the last sync, so the left switch is disabled while offline or
        // locked.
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
