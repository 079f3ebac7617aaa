/*
 * Backs the device-list card of a smart electric water heater, which the matching controller
 * reads. It keeps a copy of the attached logic device's state and sends commands to it.
 * syncDeviceData resets the power button bean, then copies power, mode, alarm, temperature and
 * keep-warm state only when the device is online and of the smart type. execPower toggles from the
 * cached power flag, and execTemperature sends the target string unchanged; each follows a
 * successful command with operate. isCanChangeTemp reads the device directly rather than the
 * cached fields, so its answer can differ from the last sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class ElectricHeaterSmartVM extends AbsLogicVM {

    private static final String TAG = ElectricHeaterSmartVM.class.getSimpleName();

    private boolean isPower;

    private boolean isFastHotOn;

    private boolean isBookStatusOn;

    private boolean isDisinfectOn;

    private boolean isAlarm;

    private String mRealTemp;
    private String targetTemp;

    /**
     * Null until the first online sync; the controller checks for null before switching on it.
     */
    private HeatElectricMachineSmart.KeepHotStateEnum keepHotState;

    /**
     * Power button state, created in init; syncDeviceData and resetDeviceData dereference it, so
     * they rely on init having run.
     */
    private ItemButtonBean powerVM;

    public ElectricHeaterSmartVM(DeviceInfo aDeviceInfo) {
        super(aDeviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.water_heater_icon);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // Resetting first means an offline or missing device leaves the button disabled with the
        // off icon; only the bean is reset, so the other fields keep the last online values.
        resetDeviceData();

        final HeatElectricMachineSmart robot = getRobotDevice();
        if (isOnline() && robot != null) {
            isPower = robot.isPower();
            isFastHotOn = robot.isFastHotOn();
            isBookStatusOn = robot.isBookStatusOn();
            isDisinfectOn = robot.isDisinfectOn();
            isAlarm = robot.isAlarmStatus();
            mRealTemp = robot.getCurTemp();
            targetTemp = robot.getTargetTemp();
            keepHotState = robot.getKeepHotStateEnum();
            // The button is enabled only on this online path, with an icon that matches the power
            // flag just read.
            powerVM.isEnable = true;
            if (isPower) {
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
        }
    }

    private void resetDeviceData() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * Returns null both when no logic device is attached and when it is not the smart type; every
     * caller here checks for null before use.
     */
    private HeatElectricMachineSmart getRobotDevice() {
        HeatElectricMachineSmart device = null;
        final UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof HeatElectricMachineSmart) {
            device = (HeatElectricMachineSmart) logicDevice;
        }
        return device;
    }

    /**
     * Called only after a command has succeeded; function serves only to label the log line, and
     * the follow-up result is logged with no other handling.
     */
    private void operate(final String function) {
        final HeatElectricMachineSmart device = getRobotDevice();
        if (device != null) {
            device.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    Log.logger().error(TAG, "operate['" + function + "']: " + upAttrAlarmResult);
                }
            });
        } else {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }

    /**
     * Overload used by the card's power tap; its callback ignores every result.
     */
    public void execPower() {
        execPower(new UIOperationResultCallback() {
            @Override
            public void onStart() {
                
            }

            @Override
            public void onResult(UIOperationResult result) {
                
            }
        });
    }

    /**
     * Asks for the opposite of the cached isPower from the last sync. uiCallback.onResult receives
     * OK only on success; on a failed result or a missing device it is not called.
     */
    public void execPower(final UIOperationResultCallback uiCallback) {
        final HeatElectricMachineSmart device = getRobotDevice();
        if (device == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execPower().");
        } else {
            UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    Log.logger().info(TAG, "execPower: " + upAttrAlarmResult);

                    if (upAttrAlarmResult.isSuccess()) {
                        uiCallback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, null));
                        operate("execPower");
                    }
                }
            };
            device.execPower(!isPower, callback);
        }
    }

    /**
     * The string is passed through unchanged, for example the "53" queued by the controller's
     * debounce message; with no smart device attached it only logs an error.
     */
    public void execTemperature(String targetTemp) {
        final HeatElectricMachineSmart device = getRobotDevice();
        if (device == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execTemperature().");
        } else {
            UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    Log.logger().info(TAG, "execTemperature: " + upAttrAlarmResult);

                    if (upAttrAlarmResult.isSuccess()) {
                        operate("execTemperature");
                    }
                }
            };
            // A successful result triggers operate, and a failed one is only logged by the
            // callback above.
            device.execTemperature(targetTemp, callback);
        }
    }

    public String getmRealTemp() {
        return mRealTemp;
    }

    public void setmRealTemp(String mRealTemp) {
        this.mRealTemp = mRealTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    /**
     * Setters change only the cached copy; the next online sync overwrites the fields it reads
     * from the device.
     */
    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public boolean isPower() {
        return isPower;
    }

    public void setPower(boolean power) {
        isPower = power;
    }

    public boolean isFastHotOn() {
        return isFastHotOn;
    }

    public void setFastHotOn(boolean fastHotOn) {
        isFastHotOn = fastHotOn;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public void setBookStatusOn(boolean bookStatusOn) {
        isBookStatusOn = bookStatusOn;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public void setDisinfectOn(boolean disinfectOn) {
        isDisinfectOn = disinfectOn;
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public HeatElectricMachineSmart.KeepHotStateEnum getKeepHotState() {
        return keepHotState;
    }

    public void setKeepHotState(HeatElectricMachineSmart.KeepHotStateEnum keepHotState) {
        this.keepHotState = keepHotState;
    }

    /**
     * 是否可改变温度
     */
    public boolean isCanChangeTemp() {
        // False when no smart device is attached; otherwise true only when isHasResn() is true and
        // both isDynamicStatus() and isHeatKeepStaus() are false. The controller enables the plus
        // and minus icons only when this returns false.
        boolean result = false;
        HeatElectricMachineSmart device = getRobotDevice();
        if (device == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execTemperature().");
        } else {
            if (device.isHasResn() && !device.isDynamicStatus() && !device.isHeatKeepStaus()) {
                result = true;
            }
        }
        return result;
    }
}
