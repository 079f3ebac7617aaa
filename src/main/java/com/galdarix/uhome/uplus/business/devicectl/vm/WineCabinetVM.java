/*
 * Caches a wine cabinet's light state, temperature unit and temperatures, and drives its two mode
 * buttons and its commands. syncDeviceData updates the cached readings only while the device is
 * online. It then sets both buttons' enabled and selected flags to the online state. The light and
 * unit commands toggle from the cached flags, so they act on the state from the last sync.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.WineCabinetHaier;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

public class WineCabinetVM extends AbsDeviceVM {
    private boolean isLightOn;// 灯光状态
    private String curRealTemperature;// 当前实际温度
    private boolean isCentGrade;// 是否摄氏度
    private String targetTemperature;// 目标温度
    private ItemButtonBean fwVm;// 风王
    private ItemButtonBean typeVm;// 类型
    private boolean isOnline;

    public WineCabinetVM(UpLegacyDevice upDevice) {
        super(upDevice);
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
        // A null or empty value becomes "0", and it is stored back into the field so later calls
        // return the same string.
        if(TextUtils.isEmpty(curRealTemperature)){
            curRealTemperature  = "0";
        }
        return curRealTemperature;
    }

    public String getTargetTemperature() {
        if(TextUtils.isEmpty(targetTemperature )){
            targetTemperature  = "0";
        }
        return targetTemperature;
    }

    @Override
    protected void init() {
        fwVm = new ItemButtonBean(R.string.device_mode_fw,
                R.drawable.device_mode_fw,
                R.drawable.icon_bg_blue);
        typeVm = new ItemButtonBean(R.string.device_mode_type,
                R.drawable.device_mode_type,
                R.drawable.icon_bg_blue_more);
    }

    @Override
    protected void syncDeviceData() {
        WineCabinetHaier upDevice = getUpDevice();
        isOnline = isOnline();
        // While offline the previous readings are kept rather than cleared, but the buttons below
        // still switch off.
        if(isOnline){
            isLightOn = upDevice.isLightOn();
            // The raw reading is shifted down by 7 before it is stored; a raw value of 20 becomes
            // "13".
            curRealTemperature = String.valueOf(upDevice.getRealTemperature()-7);
            isCentGrade = upDevice.isCentGrade();
            targetTemperature = String.valueOf(upDevice.getmTargetTempShadow());
        }
        refreshResource();
    }

    private void refreshResource(){
        // Both flags simply mirror online status; no mode state lies behind the selected flag.
        fwVm.isEnable = isOnline;
        fwVm.isSelect = isOnline;
        typeVm.isEnable = isOnline;
        typeVm.isSelect = isOnline;
    }

    @Override
    public WineCabinetHaier getUpDevice() {
        WineCabinetHaier upDevice = null;
        UpLegacyDevice device = getDevice();
        // Returns null for a missing device or for any other device type.
        if(device != null && device instanceof WineCabinetHaier){
            upDevice = (WineCabinetHaier) device;
        }
        return upDevice;
    }


    public void execLights(UIOperationResultCallback uiCallback){
        // Sends the opposite of the cached state: 1 when the light is off and 0 when it is on.
        // Unlike execTemperature, it sends no onStart.
        if(!isLightOn){
            getUpDevice().execLights(1,new UpDeviceExecutionCallback(uiCallback));
        }else{
            getUpDevice().execLights(0,new UpDeviceExecutionCallback(uiCallback));
        }
    }

    public void execCenterOrF(UIOperationResultCallback uiCallback) {
        // Sends 1 when the cached unit is not Celsius and 0 when it is, toggling from the last
        // synced value.
        if (!isCentGrade) {
            getUpDevice().execCentigradeOrFahrenheit(1, new UpDeviceExecutionCallback(uiCallback));
        } else {
            getUpDevice().execCentigradeOrFahrenheit(0, new UpDeviceExecutionCallback(uiCallback));
        }
    }

    public void execTemperature(String temprature,UIOperationResultCallback uiCallback) {
        if(uiCallback != null){
            uiCallback.onStart();
        }
        // The temperature string is passed through unchanged after onStart.
        getUpDevice().setTemperature(temprature, new UpDeviceExecutionCallback(uiCallback));
    }

}
