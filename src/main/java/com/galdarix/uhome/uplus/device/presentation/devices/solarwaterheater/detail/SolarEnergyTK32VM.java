/*
 * Holds the display state of a TK32 solar water heater for list cards and detail screens, and
 * forwards user commands to the device. syncDeviceData copies the device's readings into fields
 * and blanks most of them when the heater is off or offline. It then recomputes the four button
 * beans from those fields, so the getters reflect the last sync rather than the device itself.
 * Temperature limits and the hot-water text are derived from the synced mode and level. The exec
 * methods fire the UI callback's onStart, then hand the command to the device with the callback
 * wrapped in UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.detail;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterTK32.OperationMode;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * TK32太阳能热水器的viewModel
 */
public class SolarEnergyTK32VM extends AbsDeviceVM {

    private static final String TAG = SolarEnergyTK32VM.class.getSimpleName();

    private ItemButtonBean powerVM;
    private ItemButtonBean lightHeatVM;
    private ItemButtonBean fastHeatingVM;
    private ItemButtonBean constantTemperatureVM;

    private boolean isPower;
    private OperationMode operationMode; //运行模式
    private int currentTemperature;      //顶部当前温度
    private boolean isHeat;              //是否补热
    private int remainHotWater;          //剩余热水量
    private int saveElectric;            //节能用电
    private int temperature;             //底部设定温度
    private boolean isFastHeating;       //快速制热

    private boolean isAppointment1Open;  //预约1
    private String appointment1Time;
    private int appointment1Temperature;

    private boolean isAppointment2Open;  //预约2
    private String appointment2Time;
    private int appointment2Temperature;


    /**
     * Selects the list-card icon set in init when true, and the detail-screen set when false.
     */
    private boolean isList = false;//列表和详情界面使用的图标不同


    public SolarEnergyTK32VM(boolean isList, DeviceInfo deviceInfo) {
        super(deviceInfo);
        // Must be assigned before init() below, because init reads it to pick the device and power
        // icons.
        this.isList = isList;
        init();
    }

    @Override
    protected void init() {
        //设备icon设置
        if(isList){
            setDeviceIcon(R.drawable.icon_tynrsq_blue);
            powerVM = new ItemButtonBean(R.string.device_open,R.drawable.icon_device_list_power_on,R.drawable.icon_device_list_power_off);
        }else{
            setDeviceIcon(R.drawable.dev_detial_solar_energy_ic);
            powerVM = new ItemButtonBean(R.string.device_open,R.drawable.device_power_on,R.drawable.device_power_off);
        }
        //模式设置
        lightHeatVM = new ItemButtonBean(R.string.light_heat,R.drawable.solar_light_heat,R.drawable.device_main_ic_bg);
        fastHeatingVM = new ItemButtonBean(R.string.fast_heating,R.drawable.solar_fast_heating,R.drawable.device_main_ic_bg);
        constantTemperatureVM = new ItemButtonBean(R.string.constant_temperature,R.drawable.solar_constant_temperature, R.drawable.device_main_ic_bg);
    }

    @Override
    public void syncDeviceData() {
        // getWaterHeater returns null unless the device is a TK32, so a null here skips the whole
        // sync and leaves the fields and button beans at their previous values.
        SolarEnergyWaterHeaterTK32 device = (SolarEnergyWaterHeaterTK32) getWaterHeater();

        if (device != null) {
            Log.logger().debug(TAG, "czf mac=" + device.getMac() + ",isPower="+device.isPower() + ",isOnline="+isOnline());

            isPower = device.isPower();
            operationMode = device.getOperationMode();
            currentTemperature = device.getCurrentTemperature();
            isHeat = device.isHeat();
            remainHotWater = device.getRemainHotWater();
            saveElectric = device.getSaveElectric();
            temperature = device.getTemperature();
            isFastHeating = device.isFastHeating();

            isAppointment1Open = device.isAppointment1Open();
            appointment1Time = device.getAppointment1Time();
            appointment1Temperature = device.getAppointment1Temperature();

            isAppointment2Open = device.isAppointment2Open();
            appointment2Time = device.getAppointment2Time();
            appointment2Temperature = device.getAppointment2Temperature();

            // Reset runs after the copy and before refreshResource. When power is off or the
            // device is offline, the beans are then computed from the blanked values, so no mode
            // or fast-heat button shows as selected.
            if(!isDevEnable()){
                resetValues();
            }
            refreshResource();
        }
    }

    /**
     * 重置设备状态信息（电源开关、预约时间和预约温度除外）
     */
    private void resetValues() {
        // Numeric readings become -1, for example making getRemainHotWaterText return an empty
        // string. The appointment open flags are cleared, while the appointment times and
        // temperatures keep their synced values.
        operationMode = OperationMode.OTHER;
        currentTemperature = -1;
        isHeat = false;
        remainHotWater = -1;
        saveElectric = -1;
        temperature = -1;
        isFastHeating = false;
        isAppointment1Open = false;
        isAppointment2Open = false;
    }

