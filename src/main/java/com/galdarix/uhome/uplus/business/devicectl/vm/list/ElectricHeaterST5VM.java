/*
 * Holds the list-row state for an ST5 electric water heater reached through the logic device that
 * AbsLogicVM supplies. That device is fetched and type-checked on every call rather than cached.
 * syncDeviceData resets the power button, then, only when online with a matching device, copies
 * power, mode, alarm, temperature, smart-water and keep-hot values and sets the power button to
 * match. On a successful power or temperature command, a follow-up operate call is issued, and for
 * power the UI callback is told OK first. The public setters overwrite fields that the next online
 * sync replaces again.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineST5;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;
import com.galdarix.uhome.uplus.util.NumberConert;

public class ElectricHeaterST5VM extends AbsLogicVM {
    private final static String TAG = ElectricHeaterST5VM.class.getSimpleName();

    //设备资源
    private boolean isPower = false;
    private String mRealTemp;
    private String targetTemp;
    private boolean isFastHotOn = false;
    private boolean isBookStatusOn = false;//预约状态
    private boolean isDisinfectOn = false;//消毒状态
    private boolean isAlarm = false;
    private ItemButtonBean powerVM;
    private boolean isSmartWaterOn;
    /**
     * Stays null until the first online sync with a matching device.
     */
    private HeatElectricMachineST5.KeepHotStateEnum keepHotState;


    public ElectricHeaterST5VM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        // UI图标初始化
        setDeviceIcon(R.drawable.water_heater_icon);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        // Offline, the button shows disabled with the off icon. The state fields keep values from
        // the last online sync or from the setters.
        resetDeviceData();
        HeatElectricMachineST5 robot = getRobotDevice();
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
            powerVM.isEnable = true;
            if (isPower) {
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
        }
    }

    /**
     * 重置UI资源
     */
    private void resetDeviceData() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * Returns null when there is no logic device or it is of another type. Every caller checks for
     * this and only logs when it is null.
     */
    private HeatElectricMachineST5 getRobotDevice() {
        HeatElectricMachineST5 robot = null;
        UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof HeatElectricMachineST5) {
            robot = (HeatElectricMachineST5) logicDevice;
        }
        return robot;
    }

    /**
     * 执行操作
     *
     * @param function 操作名称
     */
    private void operate(final String function) {
        // Issued only after a successful power or temperature command. Its result is only logged,
        // at error level with the function name, and nothing reaches the UI.
        HeatElectricMachineST5 robot = getRobotDevice();
        if (robot != null) {
            robot.operate(new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.e(TAG, "operate['" + function + "']: " + result);
                }
            });
        } else {
            Log.e(TAG, "UpLogicDevice is missing. Abort operate().");
        }
    }


    /**
     * Convenience overload that passes a callback whose methods do nothing, for callers that do
     * not need the result.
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
     * Sends the opposite of the last synced isPower. The UI callback hears only about success:
     * when the command fails or the robot is missing it is never called, and onStart is not called
     * here at all.
     */
    public void execPower(final UIOperationResultCallback uiCallback) {
        HeatElectricMachineST5 robot = getRobotDevice();
        if (robot == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execPower().");
        } else {
            UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.i(TAG, "execPower: " + result);
                    // The UI gets OK before operate is even issued, so operate's own outcome never
                    // affects what the UI sees.
                    if (result.isSuccess()) {
                        uiCallback.onResult(new UIOperationResult(UIOperationResult.ResultStatus.OK, null));
                        operate("execPower");
                    }
                }
            };

            robot.execPower(!isPower, callback);
        }
    }

    /**
     * There is no UI callback here, so callers learn nothing of the outcome beyond the log.
     */
    public void execTemperature(String targetTemp) {
        HeatElectricMachineST5 robot = getRobotDevice();
        if (robot == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execTemperature().");
        } else {
            UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.i(TAG, "execTemperature: " + result);
                    if (result.isSuccess()) {
                        operate("execTemperature");
                    }
                }
            };
            // The target is shifted down by 35 before sending. For example, "50" is parsed to 50,
            // 50 - 35 = 15, and the device receives "15".
            robot.execTemperature((NumberConert.parseInt(targetTemp)-35) +"", callback);
        }
    }

    public String getmRealTemp() {
        return mRealTemp;
    }

    /**
     * Setters only change this VM's copy; nothing is sent to the device.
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

    /**
     * syncDeviceData and resetDeviceData mutate whichever bean is set here, so a replacement
     * receives all later updates.
     */
    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public boolean isSmartWaterOn() {
        return isSmartWaterOn;
    }

    public void setSmartWaterOn(boolean smartWaterOn) {
        isSmartWaterOn = smartWaterOn;
    }

    public HeatElectricMachineST5.KeepHotStateEnum getKeepHotState() {
        return keepHotState;
    }

    public void setKeepHotState(HeatElectricMachineST5.KeepHotStateEnum keepHotState) {
        this.keepHotState = keepHotState;
    }
}
