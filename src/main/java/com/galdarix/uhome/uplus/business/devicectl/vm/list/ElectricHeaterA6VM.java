/*
 * Keeps a snapshot of an A6 water heater for a device-list row: power, 3D fast-heat and disinfect
 * state, booking status, alarm and temperatures. It also holds three ItemButtonBean objects styled
 * from that state. init creates the beans; syncDeviceData caches the device cast, resets the beans
 * to disabled and gray, and, only when online, copies device values and restyles them. Getters
 * return what the last sync stored. The exec methods send commands through the cached device, so a
 * sync that found a HeatElectricMachineA6 must run first, or the field is still null.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class ElectricHeaterA6VM extends AbsDeviceVM {
    private HeatElectricMachineA6 heatElectricMachineA6;
    private boolean isPower;
    private boolean is3dOn;
    private String targetTemp;
    private ItemButtonBean powerVM, fastHotVM, cleanCareVM;
    private boolean isDisinfectOn;
    private boolean isAlarm;
    private boolean isBookStatusOn;
    private boolean isBoos1StatusOn;
    private boolean isBook2StatusOn;
    private int currentBookType;
    private String mRealTemp;

    public ElectricHeaterA6VM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        // 电热水器vm
        fastHotVM = new ItemButtonBean(R.string.device_mode_fasthot, R.drawable.device_mode_fasthot, R.drawable.icon_bg_gray);
        cleanCareVM = new ItemButtonBean(R.string.device_mode_cleancare, R.drawable.device_mode_cleancare, R.drawable.icon_bg_gray);
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        // The cast is cached once, and only when the device really is a HeatElectricMachineA6;
        // otherwise the field stays null and the online block below is skipped.
        if(heatElectricMachineA6==null){
            if(getUpDevice() instanceof HeatElectricMachineA6){
                heatElectricMachineA6 = (HeatElectricMachineA6) getUpDevice();
            }
        }
        // Only the beans are reset. The flags, temperatures and currentBookType keep their last
        // online values while the device is offline.
        resetVMState();
        if (isOnline() && heatElectricMachineA6 != null) {
            isPower = heatElectricMachineA6.isPower();
            is3dOn = heatElectricMachineA6.is3dOn();
            isBookStatusOn = heatElectricMachineA6.isBookStatusOn();
            isBoos1StatusOn = heatElectricMachineA6.isBook1StatusOn();
            isBook2StatusOn = heatElectricMachineA6.isBook2StatusOn();
            isDisinfectOn = heatElectricMachineA6.isDisinfectOn();
            isAlarm = heatElectricMachineA6.isAlarm();
            // Maps the booking enum to the 0/1/2 code returned by getCurrentBookType; any other
            // value keeps the previous code.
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
                default:
                    break;
            }
            // Power is enabled whenever the device is online. Fast-heat and clean-care become
            // usable only while powered on; otherwise they stay disabled in the reset's light
            // gray.
            powerVM.isEnable = true;
            if (isPower) {
                // 速热模式
                fastHotVM.isEnable = true;
                // Uses a blue background and text when the 3D flag is on, and gray when it is off.
                if (is3dOn) {
                    fastHotVM.background = R.drawable.icon_bg_blue;
                    fastHotVM.textColor = R.color.device_font_blue;
                } else {
                    fastHotVM.background = R.drawable.icon_bg_gray;
                    fastHotVM.textColor = R.color.device_font_gray;
                }

                //清洁守护　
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
            // Temperatures are copied as strings straight from the device fields, with no parsing
            // or unit handling.
            mRealTemp = heatElectricMachineA6.curTemp;
            targetTemp = heatElectricMachineA6.targetTemp;
        }
    }

    /**
     * Sets the baseline for every sync: all three beans disabled, with gray background, light-gray
     * text and the power-off icon.
     */
    private void resetVMState() {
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

    public void execPower(UIOperationResultCallback uiCallBack) {
        // Toggles power by sending the opposite of the last synced state; for example, isPower
        // true sends false. UpDeviceExecutionCallback wraps the UI callback for the device call.
        heatElectricMachineA6.execpPower(!isPower, new UpDeviceExecutionCallback(uiCallBack));
    }

    // 执行温度控制
    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
        heatElectricMachineA6.execTemperature(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    // 执行3D控制
    public void execManual3DOnOff(UIOperationResultCallback uiCallBack) {
        // Unlike execPower, no target state is passed to the device.
        heatElectricMachineA6.execManual3DOnOff(new UpDeviceExecutionCallback(uiCallBack));
    }


    public void execDisinfectOnOff(UIOperationResultCallback uiCallBack) {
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
     * 设备预约状态
     * @return 0:无预约,1:预约1,2:预约2
     */
    public int getCurrentBookType() {
        return currentBookType;
    }
}
