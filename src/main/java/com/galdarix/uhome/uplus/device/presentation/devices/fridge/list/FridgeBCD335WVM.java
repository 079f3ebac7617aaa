/*
 * Keeps a snapshot of a fridge's state for display and sends temperature targets to it.
 * syncDeviceData reads the device only when it is a FridgeBCD335W and online, copying mode flags,
 * target temperatures and measured temperatures into fields that the getters return. The two exec
 * methods look up the device again on each call, signal start on the UI callback, and send the
 * parsed target.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD335W;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;

public class FridgeBCD335WVM extends AbsDeviceVM {
    private static final String TAG = "FridgeBCD335WVM";
    public FridgeBCD335WVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }
    /**
     * These fields keep their last values while the device is offline, since the sync overwrites
     * them only when online; the target strings stay null until a first valid reading.
     */
    private boolean isOnline;
    private String curStoreTemperaturel;
    private String curFreezeTemperature;
    private boolean isSmartMode;
    private boolean isFastFreezeMode;
    private boolean isHolidayMode;
    private boolean isQuickCoolingMode;
    public String getCurStoreTemperaturel() {
        return curStoreTemperaturel;
    }

    public String getCurFreezeTemperature() {
        return curFreezeTemperature;
    }

    public boolean isSmartMode() {
        return isSmartMode;
    }

    public boolean isFastFreezeMode() {
        return isFastFreezeMode;
    }

    public boolean isQuickCoolingMode() {
        return isQuickCoolingMode;
    }

    public boolean isHolidayMode() {
        return isHolidayMode;
    }

    @Override
    protected void init() {
    }


    @Override
    protected void syncDeviceData() {
        FridgeBCD335W fridge = getUpDevice();
        if (fridge != null) {
            isOnline=isOnline();
            if(isOnline) {
                isSmartMode = fridge.isArtificialIntelligence();
                isFastFreezeMode = fridge.isQuickFreeze();
                isHolidayMode = fridge.isHoliday();
                isQuickCoolingMode = fridge.isQuickCooling();
                // Targets come from named attributes converted by the device. A conversion result
                // of -99 is skipped, so the previous target is kept rather than overwritten.
                UpAttribute refrigerationTemperature = fridge.getAttributeByName("20101m");
                if (refrigerationTemperature != null) {
                    String temp = refrigerationTemperature.value();
                    int t = fridge.getRefrigeratorTemperature(temp);
                    if (t != -99) {
                        curStoreTemperaturel = t + "";
                    }
                }
                UpAttribute frezzTemperature = fridge.getAttributeByName("20101n");
                if (frezzTemperature != null) {
                    String temp = frezzTemperature.value();
                    int t = fridge.getFreezerTemperature(temp);
                    if (t != -99) {
                        curFreezeTemperature = t + "";
                    }
                }
                // Measured temperatures are copied as given, with no -99 filtering.
                coolingRealTemp = fridge.getDisplayRefrigeratorTemperature();
                freezingRealTem = fridge.getDisplayFreezerTemperature();
            }
            refreshResource();
        }
    }

    private void refreshResource() {

    }

    /**
     * Returns null for any device that is not a FridgeBCD335W, and every caller then skips its
     * work; instanceof alone already rejects null.
     */
    public FridgeBCD335W getUpDevice(){
        UpLegacyDevice upDevice = getDevice();
        return (upDevice != null && upDevice instanceof FridgeBCD335W) ? (FridgeBCD335W) upDevice : null;
    }

    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback)
    {
        // With no matching device the method returns before onStart, so the UI callback is never
        // called. Otherwise onStart is signalled first, and the result arrives through an
        // UpDeviceExecutionCallback wrapping the same callback.
        FridgeBCD335W fridge = getUpDevice();
        if (fridge == null)
            return;
        if(uiCallback!= null)
            uiCallback.onStart();

        fridge.execRefrigerationTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * Same flow as the store setter, sent as a freezer target.
     */
    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback)
    {
        FridgeBCD335W fridge = getUpDevice();
        if (fridge == null)
            return;
        if(uiCallback!= null)
            uiCallback.onStart();

        fridge.execFrezzTemperature(NumberConert.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }





    /**
     * Measured compartment temperatures, set only during an online sync and 0 until then.
     */
    private int coolingRealTemp;
    private int freezingRealTem;
    public int getCoolingRealTemp(){
        return coolingRealTemp;
    }

    public int getFreezingRealTem(){
        return freezingRealTem;
    }

}
