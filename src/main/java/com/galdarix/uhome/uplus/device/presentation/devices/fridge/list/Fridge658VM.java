/*
 * Holds the display state for a three-mode fridge card and sends mode toggles to the device. init
 * creates one button bean per mode, each starting gray. syncDeviceData picks up the device once it
 * is a Fridge658 and marks each bean selected or not from the device's current flags. The exec
 * methods flip a mode by sending the opposite of its current value and ignore the result.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge658;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class Fridge658VM extends AbsDeviceVM {
    public Fridge658VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }
    private Fridge fridge;
    /**
     * The controller reads these beans directly; they must exist before syncDeviceData runs, since
     * setMode writes into them.
     */
    public ItemButtonBean modeVMQuickCool;
    public ItemButtonBean modeVMQuickFreeze;
    public ItemButtonBean modeVMSmart;
    private boolean isSmart;
    /**
     * Reads the flag live from the device rather than from a cached value.
     */
    public boolean isSmart()
    {
        return fridge.isArtificialIntelligence();
    }

    public boolean isHoliday()
    {
        return fridge.isHoliday();
    }
    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_fridge_458);
        modeVMQuickFreeze = new ItemButtonBean(R.string.device_mode_sd,
                R.drawable.device_mode_sd, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_jn,
                R.drawable.dc_inteligent, R.drawable.icon_bg_gray);
        modeVMQuickCool = new ItemButtonBean(R.string.device_mode_sl,
                R.drawable.device_mode_sl, R.drawable.icon_bg_gray);
    }

    @Override
    protected void syncDeviceData() {
        // The device is cached on its first match and kept. If it is not yet a Fridge658, the sync
        // returns without touching the beans.
        if(fridge == null && getDevice() instanceof Fridge658){
            fridge = (Fridge658) getDevice();
        }
        if(fridge == null){
            return;
        }
        setMode(modeVMQuickCool, fridge.isQuickCooling());
        setMode(modeVMQuickFreeze, fridge.isQuickFreeze());
        setMode(modeVMSmart,fridge.isArtificialIntelligence());
    }

    /**
     * Every sync enables the bean. It gets a blue background with the selected text color when the
     * mode is on, and a gray background with the normal color when off.
     */
    private void setMode(ItemButtonBean bean, boolean isSelect) {
        bean.isEnable = true;
        if(isSelect){
            bean.background = R.drawable.icon_bg_blue;
            bean.textColor = R.color.dev_ctl_btn_sel;
        }else{
            bean.background = R.drawable.icon_bg_gray;
            bean.textColor = R.color.dev_ctl_btn_nor;
        }
    }

    /**
     * Toggles by sending the negation of the current flag, e.g. quick cooling on sends false. The
     * fridge field is set only by syncDeviceData, so these calls need a successful sync first.
     */
    public void execQuickCool(){
        fridge.execQuickCooling(!fridge.isQuickCooling(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

            }
        });
    }

    public void execQuickFreeze(){
        fridge.execQuickFreeze(!fridge.isQuickFreeze(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {

            }
        });
    }

    public void execSmart(){
        fridge.execArtificialIntelligence(!fridge.isArtificialIntelligence(), new UpOperationCallback<UpStringResult>()
        {
            @Override
            public void invoke(UpStringResult upStringResult)
            {

            }
        });
    }
    /**
     * Holiday mode is toggled the same way but has no bean, so nothing on the card reflects it.
     */
    public void execHoliday()
    {
        fridge.execHoliday(!fridge.isHoliday(), new UpOperationCallback<UpStringResult>()
        {
            @Override
            public void invoke(UpStringResult upStringResult)
            {

            }
        });
    }
}
