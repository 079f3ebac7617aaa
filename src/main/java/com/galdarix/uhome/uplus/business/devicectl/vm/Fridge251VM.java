/*
 * Presents a BCD251 fridge's temperatures and modes to the UI and sends its commands to the
 * device. The constructor builds the button beans and then attaches the device. syncDeviceData
 * reads the FridgeBCD251Wdcpu1 while it is online, turning compartment temperatures into strings
 * with a fallback to the displayed value, mapping each device mode flag onto its own bean, and
 * then calls refreshResource for the main mode button. The exec methods send commands through
 * UpDeviceExecutionCallback, and the mode toggles invert the flags cached by the last sync.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class Fridge251VM extends AbsDeviceVM {
    /**
     * The display strings always hold the device's displayed value as text, while the cur strings
     * prefer the measured reading.
     */
    private String  displayStoreTemperaturel;

        private String  displayFreezeTemperature;


    private boolean isOnline;
    private List<ItemButtonBean> modeList;
    /**
     * variableTemperature keeps its previous value whenever the reading is missing, whereas
     * displayVariableTemperature is overwritten on every online sync.
     */
    private int variableTemperature, displayVariableTemperature;
    private boolean isSmartMode, isFastFreezeMode, isFastColdMode, isHolidayMode;
    /**
     * modeVM is the main mode button; Sd, Jn, Sl, Jr and No are the beans listed in modeList.
     */
    private ItemButtonBean modeVM, modeVMSd, modeVMJn, modeVMSl, modeVMJr, modeVMNo;

    private ItemButtonBean modeVMMul;

    /**
     * init runs before setDevice, so the mode beans already exist by the time a device is
     * attached.
     */
    public Fridge251VM(UpLegacyDevice upDevice) {
        init();
        setDevice(upDevice);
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
    /**
     * Each is the measured reading in text form, or the displayed value when there is no reading.
     */
    private String curStoreTemperaturel, curFreezeTemperature;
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
        modeList = new ArrayList<>();
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.icon_bg_gray, R.drawable.icon_bg_blue_more);

        modeVMSd = new ItemButtonBean(R.string.device_mode_sd, R.drawable.device_mode_sd, R.drawable.icon_bg_gray);
        modeVMJn = new ItemButtonBean(R.string.device_mode_jn, R.drawable.device_mode_jn, R.drawable.icon_bg_gray);
        modeVMSl = new ItemButtonBean(R.string.device_mode_sl, R.drawable.device_mode_sl, R.drawable.icon_bg_gray);
        modeVMJr = new ItemButtonBean(R.string.device_mode_jr, R.drawable.device_mode_jr, R.drawable.icon_bg_gray);
        modeVMNo = new ItemButtonBean(R.string.device_mode_no, R.drawable.device_mode_no, R.drawable.icon_bg_gray);

        // modeVMMul is not placed in modeList and is never selected or enabled in this class.
        modeVMMul = new ItemButtonBean(R.string.device_mode, R.drawable.device_mode_mul, R.drawable.icon_bg_gray);

        modeList.add(modeVMSd);
        modeList.add(modeVMJn);
        modeList.add(modeVMSl);
        modeList.add(modeVMJr);
        modeList.add(modeVMNo);
    }

    @Override
    protected void syncDeviceData() {
        FridgeBCD251Wdcpu1 fri1 = getUpDevice();
        // When there is no fridge device the whole sync is skipped, including refreshResource, so
        // every flag keeps its earlier value.
        if (fri1 != null) {
            isOnline = isOnline();
            if (isOnline) {
                isSmartMode = fri1.isArtificialIntelligence();
                isFastFreezeMode = fri1.isQuickFreeze();
                isFastColdMode = fri1.isQuickCooling();
                isHolidayMode = fri1.isHoliday();
                int tmp;
                // -99 means no reading; fall back to the displayed value
                tmp  = fri1.getRefrigeratorTemperature();
                if(tmp!=-99){
                    // With a reading of 5, the value becomes "5"; with no reading and a displayed
                    // value of 4, the fallback below sets it to "4".
                    curStoreTemperaturel = "" + tmp;
                }else{

                    curStoreTemperaturel = "" + fri1.getDisplayRefrigeratorTemperature();
                }

                // Copied without the missing-reading check, so it mirrors exactly what the device
                // reports for display.
                displayStoreTemperaturel=""+fri1.getDisplayRefrigeratorTemperature();
                tmp = fri1.getFreezerTemperature();
                if(tmp!=-99){
                    curFreezeTemperature = "" + tmp;
                }else{
                    curFreezeTemperature = "" + fri1.getDisplayFreezerTemperature();
                }
                displayFreezeTemperature=""+fri1.getDisplayFreezerTemperature();

                tmp=fri1.getVariableTemp();
                // Unlike the two compartments, there is no fallback here: a missing reading leaves
                // the previous variableTemperature in place.
                if(tmp!=-99){
                    variableTemperature=tmp;
                }
                displayVariableTemperature=fri1.getVariableTemperature();
                for (ItemButtonBean itemBtnBean : modeList) {
                    itemBtnBean.isSelect = false;
                }
                // Each bean is set straight from its own device flag, so several mode beans can be
                // selected at the same time.
                modeVMSd.isSelect = fri1.isQuickFreeze();
                modeVMJn.isSelect = fri1.isArtificialIntelligence();
                modeVMSl.isSelect = fri1.isQuickCooling();
                modeVMJr.isSelect = fri1.isHoliday();

                // Taken together, the two checks leave modeVMNo selected exactly when none of the
                // four other beans is selected.
                if (!modeVMSd.isSelect && !modeVMJn.isSelect && !modeVMSl.isSelect && !modeVMJr.isSelect) {
                    modeVMNo.isSelect = true;
                }
                if (modeVMSd.isSelect || modeVMJn.isSelect || modeVMSl.isSelect || modeVMJr.isSelect) {
                    modeVMNo.isSelect = false;
                }

            } else {
                // Offline, only modeVMNo is forced on; the other beans keep their selection from
                // the last online sync.
                modeVMNo.isSelect = true;
            }
            refreshResource();
        }
    }

    private void refreshResource() {
        // The main mode button is both enabled and shown as selected exactly when the fridge is
        // online.
        modeVM.isEnable = isOnline;
        modeVM.isSelect = isOnline;
    }

    @Override
    public FridgeBCD251Wdcpu1 getUpDevice() {
        FridgeBCD251Wdcpu1 fridgeBCD251WDCPU1 = null;
        // Reads the attached device with getDevice() and returns null when it is absent or of
        // another type.
        UpLegacyDevice device = getDevice();
        if (device != null && device instanceof FridgeBCD251Wdcpu1) {
            fridgeBCD251WDCPU1 = (FridgeBCD251Wdcpu1) device;
        }
        return fridgeBCD251WDCPU1;
    }


    public void execSmartMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        // Requests the opposite of the smart-mode flag cached at the last sync; the same pattern
        // applies to the quick-freeze, quick-cooling and holiday toggles.
        getUpDevice().execArtificialIntelligence(!isSmartMode, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execFastFreezeMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execQuickFreeze(!isFastFreezeMode, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execFastColdingMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execQuickCooling(!isFastColdMode, new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSetStoreTemperature(String temperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        // Integer.parseInt turns "4" into 4, but it throws NumberFormatException for text that is
        // not an integer, after onStart has already been called.
        getUpDevice().execRefrigerationTemperature(Integer.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSetFreezeTemperature(String temperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execFrezzTemperature(Integer.parseInt(temperature), new UpDeviceExecutionCallback(uiCallback));
    }

    public void execSetHolidayMode(UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execHoliday(!isHolidayMode, new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * Sends the argument value; the parameter hides the cached field, which this method leaves
     * unchanged.
     */
    public void execVariableTemperature(int variableTemperature, UIOperationResultCallback uiCallback) {
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        getUpDevice().execVariableTemperature(variableTemperature, new UpDeviceExecutionCallback(uiCallback));
    }
}
