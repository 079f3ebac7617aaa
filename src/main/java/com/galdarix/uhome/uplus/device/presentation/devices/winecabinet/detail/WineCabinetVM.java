/*
 * Holds the state that a wine cabinet detail screen reads, and sends that screen's commands to the
 * device. syncDeviceData copies the light state, the current temperature, the unit flag and the
 * target from the WineCabinetHaier device, but only while it is online. refreshResource then sets
 * the enable and select flags of both button beans to the online state. Those beans are created in
 * init, so init has to have run before any sync. Each command picks its value from the last synced
 * flag and wraps the caller's callback in an UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.detail;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class WineCabinetVM extends AbsDeviceVM {

    private boolean isOnline;
    private ItemButtonBean fwVm;
    private ItemButtonBean typeVm;
    private boolean isLightOn;
    private boolean isCentGrade;
    private String curRealTemperature;
    private String targetTemperature;

    public WineCabinetVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public ItemButtonBean getFwVm() {
        return fwVm;
    }

    public ItemButtonBean getTypeVm() {
        return typeVm;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public String getCurRealTemperature() {
        // A null or empty value, for example before any online sync, is replaced by "0" and
        // stored, so this returns "0" until a sync sets a real value.
        if (TextUtils.isEmpty(curRealTemperature)) {
            curRealTemperature = "0";
        }
        return curRealTemperature;
    }

    public String getTargetTemperature() {
        if (TextUtils.isEmpty(targetTemperature)) {
            targetTemperature = "0";
        }
        return targetTemperature;
    }

    @Override
    protected void init() {
        fwVm = new ItemButtonBean(R.string.device_mode_fw, R.drawable.device_mode_fw, R.drawable.icon_bg_blue);
        typeVm = new ItemButtonBean(R.string.device_mode_type, R.drawable.device_mode_type, R.drawable.icon_bg_blue_more);
    }

    @Override
    protected void syncDeviceData() {
        WineCabinetHaier upDevice = getUpDevice();
        // While offline, the light, temperature and unit values keep whatever the last online sync
        // left; only the button flags are updated.
        isOnline = isOnline();
        if (isOnline) {
            isLightOn = upDevice.isLightOn();
            // The raw reading minus 7 is turned into text by string concatenation. For example, a
            // reading of 20 yields "13".
            curRealTemperature = upDevice.getRealTemperature() - 7 + "";
            isCentGrade = upDevice.isCentGrade();
            targetTemperature = String.valueOf(upDevice.getmTargetTempShadow());
        }
        refreshResource();
    }

    private void refreshResource() {
        fwVm.isEnable = isOnline;
        fwVm.isSelect = isOnline;
        typeVm.isEnable = isOnline;
        typeVm.isSelect = isOnline;
    }

    public WineCabinetHaier getUpDevice() {
        WineCabinetHaier upDevice = null;
        UpLegacyDevice device = getDevice();
        // Returns null when there is no device or when it is not a WineCabinetHaier.
        if (device != null && device instanceof WineCabinetHaier) {
            upDevice = (WineCabinetHaier) device;
        }
        return upDevice;
    }

    public void execLights(UIOperationResultCallback uiCallback) {
        // Sends the opposite of the last synced state: 1 when the light is off, 0 when it is on.
        // isLightOn itself is not changed here, so it only flips after a later sync.
        if (!isLightOn) {
            getUpDevice().execLights(1, new UpDeviceExecutionCallback(uiCallback));
        } else {
            getUpDevice().execLights(0, new UpDeviceExecutionCallback(uiCallback));
        }
    }

    public void execCenterOrF(UIOperationResultCallback uiCallback) {
        // Same toggle rule as the lights, applied to the last synced isCentGrade flag.
        if (!isCentGrade) {
            getUpDevice().execCentigradeOrFahrenheit(1, new UpDeviceExecutionCallback(uiCallback));
        } else {
            getUpDevice().execCentigradeOrFahrenheit(0, new UpDeviceExecutionCallback(uiCallback));
        }
    }

    public void execTemperature(String temprature, UIOperationResultCallback uiCallback) {
        // The caller is told the operation started before the command goes out. A null callback
        // skips this step but is still wrapped and passed on.
        if (uiCallback != null)
            uiCallback.onStart();
        getUpDevice().setTemperature(temprature, new UpDeviceExecutionCallback(uiCallback));
    }
}
