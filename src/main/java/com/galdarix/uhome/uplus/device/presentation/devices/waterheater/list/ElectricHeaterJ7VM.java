/*
 * Reads the state of a J7 electric water heater into fields for the list card and sends power and
 * temperature commands to it. syncDeviceData binds the device once and resets the power button to
 * disabled and off. Only while the device is online does it then copy power, booking, disinfect,
 * mid-temperature, alarm, heat mode, keep-hot state and both temperatures. The fixed limits and
 * mode temperatures, together with isCanChangeTemp, tell the controller which target to show and
 * whether it may be stepped.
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

/**
 * 电热水器智能J7
 */

public class ElectricHeaterJ7VM extends AbsDeviceVM {
    private static final String TAG = ElectricHeaterJ7VM.class.getSimpleName();

    private ElectricWaterHeaterJ7 heatElectricMachineJ7;

    private ItemButtonBean powerVM;
    private boolean isPowerOn;//开关机
    private boolean isBookStatusOn;//是否有预约模式
    private boolean isDisinfectOn;//是否在强洗模式

    private boolean isMidTemperatureSaveOn;//是否记忆中温模式
    private boolean isAlarmOn;//是否故障
    private String targetTemp;//目标温度
    private String realTemp;//实时温度

    /**
     * Null until the first online sync with a bound device; later online syncs replace it with the
     * device's heat mode.
     */
    private HeaterElectric.HeatModeEnum mHeatModeEnum;//加热模式
    private HeaterElectric.KeepHotStateEnum mKeepHotState;//保温/加热状态



    public ElectricHeaterJ7VM(DeviceInfo deviceInfo) {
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
        // Only the power button is reset, so an offline device keeps the flags and temperatures of
        // its last online sync.
        resetVMState();

        if (isOnline() && heatElectricMachineJ7 != null) {
            isPowerOn = heatElectricMachineJ7.isPowerOn();
            //是否有预约模式
            isBookStatusOn = heatElectricMachineJ7.isBookStatusOn();
            isDisinfectOn = heatElectricMachineJ7.isDisinfectOn();
            isMidTemperatureSaveOn = heatElectricMachineJ7.isMidTemperatureSave();
            isAlarmOn = heatElectricMachineJ7.isAlarmOn();
            //加热模式
            mHeatModeEnum = heatElectricMachineJ7.getHeatModeEnum();
            mKeepHotState = heatElectricMachineJ7.getStateEnum();

            realTemp = heatElectricMachineJ7.getRealTemp();
            // The target shown on the card comes from the device's getCurTemp, while realTemp is
            // the measured value used for the status line.
            targetTemp = heatElectricMachineJ7.getCurTemp();

            // Enabled while online whatever the power state, so it can also turn the device on.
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
        // Sends the opposite of the last synced power state.
        heatElectricMachineJ7.execpPower(!isPowerOn, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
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

    public boolean isDisinfectOn() {
        return isDisinfectOn;
    }


    public boolean isMidTemperatureSaveOn() {
        return isMidTemperatureSaveOn;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    /**
     * 是否扩容加热模式
     */
    public boolean isHeatModeWithExpansionOn() {
        boolean isHeatModeWithExpansionOn = false;
        // Only EXPANSION_HEAT counts; every other mode gives false.
        switch (mHeatModeEnum) {

            case EXPANSION_HEAT:
                isHeatModeWithExpansionOn = true;
                break;
            default:
                break;
        }
        return isHeatModeWithExpansionOn;
    }

    public HeaterElectric.KeepHotStateEnum getKeepHotState() {
        return mKeepHotState;
    }
    /**
     * 目标温度最大值
     */
    public int getMaxTargetTemp() {
        // Together with the minimum below, this gives a fixed range of 35 to 75 for the
        // controller's add and less buttons, whatever the device reports.
        return 75;
    }

    /**
     * 设置目标温度最小值
     */
    public int getMinTargetTemp() {
        return 35;
    }
    /**
     * 中温开机——》40℃
     */
    public int getTempWithMidTemperatureSaveOn() {

        return 40;
    }

    /**
     * 强洗模式
     */
    public int getTempWithDisinfectOn() {
        return 75;
    }

    /**
     * 是否温度可变
     */
    public boolean isCanChangeTemp() {
        boolean changeTemp = false;
        // Without a bound device the error is logged and false is returned. Otherwise every listed
        // condition must hold: online, powered on, no alarm, no booking, and none of disinfect,
        // mid-temperature memory or expansion heating. For example, a device that is on but booked
        // gives false.
        if (heatElectricMachineJ7 == null) {
            Log.logger().error("UpDevice is missing.");
        }else if(isOnline()
                && isPowerOn()
                && !isAlarmOn()
                && !isBookStatusOn()
                && !isDisinfectOn()
                && !isMidTemperatureSaveOn()
                && !isHeatModeWithExpansionOn()){
            changeTemp = true;
        }

        return changeTemp;
    }
}
