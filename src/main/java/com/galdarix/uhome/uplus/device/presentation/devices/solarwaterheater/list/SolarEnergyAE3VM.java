/*
 * Holds the display state of an AE3 solar water heater and forwards power, temperature and
 * sterilization commands to it. syncDeviceData copies the device's readings, blanks everything
 * except power when the heater is off or offline, then recomputes the power and sterilization
 * button beans. As a result the getters return values from the last sync. Each command fires the
 * UI callback's onStart, then hands the request to the device wrapped in
 * UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.solarwaterheater.list;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.solarwaterheater.SolarEnergyWaterHeaterAE3;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * AE3太阳能热水器的viewModel
 */
public class SolarEnergyAE3VM extends AbsDeviceVM {

    private static final String TAG = SolarEnergyAE3VM.class.getSimpleName();

    private ItemButtonBean powerVM;
    private ItemButtonBean sterilizationVM;

    private boolean isPower;
    private int currentTemperature;      //顶部当前温度
    private boolean isHeat;              //是否补热
    private int temperature;             //设定温度
    private boolean isSterilizationStatus;//杀菌

    public SolarEnergyAE3VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
        init();
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_tynrsq_blue);
        powerVM = new ItemButtonBean(R.string.device_open,R.drawable.icon_device_list_power_on,R.drawable.icon_device_list_power_off);
        sterilizationVM = new ItemButtonBean(R.string.sterilization,R.drawable.icon_scene_s7_disinfect,R.drawable.device_main_ic_bg);
    }

    @Override
    public void syncDeviceData() {
        // A null here means the base device is missing or is not an AE3, and the sync is skipped
        // with fields and beans left as they were.
        SolarEnergyWaterHeaterAE3 device = (SolarEnergyWaterHeaterAE3) getWaterHeater();

        if (device != null) {
            Log.logger().debug(TAG, "czf mac=" + device.getMac() + ",isPower=" + device.isPower() + ",isOnline=" + isOnline());

            isPower = device.isPower();
            currentTemperature = device.getCurrentTemperature();
            isHeat = device.isHeat();
            temperature = device.getTemperature();
            isSterilizationStatus = device.isSterilizationStatus();

            // Reset comes before refreshResource, so when power is off or the device is offline
            // the sterilization bean is computed from the cleared flag.
            if(!isDevEnable()){
                resetValues();
            }
            refreshResource();
        }
    }

    /**
     * 重置除电源开关外的所有信息
     */
    private void resetValues() {
        // -1 marks a missing temperature; SolarAE3Controller shows any negative reading as its
        // placeholder.
        currentTemperature = -1;
        isHeat = false;
        temperature = -1;
        isSterilizationStatus = false;
    }

    /**
     * 刷新界面资源
     */
    private void refreshResource() {
        refreshPowerVM();
        refreshSterilizationVM();
    }

    private void refreshPowerVM() {
        // Enabled whenever the device is online, so a switched-off heater can still be powered on;
        // selected only when it is on and online.
        powerVM.isEnable = isOnline();
        powerVM.isSelect = isDevEnable();
    }

    private void refreshSterilizationVM() {
        sterilizationVM.isEnable = isDevEnable();
        sterilizationVM.isSelect = isSterilizationStatus;
    }

    /**
     * 设备当前可用
     */
    public boolean isDevEnable(){
        return isPower && isOnline();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getSterilizationVM() {
        return sterilizationVM;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public boolean isHeat() {
        return isHeat;
    }

    public int getTemperature() {
        return temperature;
    }

    public boolean isSterilizationStatus() {
        return isSterilizationStatus;
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isValidTemperature(int temperature) {
        // Fixed inclusive range of 35 to 75, the same bounds as getMinTemperature and
        // getMaxTemperature, so 30 and 80 fail while 75 passes.
        return temperature >= 35 && temperature <= 75;
    }

    public int getMinTemperature(){
        return 35;
    }

    public int getMaxTemperature(){
        return 75;
    }

    public SolarEnergyWaterHeaterAE3 getWaterHeater() {
        SolarEnergyWaterHeaterAE3 device = null;
        if (super.getDevice() instanceof SolarEnergyWaterHeaterAE3) {
            device = (SolarEnergyWaterHeaterAE3) super.getDevice();
        }
        return device;
    }

    public void execPower(boolean power, UIOperationResultCallback callback){
        SolarEnergyWaterHeaterAE3 device = getWaterHeater();
        if (callback != null) {
            callback.onStart();
        }
        device.execPower(power,new UpDeviceExecutionCallback(callback));
    }

    /**
     * No range check happens here, so isValidTemperature has to be applied before the call if the
     * value needs limiting.
     */
    public void execTemperatureSetting(int temperature, UIOperationResultCallback uiCallBack){
        SolarEnergyWaterHeaterAE3 device = getWaterHeater();
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        device.execTemperatureSetting(temperature,new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execSterilization(boolean on, UIOperationResultCallback uiCallBack){
        SolarEnergyWaterHeaterAE3 device = getWaterHeater();
        // Returns before onStart when there is no AE3 device, so the callback receives nothing.
        if (device == null) {
            return;
        }
        if (uiCallBack != null) {
            uiCallBack.onStart();
        }
        device.execSterilization(on,new UpDeviceExecutionCallback(uiCallBack));
    }

}
