/*
 * View model for a fridge that exposes smart, quick-freeze and quick-cooling flags, target
 * temperature levels and displayed compartment temperatures to the UI, with no holiday mode.
 * syncDeviceData fills these fields from the device returned by getUpDevice, reading the two
 * target levels through attributes named "20101m" and "20101n", and writes nothing while the
 * device is offline. The temperature setters call the UI callback's onStart and then send the
 * parsed level to the device, with results reported through an UpDeviceExecutionCallback wrapping
 * that callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD518W;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

/**
 * viewModel 冰箱 state
 */
public class FridgeBCD518WVM extends AbsDeviceVM {
    private static final String TAG = FridgeBCD518WVM.class.getSimpleName();

    public FridgeBCD518WVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private String curStoreTemperaturel;// 当前冷藏室温度等级 1 2 3 、、、

    private String curFreezeTemperature;// 当前冷冻室温度等级 1 2 3 、、、

    //智能模式
    private boolean isSmartMode;
    //快速冷冻模式
    private boolean isFastFreezeMode;

    //速冷模式
    private boolean isQuickCoolingMode;

    public String getCurStoreTemperaturel(){
        return curStoreTemperaturel;
    }

    public String getCurFreezeTemperature(){
        return curFreezeTemperature;
    }

    //智能模式
    public boolean isSmartMode() {
        return isSmartMode;
    }

    //快速冷冻模式
    public boolean isFastFreezeMode() {
        return isFastFreezeMode;
    }

    //速冷模式
    public boolean isQuickCoolingMode() {
        return isQuickCoolingMode;
    }


    /**
     * Left empty because nothing here depends on the device type id.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD518W device = getUpDevice();
        // A missing or differently typed device ends the sync before any field is written.
        if (device == null){
            return;
        }
        isOnline = isOnline();
        // Offline syncs leave every cached value as it was, so getters return the last online
        // state.
        if (isOnline) {
            isSmartMode = device.isArtificialIntelligence();//智能模式
            isFastFreezeMode = device.isQuickFreeze();//快速冷冻模式
            isQuickCoolingMode = device.isQuickCooling();//速冷模式
            // The raw attribute value is converted by getRefrigeratorTemperature, and -99 means
            // unusable. For example, a converted value of 2 stores "2", while -99 keeps the
            // previous level, or null before any valid reading.
            UpAttribute att = device.getAttributeByName("20101m");
            if (att != null) {
                String code = att.value();
                int temp = device.getRefrigeratorTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curStoreTemperaturel = "" + temp;
                }
            }
            // The freezer level comes from a separate attribute and converter but follows the same
            // -99 rule.
            UpAttribute freezerAtt = device.getAttributeByName("20101n");
            if (freezerAtt != null) {
                String code = freezerAtt.value();
                int temp = device.getFreezerTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curFreezeTemperature = "" + temp;
                }
            }
            // The displayed temperatures are overwritten on every online sync with no -99 check.
            coolingRealTemp = device.getDisplayRefrigeratorTemperature();//冷藏室实际温度
            freezingRealTem = device.getDisplayFreezerTemperature();//冷冻室实际温度
        }
        refreshResource();
    }

    private int coolingRealTemp;//冷藏室实际温度
    private int freezingRealTem;//冷冻室实际温度


    private boolean isOnline;

    private void refreshResource() {
    }

    /**
     * 获取UP设备
     */
    public FridgeBCD518W getUpDevice() {
        UpLegacyDevice upDevice = getDevice();
        // Returns null when no device is attached or the attached device is of another class.
        return upDevice == null || !(upDevice instanceof FridgeBCD518W) ? null : (FridgeBCD518W) upDevice;
    }


    /**
     * 设置设备冷藏室温度
     */
    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        // onStart fires before the command so the UI sees the start first, and completion arrives
        // through the UpDeviceExecutionCallback wrapping uiCallback.
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execRefrigerationTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 设置设备冷冻室温度
     */
    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        // Same flow as the refrigerator setter, with the value parsed by NumberConert.parseInt
        // sent as the freezer target.
        getUpDevice().execFrezzTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    public int getCoolingRealTemp() {
        return coolingRealTemp;
    }

    public int getFreezingRealTem() {
        return freezingRealTem;
    }
}
