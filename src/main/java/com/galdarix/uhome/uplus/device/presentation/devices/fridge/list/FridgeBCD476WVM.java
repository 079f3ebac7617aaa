/*
 * View model for a fridge that mirrors mode flags, target temperature levels and displayed
 * compartment temperatures into fields read by the UI. syncDeviceData pulls these values from the
 * device returned by getUpDevice, but only while that device is online, so each getter reports the
 * state seen at the last online sync. The two temperature setters call the UI callback's onStart
 * and then send the parsed level to the device, with results reported through an
 * UpDeviceExecutionCallback wrapping the UI callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD476W;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

/**
 * viewModel 冰箱 state
 */
public class FridgeBCD476WVM extends AbsDeviceVM {
    private static final String TAG = FridgeBCD476WVM.class.getSimpleName();

    public FridgeBCD476WVM(DeviceInfo deviceInfo) {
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
     * Left empty because nothing here depends on the device type id.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD476W device = getUpDevice();
        // A missing or differently typed device ends the sync before any field is written.
        if (device == null){
            return;
        }
        isOnline = isOnline();
        // While offline every cached value keeps its previous content instead of being reset.
        if (isOnline) {
            isSmartMode = device.isArtificialIntelligence();//智能模式
            isFastFreezeMode = device.isQuickFreeze();//快速冷冻模式
            isHolidayMode = device.isHoliday();//假日模式
            isQuickCoolingMode = device.isQuickCooling();//速冷模式
            // The attribute value is a code that getRefrigeratorTemperature converts; -99 marks an
            // unusable result. For example, a converted value of 4 stores "4", while -99 leaves
            // the stored level as it was, or null if it was never set.
            UpAttribute att = device.getAttributeByName("refrigeratorTargetTempLevel");
            if (att != null) {
                String code = att.value();
                int temp = device.getRefrigeratorTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curStoreTemperaturel = "" + temp;
                }
            }

            // The freezer level uses its own converter, getFreezerTemperature, but follows the
            // same -99 rule.
            UpAttribute freezerAtt = device.getAttributeByName("freezerTargetTempLevel");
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
    public FridgeBCD476W getUpDevice() {
        UpLegacyDevice upDevice = getDevice();
        // Returns null when no device is attached or the attached device is of another class.
        return upDevice == null || !(upDevice instanceof FridgeBCD476W) ? null : (FridgeBCD476W) upDevice;
    }


    /**
     * 设置设备冷藏室温度
     */
    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        // onStart fires before the command so the UI sees the start first, and completion comes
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
