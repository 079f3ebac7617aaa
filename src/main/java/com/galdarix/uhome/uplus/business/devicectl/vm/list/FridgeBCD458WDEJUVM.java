/*
 * Holds display state for a FridgeBCD458WDejU device and sends its temperature and mode commands
 * with UI callbacks. When the bound device has that type and is online, syncDeviceData copies four
 * mode flags, two compartment temperature strings read from attributes, and the display
 * temperatures into fields; while offline those fields keep their earlier values. The exec methods
 * call onStart on the UI callback, then send the command through an UpDeviceExecutionCallback that
 * wraps it. The mode toggles invert the flags from the last sync.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.util.NumberConert;

public class FridgeBCD458WDEJUVM extends AbsDeviceVM {

    private static final String TAG = "FridgeBCD458WDEJUVM";
    /**
     * Online flag as of the last sync with a matching device.
     */
    private boolean isOnline;

    private String curStoreTemperaturel;
    private String curFreezeTemperature;

    private int coolingRealTemp;
    private int freezingRealTem;

    private boolean isSmartMode;
    private boolean isFastFreezeMode;
    private boolean isQuickCoolingMode;
    private boolean isHolidayMode;

    /**
     * The no-argument base constructor is used, so init and setDevice are called here in that
     * order.
     */
    public FridgeBCD458WDEJUVM(UpLegacyDevice upDevice) {
        super();
        init();
        setDevice(upDevice);
    }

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
        FridgeBCD458WDejU upDevice = getUpDevice();
        if (null != upDevice) {
            isOnline = isOnline();
            if (isOnline) {
                isSmartMode = upDevice.isArtificialIntelligence();
                isFastFreezeMode = upDevice.isQuickFreeze();
                isHolidayMode = upDevice.isHoliday();
                isQuickCoolingMode = upDevice.isQuickCooling();

                // The attribute may be absent, and a -99 from getIntTemperature counts as no
                // reading; either way curStoreTemperaturel keeps its earlier value, which is null
                // before the first good read. A reading of 5 is stored as "5".
                UpAttribute refrigeratorTemp = upDevice.getAttributeByName("201002");
                if (refrigeratorTemp != null) {
                    final String tempStr = refrigeratorTemp.value();
                    final int tempInt = upDevice.getIntTemperature(tempStr);
                    if (tempInt != -99) {
                        // 需要展示就用这个
                        curStoreTemperaturel = "" + tempInt;
                    }
                }

                // Same rule for the freezer string: an absent attribute or -99 leaves
                // curFreezeTemperature unchanged.
                UpAttribute freezerTemp = upDevice.getAttributeByName("201003");
                if (freezerTemp != null) {
                    final String tempStr = freezerTemp.value();
                    final int tempInt = upDevice.getIntTemperature(tempStr);
                    if (tempInt != -99) {
                        // 需要展示就用这个
                        curFreezeTemperature = "" + tempInt;
                    }
                }

                // 以下调用的是用户实际设置的温度，读取用户实际设置温度，用这个
                coolingRealTemp = upDevice.getDisplayRefrigeratorTemperature();
                // Both int fields are overwritten on every online sync with no marker check.
                freezingRealTem = upDevice.getDisplayFreezerTemperature();

            }
            // Runs on each sync with a matching device, online or not.
            refreshResource();
        }
    }

    private void refreshResource() {
        // 根据业务开发自己实现
    }


    @Override
    public FridgeBCD458WDejU getUpDevice() {
        FridgeBCD458WDejU fridgeBCD458WDEJU = null;
        UpLegacyDevice device = getDevice();
        // Any other device type yields null, so the exec methods need a bound FridgeBCD458WDejU.
        if (null != device && device instanceof FridgeBCD458WDejU) {
            fridgeBCD458WDEJU = (FridgeBCD458WDejU) device;
        }
        return fridgeBCD458WDEJU;
    }

    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        // 开始执行(调用uiCallback.onStart(), 修改界面状态)
        if (null != uiCallback) uiCallback.onStart();

        // The string is converted with NumberConert.parseInt before sending, so "4" goes out as 4.
        getUpDevice().execRefrigerationTemperature(NumberConert.parseInt(temperature),
                new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback) {
        // 开始执行(调用uiCallback.onStart(), 修改界面状态)
        if (null != uiCallback) uiCallback.onStart();

        getUpDevice().execFrezzTemperature(NumberConert.parseInt(temperature),
                new UpDeviceExecutionCallback(uiCallback));


    }

    public int getCoolingRealTemp() {
        return coolingRealTemp;
    }

    public int getFreezingRealTem() {
        return freezingRealTem;
    }

    public void execSmartMode(UIOperationResultCallback uiCallback) {
        // 开始执行(调用uiCallback.onStart(), 修改界面状态)
        if (null != uiCallback) uiCallback.onStart();

        // Sends the opposite of the isSmartMode stored at the last online sync, not a live device
        // read.
        getUpDevice().execArtificialIntelligence(!isSmartMode, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSetHolidayMode(UIOperationResultCallback uiCallback) {
        // 开始执行(调用uiCallback.onStart(), 修改界面状态)
        if (null != uiCallback) uiCallback.onStart();

        // Same toggle rule, using the isHolidayMode stored at the last online sync.
        getUpDevice().execHoliday(!isHolidayMode, new UpDeviceExecutionCallback(uiCallback));
    }
}
