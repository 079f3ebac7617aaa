/*
 * View model for a fridge that copies mode flags, target temperatures read through two numeric
 * attribute names, and displayed compartment temperatures into fields that the UI reads through
 * getters. syncDeviceData updates these fields only when getUpDevice yields a device of the
 * expected class and that device is online; otherwise the previous values remain. The setters call
 * the UI callback's onStart first and then send a device command with an UpDeviceExecutionCallback
 * wrapping that callback. The two mode methods toggle by sending the negation of the flag cached
 * at the last sync.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

/**
 * viewModel 冰箱 state
 */
public class FridgeBCD458WDEjuVM extends AbsDeviceVM {
    private static final String TAG = FridgeBCD458WDEjuVM.class.getSimpleName();

    public FridgeBCD458WDEjuVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    private String curStoreTemperaturel;// 当前冷藏室温度等级 1 2 3 、、、

    private String curFreezeTemperature;// 当前冷冻室温度等级 1 2 3 、、、

    //智能模式
    private boolean isSmartMode;
    //快速冷冻模式
    private boolean isFastFreezeMode;
    //假日模式
    private boolean isHolidayMode;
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

    //假日模式
    public boolean isHolidayMode() {
        return isHolidayMode;
    }

    /**
     * Left empty because this view model derives nothing from the device type id.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD458WDejU device = getUpDevice();
        // A missing or differently typed device ends the sync before any field, including the
        // online flag, is written.
        if (device == null){
            return;
        }
        isOnline = isOnline();
        // Offline syncs change nothing, so the getters keep returning the last values read while
        // online.
        if (isOnline) {
            isSmartMode = device.isArtificialIntelligence();//智能模式
            isFastFreezeMode = device.isQuickFreeze();//快速冷冻模式
            isHolidayMode = device.isHoliday();//假日模式
            isQuickCoolingMode = device.isQuickCooling();//速冷模式
            // Both compartments apply the same getIntTemperature conversion to the raw attribute
            // value. A result of -99 marks an unusable reading and keeps the previous level; for
            // example, a value converting to 3 is stored as "3".
            UpAttribute att = device.getAttributeByName("201002");
            if (att != null) {
                String code = att.value();
                int temp = device.getIntTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curStoreTemperaturel = "" + temp;
                }
            }

            // The freezer attribute follows the same rule, so a missing attribute leaves
            // curFreezeTemperature as it was, or null if it was never set.
            UpAttribute freezerAtt = device.getAttributeByName("201003");
            if (freezerAtt != null) {
                String code = freezerAtt.value();
                int temp = device.getIntTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curFreezeTemperature = "" + temp;
                }
            }
            // The displayed temperatures are copied on every online sync with no -99 check.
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
    public FridgeBCD458WDejU getUpDevice() {
        UpLegacyDevice upDevice = getDevice();
        // Returns null when no device is attached or the attached device is of another class.
        return upDevice == null || !(upDevice instanceof FridgeBCD458WDejU) ? null : (FridgeBCD458WDejU) upDevice;
    }


    /**
     * 设置设备冷藏室温度
     */
    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        // onStart fires before the command so the UI sees the start first, and completion is
        // reported through the UpDeviceExecutionCallback wrapping uiCallback.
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
        // Same flow as the refrigerator setter, but the value parsed by NumberConert.parseInt goes
        // to the freezer command.
        getUpDevice().execFrezzTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    public int getCoolingRealTemp() {
        return coolingRealTemp;
    }

    public int getFreezingRealTem() {
        return freezingRealTem;
    }

    /**
     * 开启智能
     */
    public void execSmartMode(UIOperationResultCallback uiCallback){
        if (uiCallback != null){
            uiCallback.onStart();
        }
        // Sends the opposite of the cached isSmartMode, so the result depends on the last sync. If
        // that sync saw smart mode on, false is sent; before any online sync the field is false,
        // so true is sent.
        getUpDevice().execArtificialIntelligence(!isSmartMode,new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 开启假日模式
     */
    public void execSetHolidayMode(UIOperationResultCallback uiCallback){
        if (uiCallback != null){
            uiCallback.onStart();
        }
        // Holiday mode toggles the same way, starting from the isHolidayMode value cached at the
        // last online sync.
        getUpDevice().execHoliday(!isHolidayMode,new UpDeviceExecutionCallback(uiCallback));
    }
}
