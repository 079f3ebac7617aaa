/*
 * Keeps a view model for a fridge detail screen: init builds the mode buttons, syncDeviceData
 * copies mode flags and temperatures from the bound device into fields and button selections, and
 * the exec methods send commands to that device. The mode toggles send the inverse of the flag
 * read at the last sync, so syncDeviceData has to run after each device change for the next toggle
 * to be correct. modeList holds modeVMSd, modeVMJn, modeVMSl, modeVMJr and modeVMNo, and upDateVM
 * keeps modeVMNo selected exactly when none of the other four are.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class Fridge251VM extends AbsDeviceVM {

    /**
     * Online state cached at the last sync; refreshResource uses it to enable and select modeVM.
     */
    private boolean isOnline;

    private boolean isSmartMode, isFastFreezeMode, isFastColdMode, isHolidayMode;
    /**
     * Built in init but not added to modeList, so the selection loop in syncDeviceData never
     * touches it.
     */
    private ItemButtonBean modeVMMul;

    /**
     * The cur* strings prefer the live reading and fall back to the display reading when the
     * device reports -99; the display* strings always hold the display reading.
     */
    private String curStoreTemperaturel, curFreezeTemperature, displayStoreTemperaturel,displayFreezeTemperature;
    private int variableTemperature,displayVariableTemperature;

    //模式
    private List<ItemButtonBean> modeList;
    /**
     * modeVM is the entry button whose state follows online status; the other five are the entries
     * of modeList.
     */
    private ItemButtonBean modeVM, modeVMSd, modeVMJn, modeVMSl, modeVMJr, modeVMNo;


    public Fridge251VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public List<ItemButtonBean> getModeList() {
        return modeList;
    }
    public ItemButtonBean getModeVM() {
        return modeVM;
    }
    public String getCurStoreTemperaturel() {
        return curStoreTemperaturel;
    }

    public String getCurFreezeTemperature() {
        return curFreezeTemperature;
    }
    public int getVariableTemperature() {
        return variableTemperature;
    }

    public boolean isSmartMode() {
        return isSmartMode;
    }

    public boolean isFastFreezeMode() {
        return isFastFreezeMode;
    }

    public boolean isFastColdMode() {
        return isFastColdMode;
    }

    public boolean isHolidayMode() {
        return isHolidayMode;
    }

    public ItemButtonBean getModeVMMul() {
        return modeVMMul;
    }

    public String getDisplayStoreTemperaturel() {
        return displayStoreTemperaturel;
    }

    public String getDisplayFreezeTemperature() {
        return displayFreezeTemperature;
    }

    public int getDisplayVariableTemperature() {
        return displayVariableTemperature;
    }

    @Override
    protected void init() {
        // Must run before syncDeviceData, which dereferences modeList and the mode beans.
        modeList=new ArrayList<>();
        modeVM=new ItemButtonBean(R.string.device_mode,R.drawable.icon_bg_gray,R.drawable.icon_bg_blue_more);
        modeVMSd=new ItemButtonBean(R.string.device_mode_sd,R.drawable.device_mode_sd,R.drawable.icon_bg_gray);
        modeVMJn=new ItemButtonBean(R.string.device_mode_jn,R.drawable.device_mode_jn,R.drawable.icon_bg_gray);
        modeVMSl=new ItemButtonBean(R.string.device_mode_sl,R.drawable.device_mode_sl,R.drawable.icon_bg_gray);
        modeVMJr=new ItemButtonBean(R.string.device_mode_jr,R.drawable.device_mode_jr,R.drawable.icon_bg_gray);
        modeVMNo=new ItemButtonBean(R.string.device_mode_no,R.drawable.device_mode_no,R.drawable.icon_bg_gray);
        modeVMMul=new ItemButtonBean(R.string.device_mode,R.drawable.device_mode_mul,R.drawable.icon_bg_gray);
        modeList.add(modeVMSd);
        modeList.add(modeVMJn);
        modeList.add(modeVMSl);
        modeList.add(modeVMJr);
        modeList.add(modeVMNo);

    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD251Wdcpu1 upDevice = getUpDevice();
        if (upDevice != null) {

            isOnline = isOnline();

            if (isOnline) {
                isSmartMode = upDevice.isArtificialIntelligence();
                isFastFreezeMode = upDevice.isQuickFreeze();
                isFastColdMode = upDevice.isQuickCooling();
                isHolidayMode = upDevice.isHoliday();
                int tmp = 0;

                // -99 marks an invalid temperature reading
                tmp = upDevice.getRefrigeratorTemperature();
                // Example: a reading of 4 gives "4"; a reading of -99 gives the display value
                // instead, such as "5".
                if (tmp != -99) {
                    curStoreTemperaturel = "" + tmp;
                } else {
                    curStoreTemperaturel = "" + upDevice.getDisplayRefrigeratorTemperature();
                }
                displayStoreTemperaturel=String.valueOf(upDevice.getDisplayRefrigeratorTemperature());

                tmp = upDevice.getFreezerTemperature();
                if (tmp != -99) {
                    curFreezeTemperature = "" + tmp;
                } else {
                    curFreezeTemperature = "" + upDevice.getDisplayFreezerTemperature();
                }
                displayFreezeTemperature=String.valueOf(upDevice.getDisplayFreezerTemperature());

                tmp = upDevice.getVariableTemp();
                // Unlike the two compartments there is no fallback: on -99 the field keeps its
                // previous value, which is 0 before the first valid reading.
                if (tmp != -99) {
                    variableTemperature = tmp;
                }

                displayVariableTemperature=upDevice.getVariableTemperature();

                //模式查询
                for (ItemButtonBean b:modeList
                     ) {
                    // Clears every selection first so only the flags from this sync remain; the
                    // four mode beans are then set from the device and upDateVM derives modeVMNo.
                    b.isSelect=false;
                }

                modeVMSd.isSelect=upDevice.isQuickFreeze();
                modeVMJn.isSelect=upDevice.isArtificialIntelligence();
                modeVMSl.isSelect=upDevice.isQuickCooling();
                modeVMJr.isSelect=upDevice.isHoliday();

                upDateVM();

            }else{
                // Offline only marks modeVMNo; the other four beans keep whatever selection the
                // last online sync left.
                modeVMNo.isSelect=true;
            }

            // Runs in both branches so modeVM reflects the current online state even when offline.
            refreshResource();
        }
    }

    private void upDateVM(){

        //将正常模式的选中排除，有一个选中没有默认就置为选中
        if(!modeVMSd.isSelect && !modeVMJn.isSelect && !modeVMSl.isSelect && !modeVMJr.isSelect){
            modeVMNo.isSelect=true;
        }

        if(modeVMSd.isSelect || modeVMJn.isSelect || modeVMSl.isSelect || modeVMJr.isSelect){
            modeVMNo.isSelect=false;
        }
    }
    private void refreshResource() {

        modeVM.isEnable=isOnline;
        modeVM.isSelect=isOnline;

    }

    public FridgeBCD251Wdcpu1 getUpDevice() {
        FridgeBCD251Wdcpu1 fridgeBCD251Wdcp1 = null;
        UpLegacyDevice device = getDevice();
        // Returns null when no device is bound or it is another type, so the exec methods, which
        // dereference the result directly, need a FridgeBCD251Wdcpu1 bound.
        if (device != null && device instanceof FridgeBCD251Wdcpu1) {
            fridgeBCD251Wdcp1 = (FridgeBCD251Wdcpu1) device;
        }
        return fridgeBCD251Wdcp1;

    }

    public void execSmartMode(UIOperationResultCallback uiCallback) {
        // onStart fires before the command is sent; the UpDeviceExecutionCallback wraps the same
        // UI callback for the result.
        if (uiCallback != null) uiCallback.onStart();
            // Sends the inverse of the last synced flag: if the last sync read smart mode as on,
            // this sends false.
            getUpDevice().execArtificialIntelligence(
                    !isSmartMode,//点击后 反转状态
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execFastFreezeMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            getUpDevice().execQuickFreeze(
                    !isFastFreezeMode,
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execFastColdingMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            getUpDevice().execQuickCooling(
                    !isFastColdMode,
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            // The string must parse as a decimal int, such as "3" becoming 3, or Integer.parseInt
            // throws NumberFormatException.
            getUpDevice().execRefrigerationTemperature(
                    Integer.parseInt(temperature),
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            getUpDevice().execFrezzTemperature(
                    Integer.parseInt(temperature),
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execSetHolidayMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            getUpDevice().execHoliday(
                    !isHolidayMode,
                    new UpDeviceExecutionCallback(uiCallback));

    }

    public void execVariableTemperature(int variableTemperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) uiCallback.onStart();

            // The argument is passed as is; the cached variableTemperature field is neither read
            // nor updated here.
            getUpDevice().execVariableTemperature(
                    variableTemperature,
                    new UpDeviceExecutionCallback(uiCallback));

    }



}
