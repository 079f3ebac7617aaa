/*
 * Holds a view-model snapshot of a TK32 solar water heater for either a device list row or a
 * detail screen, and forwards user commands to the device. syncDeviceData copies every reading
 * from the typed device into fields. It blanks most of them with sentinel values when the heater
 * is off or offline, then recomputes the four button beans from those fields. UI code reads the
 * cached fields, beans and derived checks such as isDevEnable and isTempEnable, so it sees state
 * only as fresh as the last sync. Each exec method calls the callback's onStart first and wraps
 * the callback in UpDeviceExecutionCallback for the device's reply.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

public class SolarEnergyTK32VM extends AbsDeviceVM{

    private static final String TAG = SolarEnergyTK32VM.class.getSimpleName();

    /**
     * Set only in the constructor; init branches on it to pick list-row or detail-screen icons for
     * the device and the power button.
     */
    private boolean isList = false;

    private ItemButtonBean powerVM;// 开关

    private ItemButtonBean lightHeatVM;// 轻加热
    private ItemButtonBean fastHeatingVM;// 速热
    private ItemButtonBean constantTemperatureVM;// 恒温

    /**
     * Null until the first successful sync; set to OTHER by resetValues while the heater is off or
     * offline.
     */
    private SolarEnergyWaterHeaterTK32.OperationMode operationMode;
    /**
     * The int readings below hold -1 after resetValues, that is, while the heater is off or
     * offline.
     */
    private int currentTemperature;// 出热水温度
    private boolean isHeat;// 加热状态
    private int remainHotWater;// 剩余热水量
    private int saveElectric;// 节省电量
    private int temperature;// 设置出热水温度

    private boolean isFastHeating;// 快速加热

    private boolean isAppointment1Open;// 预约1开关
    private String appointment1Time;// 预约1时间
    private int appointment1Temperature;// 预约1水温

    private boolean isAppointment2Open;// 预约2开关
    private String appointment2Time;// 预约2时间
    private int appointment2Temperature;// 预约2水温

    private boolean isPower;

    public SolarEnergyTK32VM(boolean isList, UpLegacyDevice upDevice) {
        // Assigned before init() because init reads isList; init also runs before setDevice, so
        // the button beans already exist when device data is attached.
        this.isList = isList;
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        if (isList) {
            setDeviceIcon(R.drawable.icon_tynrsq_blue);
            powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on,
                    R.drawable.icon_device_list_power_off);
        } else {
            setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);
            powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on,
                    R.drawable.device_power_off);
        }
        // The mode buttons are built the same way for list and detail views; only the device icon
        // and the power button differ between the two.
        lightHeatVM = new ItemButtonBean(R.string.light_heat,
                R.drawable.solar_light_heat, R.drawable.device_main_ic_bg);
        fastHeatingVM = new ItemButtonBean(R.string.fast_heating,
                R.drawable.solar_fast_heating, R.drawable.device_main_ic_bg);
        constantTemperatureVM = new ItemButtonBean(R.string.constant_temperature,
                R.drawable.solar_constant_temperature, R.drawable.device_main_ic_bg);
    }

    @Override
    public void syncDeviceData() {
        // getUpDevice returns null when the attached device is not a TK32; the whole sync is then
        // skipped and all fields and beans keep their previous values.
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (null != upDevice) {
            Log.d(TAG, "czf mac="+upDevice.getMac() + ",isPower="+ upDevice.isPower() + ",isOnline=" + isOnline());
            isPower = upDevice.isPower();
            operationMode = upDevice.getOperationMode();
            currentTemperature = upDevice.getCurrentTemperature();
            isHeat = upDevice.isHeat();
            remainHotWater = upDevice.getRemainHotWater();
            saveElectric = upDevice.getSaveElectric();
            temperature = upDevice.getTemperature();
            isFastHeating = upDevice.isFastHeating();

            isAppointment1Open = upDevice.isAppointment1Open();
            appointment1Time = upDevice.getAppointment1Time();
            appointment1Temperature = upDevice.getAppointment1Temperature();

            isAppointment2Open = upDevice.isAppointment2Open();
            appointment2Time = upDevice.getAppointment2Time();
            appointment2Temperature = upDevice.getAppointment2Temperature();

            // Values are read first and then overwritten when the heater is off or offline, so a
            // disabled device shows no mode, temperatures or appointment switches.
            if (!isDevEnable()) {
                resetValues();
            }
            // The button beans are recomputed last because they read the fields assigned above.
            refreshResource();
        }
    }

    private void resetValues() {
        // OTHER matches neither LIGHT_HEAT nor CONSTANT_TEMPERATURE, so both mode buttons end up
        // unselected; appointment times and temperatures are not touched here.
        operationMode = SolarEnergyWaterHeaterTK32.OperationMode.OTHER;
        currentTemperature = -1;
        isHeat = false;
        remainHotWater = -1;
        saveElectric = -1;
        temperature = -1;

        isFastHeating = false;

        isAppointment1Open = false;
        isAppointment2Open = false;
    }

    private void refreshResource() {
        refreshPowerVM();
        refreshLightHeatVM();
        refreshFastHeatingVM();
        refreshConstantTemperatureVM();
    }

    private void refreshPowerVM() {
        // Power stays tappable whenever the device is online, even when it is switched off, and
        // shows as selected only when it is both powered and online.
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isDevEnable();
    }

    private void refreshLightHeatVM() {
        // The mode buttons are usable only when the heater is powered and online.
        lightHeatVM.isEnable = isDevEnable();
        lightHeatVM.isSelect = SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT
                .equals(operationMode);
    }

    private void refreshFastHeatingVM() {
        fastHeatingVM.isEnable = isDevEnable();
        // Fast heating comes from its own flag rather than operationMode, so it can show as
        // selected alongside a mode button.
        fastHeatingVM.isSelect = isFastHeating;
    }

    private void refreshConstantTemperatureVM() {
        constantTemperatureVM.isEnable = isDevEnable();
        constantTemperatureVM.isSelect = SolarEnergyWaterHeaterTK32.OperationMode.CONSTANT_TEMPERATURE
                .equals(operationMode);
    }

    public boolean isDevEnable() {
        // The common gate for controls: true only when the last synced power flag is on and the
        // device reports online.
        return isPower && isOnline();
    }
    
    public boolean isTempEnable() {
        // Temperature editing is also blocked while the last synced mode is APPOINTMENT_1_2.
        return isDevEnable() && !SolarEnergyWaterHeaterTK32.OperationMode.APPOINTMENT_1_2.equals(operationMode);
    }

    public boolean isAppointment1Enable() {
        // An appointment counts as enabled only if its own switch is on and the device is usable;
        // after resetValues both switches are false.
        return isDevEnable() && isAppointment1Open;
    }

    public boolean isAppointment2Enable() {
        return isDevEnable() && isAppointment2Open;
    }

    //region Base
    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getLightHeatVM() {
        return lightHeatVM;
    }

    public ItemButtonBean getFastHeatingVM() {
        return fastHeatingVM;
    }

    public ItemButtonBean getConstantTemperatureVM() {
        return constantTemperatureVM;
    }

    public SolarEnergyWaterHeaterTK32.OperationMode getOperationMode() {
        return operationMode;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public boolean isHeat() {
        return isHeat;
    }

    public int getRemainHotWater() {
        return remainHotWater;
    }

    public int getSaveElectric() {
        return saveElectric;
    }

    public int getTemperature() {
        return temperature;
    }

    public boolean isFastHeating() {
        return isFastHeating;
    }

    public boolean isAppointment1Open() {
        return isAppointment1Open;
    }

    public String getAppointment1Time() {
        return appointment1Time;
    }

    public int getAppointment1Temperature() {
        return appointment1Temperature;
    }

    public boolean isAppointment2Open() {
        return isAppointment2Open;
    }

    public String getAppointment2Time() {
        return appointment2Time;
    }

    public int getAppointment2Temperature() {
        return appointment2Temperature;
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * 判断温度是否在取值范围内
     * 轻加热模式取值范围：35-65
     * 非轻加热模式取值范围：35-75
     */
    public boolean isValidTemperature(int temperature) {
        // The bounds are inclusive. With LIGHT_HEAT, 65 passes and 66 fails. In any other mode,
        // including null or OTHER, the limit is 75.
        return SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT.equals(operationMode) ? temperature >= 35 && temperature <= 65 : temperature >= 35 && temperature <= 75;
    }

    public int getMinTemperature() {
        // The lower bound is the same in every mode and matches isValidTemperature.
        return 35;
    }

    public int getMaxTemperature() {
        // Mirrors the upper bound in isValidTemperature, so a range built from getMinTemperature
        // and getMaxTemperature matches the validity check.
        return SolarEnergyWaterHeaterTK32.OperationMode.LIGHT_HEAT.equals(operationMode) ? 65 : 75;
    }

    public String getRemainHotWaterText() {
        String remainHotWaterText = "";
        // Maps the device's level code 0–5 to a percentage label; for example, level 3 gives
        // "60%". Any other value, including the -1 from resetValues, yields an empty string.
        switch (remainHotWater) {
            case 0:
                remainHotWaterText = "0%";
                break;
            case 1:
                remainHotWaterText = "8%";
                break;
            case 2:
                remainHotWaterText = "30%";
                break;
            case 3:
                remainHotWaterText = "60%";
                break;
            case 4:
                remainHotWaterText = "80%";
                break;
            case 5:
                remainHotWaterText = "100%";
                break;
            default:
                break;
        }
        return remainHotWaterText;
    }

    //endregion

    @Override
    public SolarEnergyWaterHeaterTK32 getUpDevice() {
        SolarEnergyWaterHeaterTK32 upDevice = null;
        // Narrows the base device to the TK32 type; any other device type, or no device, yields
        // null instead of a failed cast.
        if (super.getUpDevice() instanceof SolarEnergyWaterHeaterTK32) {
            upDevice = (SolarEnergyWaterHeaterTK32) super.getUpDevice();
        }
        return upDevice;
    }

    public void execPower(final boolean isPower, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        // Returns silently when no TK32 is attached; the callback then receives neither onStart
        // nor a result.
        if (upDevice == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Each exec method follows this order: onStart first, then the device command with the UI
        // callback wrapped in UpDeviceExecutionCallback to receive the outcome.
        upDevice.execPower(isPower, new UpDeviceExecutionCallback(callback));
    }

    public void execTemperature(String data, UIOperationResultCallback uiCallBack) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        // The data string goes to the device unchanged; any range check such as isValidTemperature
        // is left to the caller.
        upDevice.execTemperature(data, new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execFastHeat(boolean isFastHeat, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        upDevice.execFastHeat(isFastHeat, new UpDeviceExecutionCallback(callback));
    }

    public void execTemperatureSetting(final int temperature, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        // This variant takes an int, unlike the string taken by execTemperature, and also forwards
        // it without a range check.
        upDevice.execTemperatureSetting(temperature, new UpDeviceExecutionCallback(callback));
    }

    public void execOperationMode(final SolarEnergyWaterHeaterTK32.OperationMode operationMode, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        // The cached operationMode is not updated here; the new mode and button selection appear
        // only after the next syncDeviceData.
        upDevice.execOperationMode(operationMode, new UpDeviceExecutionCallback(callback));
    }

    public void execAppointment1(final String appointment1Time, final int appointment1Temperature, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        // The time string is forwarded as given, with no parsing or format check in this class.
        upDevice.execAppointment1(appointment1Time, appointment1Temperature, new UpDeviceExecutionCallback(callback));
    }

    public void execAppointment2(final String appointment2Time, final int appointment2Temperature, UIOperationResultCallback callback) {
        SolarEnergyWaterHeaterTK32 upDevice = getUpDevice();
        if (callback != null) {
            callback.onStart();
        }
        upDevice.execAppointment2(appointment2Time, appointment2Temperature, new UpDeviceExecutionCallback(callback));
    }

}
