/*
 * Holds the list-row state for a smart electric water heater. Its commands go through the logic
 * device from AbsLogicVM, fetched and type-checked as HeatElectricMachineSmart on each use.
 * syncDeviceData resets the power button and refreshes the fields and button only while online
 * with a matching device; otherwise the fields keep their previous values. A successful execPower
 * or execTemperature triggers a follow-up operate call, and execPower also reports OK to the UI
 * first. isCanChangeTemp tells the UI whether a new target temperature may be set at all.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineSmart;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

public class ElectricHeaterSmartVM extends AbsLogicVM {
    private final static String TAG = ElectricHeaterSmartVM.class.getSimpleName();

    //设备资源
    private boolean isPower = false;
    /**
     * The temperature strings come straight from getCurTemp and getTargetTemp and stay null until
     * the first online sync.
     */
    private String mRealTemp;
    private String targetTemp;
    private boolean isFastHotOn = false;
    private boolean isBookStatusOn = false;//预约状态
    private boolean isDisinfectOn = false;//消毒状态
    private boolean isAlarm = false;
    private ItemButtonBean powerVM;
    /**
     * Stays null until the first online sync with a matching device.
     */
    private HeatElectricMachineSmart.KeepHotStateEnum keepHotState;


    public ElectricHeaterSmartVM(UpLegacyDevice upDevice) {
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
        // The reset runs before the online check, so an offline device always shows a disabled
        // button with the off icon, whatever isPower last held.
        resetDeviceData();
        HeatElectricMachineSmart robot = getRobotDevice();
        if (isOnline() && robot != null) {
            isPower = robot.isPower();
            isFastHotOn = robot.isFastHotOn();
            isBookStatusOn = robot.isBookStatusOn();
            isDisinfectOn = robot.isDisinfectOn();
            isAlarm = robot.isAlarmStatus();
            mRealTemp = robot.getCurTemp();
            targetTemp = robot.getTargetTemp();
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
     * Looked up again on every call. It yields null when the logic device is absent or of another
     * type, and each caller then only logs and returns.
     */
    private HeatElectricMachineSmart getRobotDevice() {
        HeatElectricMachineSmart robot = null;
        UpLogicDevice logicDevice = getLogicDevice();
        if (logicDevice != null && logicDevice instanceof HeatElectricMachineSmart) {
            robot = (HeatElectricMachineSmart) logicDevice;
        }
        return robot;
    }

    /**
     * 执行操作
     *
     * @param function 操作名称
     */
    private void operate(final String function) {
        // The result of this follow-up call is only logged, at error level with the function name,
        // and is never passed to the UI.
        HeatElectricMachineSmart robot = getRobotDevice();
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
     * Overload for callers that ignore the outcome; both callback methods are empty.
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
     * The new state is the opposite of the last synced isPower. When the robot is missing or the
     * command fails, the UI callback is never invoked.
     */
    public void execPower(final UIOperationResultCallback uiCallback) {
        HeatElectricMachineSmart robot = getRobotDevice();
        if (robot == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execPower().");
        } else {
            UpDeviceCallback<UpAttrAlarmResult> callback = new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult result) {
                    Log.i(TAG, "execPower: " + result);
                    // The UI receives OK before operate is issued, so a failing operate call
                    // cannot change what the UI was told.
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
     * Callers get no callback, so success or failure shows only in the log.
     */
    public void execTemperature(String targetTemp) {
        HeatElectricMachineSmart robot = getRobotDevice();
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
            // The string is forwarded as given, with no parsing, offset or range check in this
            // method.
            robot.execTemperature(targetTemp, callback);
        }
    }

    public String getmRealTemp() {
        return mRealTemp;
    }

    /**
     * Setters only update this VM's copy; an online sync overwrites them and nothing is sent to
     * the device.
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
     * Later syncs and resets mutate whichever bean is set here.
     */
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
     * 设备缺失或处于任一限制状态时，不能调整目标温度
     * @return 是否可以调整目标温度
     */
    public boolean isCanChangeTemp() {
        // Returns true only when the device exists and all three of isHasResn, isDynamicStatus and
        // isHeatKeepStaus are false. For example, a device in heat-keep status gives false even if
        // the other two flags are false. A missing device also gives false, and its log line names
        // execTemperature even though it comes from this check.
        HeatElectricMachineSmart device = getRobotDevice();
        boolean canChangeTemp = false;
        if (device == null) {
            Log.e(TAG, "UpLogicDevice is missing. Abort execTemperature().");
        } else {
            if (!device.isHasResn() && !device.isDynamicStatus() && !device.isHeatKeepStaus()){
                canChangeTemp = true;
            }
        }
        return canChangeTemp;
    }
}
