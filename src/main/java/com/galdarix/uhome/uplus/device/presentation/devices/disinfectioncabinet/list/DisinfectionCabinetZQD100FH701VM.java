/*
 * Tracks power, smart-mode and child-lock flags for one disinfection cabinet model and derives the
 * enabled and selected states of its power and smart-disinfect buttons. syncDeviceData copies the
 * flags from the device and recomputes both buttons; the exec methods send power and smart
 * commands only when the device object is this model and the last synced lock flag is off.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.list;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FH701;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 *
 * 注释 : 消毒柜 VM
 */
public class DisinfectionCabinetZQD100FH701VM extends AbsDeviceVM {


    private boolean isPower;
    private boolean isSmart;
    private boolean isLock;

    private ItemButtonBean powerVM;
    private ItemButtonBean disinfectSmartVM;

    public DisinfectionCabinetZQD100FH701VM(DeviceInfo device){
        super(device);
    }

    public boolean isPower() {
        return isPower;
    }

    public boolean isSmart() {
        return isSmart;
    }

    public boolean isLock() {
        return isLock;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getDisinfectSmartVM() {
        return disinfectSmartVM;
    }

    @Override
    protected void init() {
        // Both beans are created here and only changed in place by syncDeviceData, so they must
        // exist before any sync.
        this.powerVM = new ItemButtonBean(R.string.device_open, R.drawable.dev_card_power_ic, 0);
        this.disinfectSmartVM = new ItemButtonBean(R.string.dc_inteligent
            , R.drawable.dc_inteligent, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        // When the device is not this model, every flag and button state keeps its previous value.
        if(getDisinfectionCabinet701()!=null){
            this.isPower = getDisinfectionCabinet701().isPower();
            this.isSmart = getDisinfectionCabinet701().isSmart();
            this.isLock = getDisinfectionCabinet701().isLock();

            //电源按钮
            this.powerVM.isEnable = isOnline() && !isLock;
            // Example: online, powered and locked gives a power button that is selected but
            // disabled.
            this.powerVM.isSelect = isOnline() && isPower;

            //智能消毒
            this.disinfectSmartVM.isEnable = isOnline() && isPower && !isLock;
            // Smart is selected only when it is also enabled; online, powered, unlocked and not
            // smart gives enabled but not selected.
            this.disinfectSmartVM.isSelect = isOnline() && isPower && !isLock && isSmart;
        }
    }

    public DisinfectionCabinetZQD100FH701 getDisinfectionCabinet701(){
        // Returns null for any other device type, so every caller checks before use.
        if(super.getDevice() instanceof DisinfectionCabinetZQD100FH701){
            return (DisinfectionCabinetZQD100FH701) super.getDevice();
        }
        return null;
    }

    public void execPower() {
        // Uses the lock flag from the last sync, not a fresh read; the log line runs both when
        // locked and when the device is not this model.
        if(getDisinfectionCabinet701() != null && !isLock()){
            getDisinfectionCabinet701().execPower();
        }else{
            Log.logger().info("童锁状态下不可操作开关机");
        }
    }

    public void execSmart() {
        if(getDisinfectionCabinet701() != null && !isLock()){
            getDisinfectionCabinet701().execSmartMode();
        }else{
            Log.logger().info("童锁状态下不可操作智能模式");
        }
    }
}