    /**
     * 刷新界面资源
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshLightHeatVM();
        refreshFastHeatingVM();
        refreshConstantTemperatureVM();
    }

    private void refreshPowerVM() {
        // The power button stays usable whenever the device is online, even when it is switched
        // off, so it can be turned back on; it shows as selected only when the device is both on
        // and online.
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isDevEnable();
    }

    private void refreshLightHeatVM() {
        // Light heat is selected only when the synced mode equals LIGHT_HEAT; a null mode selects
        // nothing.
        lightHeatVM.isEnable = isDevEnable();
        lightHeatVM.isSelect = OperationMode.LIGHT_HEAT.equals(operationMode);
    }

    private void refreshFastHeatingVM() {
        fastHeatingVM.isEnable = isDevEnable();
        // Fast heating is a separate flag rather than a mode, so it can show as selected alongside
        // a mode button.
        fastHeatingVM.isSelect = isFastHeating;
    }

    private void refreshConstantTemperatureVM() {
        constantTemperatureVM.isEnable = isDevEnable();
        constantTemperatureVM.isSelect = OperationMode.CONSTANT_TEMPERATURE.equals(operationMode);
    }

    /**
     * 设备当前可用
     */
    public boolean isDevEnable(){
        // Needs both the synced power flag and isOnline(); the other enable checks and the reset
        // in syncDeviceData depend on this result.
        return isPower && isOnline();
    }

    /**
     * 设置温度按钮可用
     */
    public boolean isTempEnable(){
        // Temperature setting is blocked while the heater runs in APPOINTMENT_1_2 mode, even when
        // it is on and online.
        return isDevEnable() && !OperationMode.APPOINTMENT_1_2.equals(operationMode);
    }

    /**
     * 预约1可用
     */
    public boolean isAppointment1Enable(){
        // After a reset the open flag is false, so this stays false until a sync happens while the
        // device is enabled.
        return isDevEnable() && isAppointment1Open;
    }

    public boolean isAppointment2Enable(){
        return isDevEnable() && isAppointment2Open;
    }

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

    public OperationMode getOperationMode() {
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

    public boolean isValidTemperature(int temperature) {
        // The lower bound is 35 in every mode. The upper bound is 65 in LIGHT_HEAT and 75
        // otherwise, matching getMaxTemperature, so 70 passes in CONSTANT_TEMPERATURE but fails in
        // LIGHT_HEAT. A null mode before the first sync counts as not LIGHT_HEAT.
        return OperationMode.LIGHT_HEAT.equals(operationMode) ? temperature >= 35 && temperature <= 65
                : temperature >= 35 && temperature <= 75;
    }

    public int getMinTemperature(){
        return 35;
    }

    public int getMaxTemperature(){
        return OperationMode.LIGHT_HEAT.equals(operationMode) ? 65 : 75;
    }

    /**
     * 获取剩余热水量的百分比
     */
    public String getRemainHotWaterText(){
        String result = "";
        // Maps device levels 0 to 5 onto percentage labels, so level 3 gives 60%. The -1 from
        // resetValues, or any other value, falls to the default and yields an empty string.
        switch(remainHotWater){
            case 0:
                result = "0%";
                break;
            case 1:
                result = "8%";
                break;
            case 2:
                result = "30%";
                break;
            case 3:
                result = "60%";
                break;
            case 4:
                result = "80%";
                break;
            case 5:
                result = "100%";
                break;
            default:
                break;
        }
        return result;
    }

    public SolarEnergyWaterHeaterTK32 getWaterHeater() {
        SolarEnergyWaterHeaterTK32 device = null;
        // instanceof is also false for null, so this returns null both when there is no device and
        // when the device is another model.
        if (super.getDevice() instanceof SolarEnergyWaterHeaterTK32) {
            device = (SolarEnergyWaterHeaterTK32) super.getDevice();
        }
        return device;
    }

    public void execPower(boolean power, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        // With no matching device the method returns before onStart, so the callback receives
        // nothing.
        if (device == null) {
            return;
        }
        if (callback != null) {
            // onStart fires before the command is sent, so the UI can show progress while the
            // device call is outstanding.
            callback.onStart();
        }
        device.execPower(power,new UpDeviceExecutionCallback(callback));
    }

    /**
     * Passes the temperature on unchanged as a string, whereas execTemperatureSetting sends an
     * int.
     */
    public void execTemperature(String temperature, UIOperationResultCallback uiCallBack){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        device.execTemperature(temperature,new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execFastHeat(boolean on, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execFastHeat(on,new UpDeviceExecutionCallback(callback));
    }

    public void execTemperatureSetting(int temperature, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execTemperatureSetting(temperature,new UpDeviceExecutionCallback(callback));
    }

    public void execOperationMode(OperationMode operationMode,UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execOperationMode(operationMode,new UpDeviceExecutionCallback(callback));
    }

    /**
     * No range check happens here, so any validation with isValidTemperature has to be done before
     * the call.
     */
    public void execAppointment1(String time, int temperature, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execAppointment1(time,temperature,new UpDeviceExecutionCallback(callback));
    }

    public void execAppointment2(String time, int temperature, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterTK32 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execAppointment2(time,temperature,new UpDeviceExecutionCallback(callback));
    }

}
