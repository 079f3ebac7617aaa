/*
 * Keeps the list-card view model for an A6 water heater. Each syncDeviceData call copies power, 3D
 * insulation, booking, disinfect, alarm and temperature readings from the device object into
 * fields. It then restyles three ItemButtonBean buttons (fast heat, clean care and power) from
 * those readings. resetVMState runs first on every sync, so an offline device, or one that is not
 * yet an A6 instance, leaves the buttons disabled and light gray. The exec methods forward user
 * commands to the cached device, each wrapping the UI callback in an UpDeviceExecutionCallback.
 * The sync edits the beans created in init, so init has to have run first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * 恒热A6型号的View Model层
 */

public class ElectricHeaterA6VM extends AbsDeviceVM {

    /**
     * Cached on the first sync where getDevice() is an HeatElectricMachineA6, then reused on later
     * syncs without checking getDevice() again.
     */
    private HeatElectricMachineA6 heatElectricMachineA6;

    private boolean isPower;

    private boolean is3dOn; //3d保温

    private boolean isBookStatusOn; //预约状态
    private boolean isBoos1StatusOn; //定时一个预约状态
    private boolean isBook2StatusOn; //定时二个预约状态
    /**
     * Set in syncDeviceData from getBookStatus(): 0 for NONE_THIS_MODE, 1 for Book_1, 2 for
     * Book_2.
     */
    private int currentBookType; //当前开启的预约类型

    private boolean isDisinfectOn; //灭菌状态

    private boolean isAlarm;

    private String mRealTemp;//当前温度

    private String targetTemp;//目标温度

    private ItemButtonBean fastHotVM;//快速加热

    private ItemButtonBean cleanCareVM;//清洁护理

    private ItemButtonBean powerVM;

    public ElectricHeaterA6VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Both mode buttons start with the gray background; syncDeviceData turns one blue only
        // while the heater is powered and that button's feature is on.
        fastHotVM = new ItemButtonBean(R.string.device_mode_fasthot, R.drawable.device_mode_fasthot, R.drawable.icon_bg_gray);
        cleanCareVM = new ItemButtonBean(R.string.device_mode_cleancare, R.drawable.device_mode_cleancare, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        if (heatElectricMachineA6 == null && getDevice() instanceof HeatElectricMachineA6) {
            heatElectricMachineA6 = (HeatElectricMachineA6) getDevice();
        }
        // Resets only the buttons' enable flags, icons and colors before reading state; the
        // boolean and temperature fields are not reset and keep their last synced values while
        // offline.
        resetVMState();
        if (isOnline() && heatElectricMachineA6 != null) {
            isPower = heatElectricMachineA6.isPower();

            is3dOn = heatElectricMachineA6.is3dOn();
            isBookStatusOn = heatElectricMachineA6.isBookStatusOn();

            isBoos1StatusOn = heatElectricMachineA6.isBook1StatusOn();
            isBook2StatusOn = heatElectricMachineA6.isBook2StatusOn();

            isDisinfectOn = heatElectricMachineA6.isDisinfectOn();
            isAlarm = heatElectricMachineA6.isAlarm();

            // Any status other than the three handled cases leaves currentBookType at its previous
            // value.
            switch (heatElectricMachineA6.getBookStatus()) {
                case NONE_THIS_MODE:
                    currentBookType = 0;
                    break;
                case Book_1:
                    currentBookType = 1;
                    break;
                case Book_2:
                    currentBookType = 2;
                    break;
            }

            // The power button is enabled whenever the device is online, even when it is off, so
            // the user can turn it on; the two mode buttons are enabled only while it is powered.
            powerVM.isEnable = true;
            if (isPower) {
                fastHotVM.isEnable = true;
                // Blue background and blue text mark an active feature and gray marks an inactive
                // one; for example, powered with 3D on and disinfect off gives a blue fast-heat
                // button and a gray clean-care button.
                if (is3dOn) {
                    fastHotVM.background = R.drawable.icon_bg_blue;
                    fastHotVM.textColor = R.color.device_font_blue;
                } else {
                    fastHotVM.background = R.drawable.icon_bg_gray;
                    fastHotVM.textColor = R.color.device_font_gray;
                }
                cleanCareVM.isEnable = true;
                if (isDisinfectOn) {
                    cleanCareVM.background = R.drawable.icon_bg_blue;
                    cleanCareVM.textColor = R.color.device_font_blue;
                } else {
                    cleanCareVM.background = R.drawable.icon_bg_gray;
                    cleanCareVM.textColor = R.color.device_font_gray;
                }
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            mRealTemp = heatElectricMachineA6.curTemp;//当前温度
            targetTemp = heatElectricMachineA6.targetTemp;//目标温度

        }
    }

    /**
     * 重置虚拟值，防止出现意外
     */
    private void resetVMState() {
        // The light_gray text used here differs from device_font_gray, which syncDeviceData uses
        // for a button that is online but inactive.
        fastHotVM.isEnable = false;
        cleanCareVM.isEnable = false;
        powerVM.isEnable = false;
        fastHotVM.background = R.drawable.icon_bg_gray;
        fastHotVM.textColor = R.color.light_gray;
        cleanCareVM.background = R.drawable.icon_bg_gray;
        cleanCareVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        powerVM.textColor = R.color.light_gray;
    }


    public void execPower(final UIOperationResultCallback uiCallBack) {
        // Sends the opposite of the last synced power state, so isPower true sends false; a second
        // press before the next sync reads the same old state.
        heatElectricMachineA6.execpPower(!isPower, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String temperature,final UIOperationResultCallback uiCallBack) {
        heatElectricMachineA6.execTemperature(temperature,new UpDeviceExecutionCallback(uiCallBack));
    }
    public void execManual3DOnOff(final UIOperationResultCallback uiCallBack) {
        // No desired on/off state is passed, unlike execPower.
        heatElectricMachineA6.execManual3DOnOff(new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execDisinfectOnOff(final UIOperationResultCallback uiCallBack) {
        heatElectricMachineA6.execDisinfectOnOff(new UpDeviceExecutionCallback(uiCallBack));
    }

    public String getmRealTemp() {
        return mRealTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean is3dOn() {
        return is3dOn;
    }

    public boolean isBookStatusOn() {
        return isBookStatusOn;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getFastHotVM() {
        return fastHotVM;
    }

    public ItemButtonBean getCleanCareVM() {
        return cleanCareVM;
    }

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    @Override
    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isBoos1StatusOn() {
        return isBoos1StatusOn;
    }

    public boolean isBook2StatusOn() {
        return isBook2StatusOn;
    }

    /**
     * Stays 0 until a sync reads a booking status, since an int field defaults to 0.
     */
    public int getCurrentBookType() {
        return currentBookType;
    }
}
