/*
 * Keeps the list-card state for a P9 electric water heater and the two button beans (power and AI
 * smart saving) that the card draws. On each syncDeviceData it binds the device once, then resets
 * both beans to disabled. Only while online does it copy the device readings into fields and
 * restyle the beans from the power and cloud-smart flags. The exec methods send commands built
 * from those cached flags, so a toggle inverts the state seen at the last sync. isCanChangeTemp
 * combines the cached flags to decide whether the target temperature may be adjusted.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.util.Log;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineP9;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * 电热水器P9 数据
 *
 */
public class ElectricHeaterP9VM extends AbsDeviceVM{

    private static final String TAG = ElectricHeaterP9VM.class.getSimpleName();
    /** 热水器 */
    private HeatElectricMachineP9 heatElectricMachineP9;
    /** 当前水加热温度 */
    private String realTemp;
    /** 设定热水目标温度值 */
    private String targetTemp;
    /** 洗澡剩余时间 */
    private String remainingWashTime;
    /** 电源 */
    private boolean isPowerOn;
    /** 消毒功能 */
    private boolean isDisinfectOn;
    /** 预约 */
    private boolean isBookStatusOn;
    /**  防夹洗*/
    private boolean isMidTemperatureSaveOn;
    /** 水箱报警*/
    private boolean isAlarmOn;
    /** 保温模式 */
    private HeaterElectric.KeepHotStateEnum mKeepHotState;
    /** AI智慧，智联省电 */
    private boolean isCloudSmart;

    public ElectricHeaterP9VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /** 电源按钮状态 */
    private ItemButtonBean powerVM;
    /** AI智慧，智联省电 */
    private ItemButtonBean cloudSmartVM;

    @Override
    protected void init() {
        // The argument order follows cloudSmartVM below (text, text colour, icon, background); the
        // power bean gets only an icon, and the other slots are -1.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        cloudSmartVM = new ItemButtonBean(R.string.electric_heater_cloudsmart, R.color.device_font_gray,
                R.drawable.icon_device_cloud_smart, R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.water_heater_icon);
    }

    @Override
    protected void syncDeviceData() {
        // Binds the device only the first time getDevice() is a HeatElectricMachineP9. Until then
        // every exec method and isCanChangeTemp has no device to use.
        if(null==heatElectricMachineP9 && getDevice() instanceof HeatElectricMachineP9) {
            heatElectricMachineP9 = (HeatElectricMachineP9) getDevice();
        }
        // resetVMState writes to the beans, so init must have created them before the first sync.
        // Offline, only the beans are reset: realTemp, isPowerOn and the other fields keep their
        // values from the last online sync.
        resetVMState();
        if(isOnline()&&null!=heatElectricMachineP9) {
            isPowerOn = heatElectricMachineP9.isPowerOn();
            isBookStatusOn = heatElectricMachineP9.isBookStatusOn();
            isDisinfectOn = heatElectricMachineP9.isDisinfectOn();
            isMidTemperatureSaveOn = heatElectricMachineP9.isMidTemperatureSave();
            isAlarmOn = heatElectricMachineP9.isAlarmOn();
            mKeepHotState = heatElectricMachineP9.getStateEnum();
            realTemp = heatElectricMachineP9.getRealTemp();
            targetTemp = heatElectricMachineP9.getCurTemp();
            isCloudSmart = heatElectricMachineP9.isCloudSmart();
            remainingWashTime = heatElectricMachineP9.getRemainingWashTime();
            // The power button is enabled whenever the device is online, whether it is on or off,
            // so it can be switched back on.
            powerVM.isEnable = true;
            if(isPowerOn) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
                // Cloud smart is clickable only while powered on. When the heater is off it stays
                // disabled from resetVMState and is only greyed here.
                cloudSmartVM.isEnable = true;
                cloudSmartVM.text =R.string.electric_heater_cloudsmart;
                if(isCloudSmart){
                    cloudSmartVM.textColor =R.color.device_font_blue;
                    cloudSmartVM.icon = R.drawable.icon_device_cloud_smart;
                    cloudSmartVM.background = R.drawable.icon_bg_blue;
                }else {
                    cloudSmartVM.textColor = R.color.device_font_gray;
                    cloudSmartVM.icon = R.drawable.icon_device_cloud_smart;
                    cloudSmartVM.background = R.drawable.icon_bg_gray;
                }
            }else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
                cloudSmartVM.textColor = R.color.device_font_gray;
                cloudSmartVM.icon = R.drawable.icon_device_cloud_smart;
                cloudSmartVM.background = R.drawable.icon_bg_gray;
            }
        }
    }


    /**
     * Clears only the enabled flags and icons; text colours and the cloud-smart background keep
     * whatever the last online sync set.
     */
    private void resetVMState() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
        cloudSmartVM.isEnable = false;
        cloudSmartVM.icon = R.drawable.icon_device_cloud_smart;
    }

    /** 开关机 */
    public void execPower(UIOperationResultCallback uiCallBack) {
        // Sends the inverse of the cached power flag; for example, if the last sync saw true, this
        // sends false. The device's actual state may have changed since that sync.
        heatElectricMachineP9.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    /** AI智慧，智联省电 */
    public void execCloudSmart(UIOperationResultCallback uiCallBack){
        // Toggles against the cached isCloudSmart in the same way as execPower.
        heatElectricMachineP9.execpCloudSmart(!isCloudSmart,new UpDeviceExecutionCallback(uiCallBack));
    }


    /** 温度调节 */
    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
        // Passes the string through unchanged. No check is made here against the 35 to 75 range
        // reported by the getters below.
        heatElectricMachineP9.execTemperature(temperature, new UpDeviceExecutionCallback(uiCallBack));
    }

    public String getRealTemp() {
        return realTemp;
    }

    public String getRemainingWashTime() {
        return remainingWashTime;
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

    public ItemButtonBean getCloudSmartVM() {
        return cloudSmartVM;
    }


    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }

    public boolean isMidTemperatureSaveOn () { return  isMidTemperatureSaveOn;}

    public boolean isAlarmOn () { return  isAlarmOn;}

    public HeaterElectric.KeepHotStateEnum getKeepHotState(){
        return mKeepHotState;
    }


    /** 最大温度  */
    public int getMaxTargetTemp(){return 75;}

    /** 最低温度  */
    public int getMinTargetTemp() {return 35;}

    /*工作模式为“防夹洗”时设置的设置温度值是*/
    public int getTempWithMidTemperatureSaveOn() {
        // A fixed value, independent of device data, for the temperature used in the anti-scald
        // wash mode.
        return 40;
    }

    /*工作模式为“消毒”时设置的设置温度值是*/
    public int getTempWithDisinfectOn() {
        // A fixed value, independent of device data, for the temperature used in disinfect mode;
        // it equals getMaxTargetTemp.
        return 75;
    }

    /**  目标温度是否可调：在线、已开机，且无报警、非消毒、非防夹洗  */
    public boolean isCanChangeTemp() {
        // The device is bound only once a sync has seen a HeatElectricMachineP9, so before that
        // temperature changes are always refused.
        if(null==heatElectricMachineP9){
            Log.e(TAG, "UpDevice is missing.");
            return false;
        }
        // Every condition uses flags cached at the last sync, so the offline values kept by
        // syncDeviceData are filtered out only by isOnline.
        return isOnline() && isPowerOn() &&!isAlarmOn() && !isDisinfectOn() && !isMidTemperatureSaveOn();
    }
}
