/*
 * View model for a fridge that copies the device's mode flags, target temperature levels and
 * displayed compartment temperatures into plain fields for the UI, and sends temperature changes
 * back. init sets one of two variant flags from the exact device type id. syncDeviceData reads the
 * typed device from getUpDevice and overwrites the cached fields only while the device reports
 * online, so each getter returns what the last online sync saw. The two setters call the UI
 * callback's onStart, then issue the device command with an UpDeviceExecutionCallback built around
 * that same UI callback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD446W;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

/**
 * viewModel 冰箱 state
 */
public class FridgeBCD446WVM extends AbsDeviceVM {
    private static final String TAG = FridgeBCD446WVM.class.getSimpleName();
    /**
     * Variant flags are set only by init. A type id matching neither fixed string leaves both at
     * the default false, so callers cannot assume that exactly one of them is true.
     */
    private boolean is551W;
    private boolean is446W;
    public FridgeBCD446WVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Target level held as a decimal string. It is null until a sync reads a level other than -99,
     * and a later -99 reading keeps the previous string.
     */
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

    @Override
    protected void init() {
        // Exact, case-sensitive comparison against two fixed type ids: the first match gives
        // is446W true and is551W false, and the second match gives the reverse.
        String typeId = getDevice().getTypeId();
        if(typeId.equals("2010f0c21073872001210061800597430000000f0000618006140000000f00c0")){
            is446W = true;
            is551W = false;
        }else if(typeId.equals("2010f0c2107387200121006180059741000000000000618004674600000000c0")){
            is446W = false;
            is551W = true;
        }
    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD446W device = getUpDevice();
        // Without a device of the expected class there is nothing to read, so the sync ends before
        // touching any field, including the online flag.
        if (device == null){
            return;
        }
        isOnline = isOnline();
        // While offline no field is written, so the UI keeps showing the values from the last
        // online sync rather than defaults.
        if (isOnline) {
            isSmartMode = device.isArtificialIntelligence();//智能模式
            isFastFreezeMode = device.isQuickFreeze();//快速冷冻模式
            isHolidayMode = device.isHoliday();//假日模式
            isQuickCoolingMode = device.isQuickCooling();//速冷模式
            // The attribute value is a code, not a temperature, and the device converts it,
            // returning -99 when the result is unusable. If the attribute is absent, the level
            // stays as it was.
            UpAttribute att = device.getAttributeByName("refrigeratorTargetTempLevel");
            if (att != null) {
                String code = att.value();
                int temp = device.getRefrigeratorTemperature(code);
                // Example: a converted value of 5 is stored as the string "5", while -99 leaves
                // curStoreTemperaturel unchanged.
                if (temp != -99) {//-99 为异常状态
                    curStoreTemperaturel = "" + temp;
                }
            }
            UpAttribute freezerAtt = device.getAttributeByName("freezerTargetTempLevel");
            if (freezerAtt != null) {
                String code = freezerAtt.value();
                int temp = device.getFreezerTemperature(code);
                if (temp != -99) {//-99 为异常状态
                    curFreezeTemperature = "" + temp;
                }
            }
            // Unlike the target levels, the displayed temperatures are copied on every online sync
            // with no -99 check, so whatever the device returns is stored.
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
    public FridgeBCD446W getUpDevice() {
        // Returns null both when no device is attached and when the attached device is of another
        // class, so callers need only one null check.
        UpLegacyDevice upDevice = getDevice();
        return upDevice == null || !(upDevice instanceof FridgeBCD446W) ? null : (FridgeBCD446W) upDevice;
    }


    /**
     * 设置设备冷藏室温度
     */
    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        FridgeBCD446W device = getUpDevice();
        // With no matching device the call returns before onStart, so the UI callback receives
        // nothing at all in that case.
        if (device == null) {
            return;
        }
        // onStart is signalled before the command is sent so the UI sees the start first, and the
        // final result arrives through the wrapping UpDeviceExecutionCallback.
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        device.execRefrigerationTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 设置设备冷冻室温度
     */
    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback) {
        FridgeBCD446W device = getUpDevice();
        if (device == null) {
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        // Same flow as the refrigerator setter, but the value parsed by NumberConert.parseInt goes
        // to the freezer command.
        device.execFrezzTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    public int getCoolingRealTemp() {
        return coolingRealTemp;
    }

    public int getFreezingRealTem() {
        return freezingRealTem;
    }

    /**
     * Exposes the variant chosen by init; both getters return false when the type id matched
     * neither fixed string.
     */
    public boolean isIs446W() {
        return is446W;
    }

    public boolean isIs551W() {
        return is551W;
    }
}
