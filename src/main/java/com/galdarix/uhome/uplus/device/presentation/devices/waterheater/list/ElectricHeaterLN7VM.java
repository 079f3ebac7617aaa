/*
 * Holds the state shown by the LN7 card. init sets four model flags from the device type id and
 * creates the power-button bean. syncDeviceData copies power, booking, disinfect,
 * mid-temperature-save, alarm, keep-hot state and both temperatures from the heat-machine device
 * into fields the controller reads through getters. It also recomputes isChange. isCanChangeTemp
 * combines isChange with rules that differ by model, and commands go to the device wrapped in
 * UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.util.Log;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineLN7;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class ElectricHeaterLN7VM extends AbsDeviceVM {

    private static final String TAG = ElectricHeaterLN7VM.class.getSimpleName();

    private HeatElectricMachineLN7 heatElectricMachineLN7;

    private boolean isPowerOn;
    private boolean isBookStatusOn;
    private boolean isDisinfectOn;
    private boolean isMidTemperatureSaveOn;
    private boolean isAlarmOn;
    private HeaterElectric.KeepHotStateEnum mKeepHotState;
    private String realTemp, targetTemp;

    private ItemButtonBean powerVM;
    /**
     * Model flags set once in init. The type ids differ, so at most one is true.
     */
    private boolean isLN7, isP3, isP5, isP7;
    /**
     * True only when the last sync saw the heater online and powered on, with no alarm and
     * disinfect off. resetVMState clears it.
     */
    private boolean isChange = false;

    public ElectricHeaterLN7VM(DeviceInfo device) {
        super(device);
    }

    @Override
    protected void init() {
        initDeviceType(getDevice().getTypeId());
        // The power button starts with the off icon until the first successful sync.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);

    }

    private void initDeviceType(String mTypeId) {
        // Each flag compares the type id with a fixed id. If none match, all four stay false and
        // isCanChangeTemp always returns false.
        setLN7(mTypeId.equals("200861051c4085040612b0d533d5daa10f541003b8747bdf7df1480f0d28d340"));
        setP3(mTypeId.equals("2054a0000426cb24061800418003404243000000000000000000000000000040"));
        setP5(mTypeId.equals("2054a0000426cb24061200418003404341000000000000000000000000000040"));
        setP7(mTypeId.equals("2054a0000426cb24061200418001754343000000000000000000000000000040"));
    }


    @Override
    protected void syncDeviceData() {
        // The device reference is cached on the first sync in which getDevice() is an
        // HeatElectricMachineLN7.
        if (heatElectricMachineLN7 == null && getDevice() instanceof HeatElectricMachineLN7) {
            heatElectricMachineLN7 = (HeatElectricMachineLN7) getDevice();
        }

        // The reset runs before the early return, so an offline or missing device leaves the power
        // button disabled with the off icon and blocks temperature changes. Other fields keep their
        // last synced values.
        resetVMState();

        if (!isOnline() || heatElectricMachineLN7 == null) {
            return;
        }

        isPowerOn = heatElectricMachineLN7.isPowerOn();
        isBookStatusOn = heatElectricMachineLN7.isBookStatusOn();
        isDisinfectOn = heatElectricMachineLN7.isDisinfectOn();
        isMidTemperatureSaveOn = heatElectricMachineLN7.isMidTemperatureSave();
        isAlarmOn = heatElectricMachineLN7.isAlarmOn();
        mKeepHotState = heatElectricMachineLN7.getStateEnum();
        realTemp = heatElectricMachineLN7.getRealTemp();
        targetTemp = heatElectricMachineLN7.getCurTemp();


        // Reached only when online with a device, so the power button is enabled only here.
        powerVM.isEnable = true;

        if (isPowerOn) {
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        // isOnline() is already known true at this point because of the early return above.
        isChange = isOnline() && isPowerOn() && !isAlarmOn() && !isDisinfectOn();
    }


    private void resetVMState() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        isChange = false;
    }

    public void execPower(UIOperationResultCallback uiCallBack) {

        // Requests the opposite of the last synced power state, not a fresh read from the device.
        heatElectricMachineLN7.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String str, UIOperationResultCallback uiCallBack) {
        heatElectricMachineLN7.execTemperature(str, new UpDeviceExecutionCallback(uiCallBack));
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


    public boolean isDisinfectOn() {
        return isDisinfectOn;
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

    public boolean isLN7() {
        return isLN7;
    }

    public void setLN7(boolean LN7) {
        isLN7 = LN7;
    }

    public boolean isP3() {
        return isP3;
    }

    public void setP3(boolean p3) {
        isP3 = p3;
    }

    public boolean isP5() {
        return isP5;
    }

    public void setP5(boolean p5) {
        isP5 = p5;
    }

    public boolean isP7() {
        return isP7;
    }

    public void setP7(boolean p7) {
        isP7 = p7;
    }


    /**
     * The limits 35 to 75 are inclusive and fixed for every model. The controller checks taps
     * against them.
     */
    public int getMaxTargetTemp() {
        return 75;
    }

    public int getMinTargetTemp() {
        return 35;
    }

    public int getTempWithMidTemperatureSaveOn() {
        return 40;
    }

    public int getTempWithDisinfectOn() {
        return 75;
    }


    /**
     * Example: a P7 that is online, on, with no alarm and disinfect off gives isChange true. With
     * booking and mid-temperature save both off the result is true, and turning booking on makes
     * it false. LN7 ignores booking, and P3 or P5 ignore mid-temperature save. With no cached
     * device it logs an error and returns false.
     */
    public boolean isCanChangeTemp() {
        boolean isCanChangeTemp = false;
        if (heatElectricMachineLN7 == null) {
            Log.e(TAG, "UpDevice is missing.");
        } else {
            if (isP3 || isP5) {
                if (isChange && !isBookStatusOn()) {
                    isCanChangeTemp = true;
                } else {
                    isCanChangeTemp = false;
                }
            } else if (isLN7) {
                if (isChange && !isMidTemperatureSaveOn()) {
                    isCanChangeTemp = true;
                } else {
                    isCanChangeTemp = false;
                }
            } else if (isP7) {
                if (isChange && !isBookStatusOn() && !isMidTemperatureSaveOn()) {
                    isCanChangeTemp = true;
                } else {
                    isCanChangeTemp = false;
                }
            }
        }
        return isCanChangeTemp;
    }

}
