/*
 * Backs a device-list card for an ST5 electric water heater by keeping a copy of the attached
 * logic device's state and sending commands to it. syncDeviceData first resets the power button
 * bean. Then, only when the device is online and of the ST5 type, it copies power, mode, alarm,
 * temperature and keep-warm state into the fields the getters return. execPower and
 * execTemperature look up the same device, send one command and, on success, follow it with
 * operate, whose result is only logged. The cached isPower decides which way execPower toggles, so
 * a toggle goes by the state of the last sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineST5;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.NumberConert;

public class ElectricHeaterST5VM extends AbsLogicVM {

    private static final String TAG = ElectricHeaterST5VM.class.getSimpleName();

    private boolean isPower;

    private boolean isFastHotOn;

    private boolean isBookStatusOn;

    private boolean isDisinfectOn;

    private boolean isAlarm;

    /**
     * Keep-warm state as reported by the device; null until the first online sync stores it.
     */
    private HeatElectricMachineST5.KeepHotStateEnum keepHotState;

    private String mRealTemp;
    private String targetTemp;

    private boolean isSmartWaterOn;

    /**
     * Power button state for the card, holding the enabled flag and the icon, rewritten on every
     * sync; syncDeviceData and resetDeviceData dereference it, so they rely on init having created
     * it.
     */
    private ItemButtonBean powerVM;

    public ElectricHeaterST5VM(DeviceInfo aDeviceInfo) {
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
        // off icon; only the bean is reset, so the status fields keep the values from the last
        // online sync.
        resetDeviceData();

        final HeatElectricMachineST5 robot = getRobotDevice();
        if (isOnline() && robot != null) {
            isPower = robot.isPower();
            isFastHotOn = robot.isFastHotOn();
            isBookStatusOn = robot.isBookStatusOn();
            isDisinfectOn = robot.isDisinfectOn();
            isAlarm = robot.isAlarmStatus();
            mRealTemp = robot.getCurTemp();
            targetTemp = robot.getTargetTemp();
            isSmartWaterOn = robot.isSmartWaterOn();
            keepHotState = robot.getKeepHotStateEnum();
            // The button is enabled only on this online path, and its icon follows the power flag
            // read just above.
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
     * Returns null both when no logic device is attached and when the attached one is not an ST5,
     * so every caller handles the two cases the same way.
     */
    private HeatElectricMachineST5 getRobotDevice() {
        HeatElectricMachineST5 device = null;
        final UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof HeatElectricMachineST5) {
            device = (HeatElectricMachineST5) logicDevice;
        }
        return device;
    }

    /**
     * Called only after a command has succeeded; function serves only to label the log line, and
     * the result of this follow-up call is logged without further handling.
     */
    private void operate(final String function) {
        final HeatElectricMachineST5 device = getRobotDevice();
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
     * Overload for callers that only need the toggle; the callback it passes ignores every result.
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
     * Asks for the opposite of the cached isPower, not a fresh device read. uiCallback.onResult is
     * called with OK only on success; on a failed result or a missing device it is not called, and
     * onStart is not called from here.
     */
    public void execPower(final UIOperationResultCallback uiCallback) {
        final HeatElectricMachineST5 device = getRobotDevice();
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
     * Converts the absolute target to the device's offset form and sends it; with no ST5 attached
     * it only logs an error, and on success operate follows.
     */
    public void execTemperature(String targetTemp) {
        final HeatElectricMachineST5 device = getRobotDevice();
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
			// Worked example: "50" is sent as "15" and "35" as "0"; a value below 35 such as "30"
			// becomes "-5".
			String censusTemp = "" + (NumberConert.parseInt(targetTemp) - 35); //下发相对于35℃的差值
            device.execTemperature(censusTemp, callback);
        }
    }

    public String getmRealTemp() {
        return mRealTemp;
    }

    /**
     * Setters change only the cached copy; the next online sync overwrites every field it reads
     * from the device.
     */
    public void setmRealTemp(String mRealTemp) {
        this.mRealTemp = mRealTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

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

    public boolean isSmartWaterOn() {
        return isSmartWaterOn;
    }

    public void setSmartWaterOn(boolean smartWaterOn) {
        isSmartWaterOn = smartWaterOn;
    }

    /**
     * May be null, because the field starts null and only an online sync fills it, so callers must
     * check before switching on it.
     */
    public HeatElectricMachineST5.KeepHotStateEnum getKeepHotState() {
        return keepHotState;
    }

    public void setKeepHotState(HeatElectricMachineST5.KeepHotStateEnum keepHotState) {
        this.keepHotState = keepHotState;
    }
}
