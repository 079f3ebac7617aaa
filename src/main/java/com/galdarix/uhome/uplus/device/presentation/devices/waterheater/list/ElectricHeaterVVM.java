/*
 * Supplies the state that ElectricHeaterVController draws for a J7 electric water heater. Each
 * sync caches the device once, resets the power button, and, when the device is online, copies the
 * power, booking, mid-temperature save, alarm, keep-warm state and the real and target
 * temperatures, the temperatures as strings. Commands wrap the controller's UI callback in an
 * UpDeviceExecutionCallback. The temperature limits and the mid-save value are fixed numbers, not
 * read from the device.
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

public class ElectricHeaterVVM extends AbsDeviceVM {

    private static final String TAG = ElectricHeaterVVM.class.getSimpleName();

    private String realTemp;
    private String targetTemp;
    private boolean isPowerOn;
    private boolean isBookStatusOn;
    private boolean isMidTemperatureSaveOn;
    private boolean isAlarmOn;

    private ElectricWaterHeaterJ7 heatElectricMachineJ7;

    private ItemButtonBean powerVM;

    private HeaterElectric.KeepHotStateEnum mKeepHotState;

    public ElectricHeaterVVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        if (heatElectricMachineJ7 == null && getDevice() instanceof ElectricWaterHeaterJ7) {
            heatElectricMachineJ7 = (ElectricWaterHeaterJ7) getDevice();
        }
        // Only the power button is reset, so when the device goes offline the flags and
        // temperatures keep their last synced values.
        resetVMState();
        if (isOnline() && heatElectricMachineJ7 != null) {
            isPowerOn = heatElectricMachineJ7.isPowerOn();
            isBookStatusOn = heatElectricMachineJ7.isBookStatusOn();
            isMidTemperatureSaveOn = heatElectricMachineJ7.isMidTemperatureSave();
            isAlarmOn = heatElectricMachineJ7.isAlarmOn();
            mKeepHotState = heatElectricMachineJ7.getStateEnum();
            realTemp = heatElectricMachineJ7.getRealTemp();
            targetTemp = heatElectricMachineJ7.getCurTemp();

            powerVM.isEnable = true;
            if (isPowerOn) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
        }
    }

    private void resetVMState() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    public void execPower(UIOperationResultCallback uiCallBack) {
        // Dereferences the cached device, so a J7 device must have been seen by a sync first. The
        // new state is the opposite of the cached isPowerOn.
        heatElectricMachineJ7.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
        // The temperature is passed on as the string the controller built from the tapped value.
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

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public boolean isMidTemperatureSaveOn() {
        return isMidTemperatureSaveOn;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    public HeaterElectric.KeepHotStateEnum getKeepHotState() {
        return mKeepHotState;
    }

    public int getMaxTargetTemp() {
        return 75;
    }

    public int getMinTargetTemp() {
        return 35;
    }

    /**
     * Shown in place of the target by targetTempChange while mid-temperature save is on.
     */
    public int getTempWithMidTemperatureSaveOn() {
        return 40;
    }

    /**
     * With no device, logs an error and returns false. Otherwise any of offline, power off, alarm,
     * booking or mid-temperature save blocks changes; an online, powered device with none of these
     * set returns true.
     */
    public boolean isCanChangeTemp() {
        if (heatElectricMachineJ7 == null) {
            Log.logger().error(TAG, "UpDevice is missing.");
            return false;
        }
        if (!isOnline() || !isPowerOn() || isAlarmOn() || isBookStatusOn() || isMidTemperatureSaveOn ()) {
            return false;
        }
        return true;
    }
}
