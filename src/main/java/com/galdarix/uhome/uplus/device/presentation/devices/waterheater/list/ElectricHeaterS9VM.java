/*
 * Holds the list-card state of one water heater. On each sync it copies power, booking, disinfect,
 * alarm, keep-hot state, scene mode and the real and target temperatures, kept as strings, from
 * the device object, and sets the power button's enabled flag and icon. The controller reads these
 * getters when it redraws and calls execPower and execTemperature, which forward commands to the
 * device with the UI callback wrapped in an UpDeviceExecutionCallback. While offline, the fields
 * keep their last synced values; only the power button is reset.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.ElectricWaterHeaterJ7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class ElectricHeaterS9VM extends AbsDeviceVM {
    private static final String TAG = ElectricHeaterS9VM.class.getSimpleName();

    private String realTemp;
    private String targetTemp;

    /**
     * Power button model the controller reads by reference; init creates it and each sync changes
     * it in place.
     */
    private ItemButtonBean powerVM;

    private boolean isPowerOn;
    private boolean isBookStatusOn;

    private boolean isDisinfectOn;
    private boolean isAlarmOn;
    private HeaterElectric.KeepHotStateEnum mKeepHotState;

    private HeaterElectric.SceneModeEnum mSceneModeEnum;
    /**
     * Typed device reference, cached on the first sync where getDevice is an
     * ElectricWaterHeaterJ7. While it is null, sync stops right after the reset.
     */
    private ElectricWaterHeaterJ7 heatElectricMachineJ7;

    public ElectricHeaterS9VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Starts with the off icon, the same icon resetVMState restores, and -1 in the other
        // slots.
        this.powerVM = new ItemButtonBean(-1, -1,
                R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        if (heatElectricMachineJ7 == null && getDevice() instanceof ElectricWaterHeaterJ7) {
            heatElectricMachineJ7 = (ElectricWaterHeaterJ7) getDevice();
        }
        // The reset runs before the early return, so an offline or unrecognised device shows a
        // disabled power button with the off icon.
        resetVMState();
        if (!isOnline() || heatElectricMachineJ7 == null){
            return;
        }
        isPowerOn = heatElectricMachineJ7.isPowerOn();
        isBookStatusOn = heatElectricMachineJ7.isBookStatusOn();

        isDisinfectOn = heatElectricMachineJ7.isDisinfectOn();
        isAlarmOn = heatElectricMachineJ7.isAlarmOn();
        mKeepHotState = heatElectricMachineJ7.getStateEnum();
        mSceneModeEnum = heatElectricMachineJ7.getSceneModeEnum();

        realTemp = heatElectricMachineJ7.getRealTemp();
        targetTemp = heatElectricMachineJ7.getCurTemp();

        // Only an online device with a cached reference reaches this point and enables the button;
        // the icon and text colour follow the power state.
        powerVM.isEnable = true;
        if (isPowerOn) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void resetVMState(){
        this.powerVM.isEnable = false;
        this.powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public void execPower(UIOperationResultCallback uiCallBack) {
        // Requests the inverse of the last synced power flag, so two taps before a sync both
        // request the same state.
        heatElectricMachineJ7.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
        // The temperature text is passed through unchanged; the S9 controller sends the number it
        // shows.
        heatElectricMachineJ7.execTemperature(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    public String getRealTemp() {
        return realTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public boolean isBookStatusOn(){
        return isBookStatusOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isDisinfectOn(){
        return  isDisinfectOn;
    }

    public boolean isAlarmOn(){
        return isAlarmOn;
    }

    public boolean isSceneModeWithNormalOn() {
        boolean isCanChange;
        // Only NORMAL_HEAT_SCENE yields true; every other scene yields false.
        switch (mSceneModeEnum) {
            case NORMAL_HEAT_SCENE:
                isCanChange = true;
                break;
            default:
                isCanChange = false;
                break;
        }
        return isCanChange;
    }

    public HeaterElectric.KeepHotStateEnum getKeepHotState() {
        return mKeepHotState;
    }

    /**
     * Fixed upper limit the controller checks on plus taps.
     */
    public int getMaxTargetTemp() {
        return 75 ;
    }

    /**
     * Fixed lower limit the controller checks on minus taps.
     */
    public int getMinTargetTemp() {
        return 35;
    }

    public int getTempWithDisinfectOn(){
        return 75 ;
    }

    /**
     * True only when the device is present and online, powered on, without alarm, booking or
     * disinfect, and its scene is not NORMAL_HEAT_SCENE. A missing device logs an error and yields
     * false.
     */
    public boolean isCanChangeTemp(){
        boolean isCanTempChange = false;
        if (heatElectricMachineJ7 == null){
            Log.logger().error(TAG, "UpDevice is missing.");
        } else if (isOnline() && isPowerOn() && !isAlarmOn() && !isBookStatusOn() && !isDisinfectOn() && !isSceneModeWithNormalOn()) {
            isCanTempChange = true;
        }
        return isCanTempChange;
    }
}
