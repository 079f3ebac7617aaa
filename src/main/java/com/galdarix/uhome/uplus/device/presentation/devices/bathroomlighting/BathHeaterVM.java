/*
 * Holds the display state of a bath heater card in four ItemButtonBean objects (power, light,
 * drying, dehumidification) and sends toggle commands to the BathHeater device. init builds the
 * beans with off-state resources. On each sync, syncDeviceData first resets them. Then, only when
 * the device is online and available, it enables power, enables the three function buttons if the
 * device is on, and colours each one from its on or off state. The exec methods flip the device's
 * current state and wrap the UI callback in UpDeviceExecutionCallback. The device type flag is
 * fixed at construction from the type id.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bathroomlighting;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting.BathHeater;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class BathHeaterVM extends AbsDeviceVM {

    private BathHeater dev;
    private Context mContext;

    private ItemButtonBean powerVM;
    private ItemButtonBean lightVM;
    private ItemButtonBean dryVM;
    private ItemButtonBean dehumidificationVM;

    private boolean ishybhw332Tu1;

    public BathHeaterVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;

        initDeviceType(deviceInfo.getTypeId());
    }

    @Override
    protected void init() {
        // A value of -1 marks text, colour or background as unset, so refreshControlButton skips
        // it.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        lightVM = new ItemButtonBean(R.string.rangehood_light, R.color.dev_ctl_btn_nor,
                R.drawable.ic_bathheater_light, R.drawable.icon_bg_gray);
        dryVM = new ItemButtonBean(R.string.dehumidifier_mode_drying, R.color.dev_ctl_btn_nor,
                R.drawable.ic_bathheater_dry_cloth, R.drawable.icon_bg_gray);
        dehumidificationVM = new ItemButtonBean(R.string.dehumidifier_mode_dehumidification, R.color.dev_ctl_btn_nor,
                R.drawable.ic_batheheater_dehumidification, R.drawable.icon_bg_gray);

        setDeviceIcon(R.drawable.ic_devicelist_safety_light);
    }

    @Override
    protected void syncDeviceData() {
        // dev is cached the first time the device is a BathHeater. A null device fails instanceof,
        // so dev stays null and the sync below stops early.
        if (dev == null && getDevice() instanceof BathHeater) {
            dev = (BathHeater) getDevice();
        }

        // The reset runs before the online check, so an offline or missing device leaves the three
        // function buttons disabled and grey, with the power icon off.
        resetVMState();

        if (!isOnline() || dev == null) {
            return;
        }

        powerVM.isEnable = true;
        setDeviceIcon(R.drawable.ic_devicelist_safety_light);

        if (dev.isPowerOn()) {
            lightVM.isEnable = true;
            dryVM.isEnable = true;
            dehumidificationVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            lightVM.isEnable = false;
            dryVM.isEnable = false;
            dehumidificationVM.isEnable = false;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }

        // updateVM dereferences dev, and the guard above ensures it is non-null here.
        updateVM();
    }

    private void initDeviceType(String typeID) {
        // The flag is true only for an exact match. A null typeID gives false, because equals is
        // called on the literal.
        ishybhw332Tu1 = "2024224f10804c2c340122ff3b5519000000eb63bfb10cd6b439525e2edb3fc0".equals(typeID);
    }

    /**
     * Each bean gets the selected colour and blue background when its function is on, and the
     * normal colour and grey background when it is off. Icons are left as resetVMState set them.
     */
    private void updateVM() {
        //灯
        lightVM.textColor = !dev.isLightOn() ? R.color.dev_ctl_btn_nor : R.color.dev_ctl_btn_sel;
        lightVM.background = !dev.isLightOn() ? R.drawable.icon_bg_gray : R.drawable.icon_bg_blue;

        //干衣
        dryVM.textColor = !dev.isDryOn() ? R.color.dev_ctl_btn_nor : R.color.dev_ctl_btn_sel;
        dryVM.background = !dev.isDryOn() ? R.drawable.icon_bg_gray : R.drawable.icon_bg_blue;

        //除湿模式
        dehumidificationVM.textColor = !dev.isDehumidification() ? R.color.dev_ctl_btn_nor : R.color.dev_ctl_btn_sel;
        dehumidificationVM.background = !dev.isDehumidification() ? R.drawable.icon_bg_gray : R.drawable.icon_bg_blue;
    }

    /**
     * Returns the three function beans to their initial disabled, grey look and sets the power
     * icon to off. Text, and powerVM's enabled flag, are not touched here.
     */
    private void resetVMState() {
        lightVM.isEnable = false;
        dryVM.isEnable = false;
        dehumidificationVM.isEnable = false;

        powerVM.icon = R.drawable.icon_device_list_power_off;

        lightVM.icon = R.drawable.ic_bathheater_light;
        lightVM.textColor = R.color.dev_ctl_btn_nor;
        lightVM.background = R.drawable.icon_bg_gray;

        dryVM.icon = R.drawable.ic_bathheater_dry_cloth;
        dryVM.textColor = R.color.dev_ctl_btn_nor;
        dryVM.background = R.drawable.icon_bg_gray;

        dehumidificationVM.icon = R.drawable.ic_batheheater_dehumidification;
        dehumidificationVM.textColor = R.color.dev_ctl_btn_nor;
        dehumidificationVM.background = R.drawable.icon_bg_gray;
    }


    public ItemButtonBean getLightVM() {
        return lightVM;
    }

    public void execLight(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Unlike syncDeviceData, this path does not check instanceof; the device is re-read and
        // cast on every call, so it must already be a BathHeater.
        dev = (BathHeater) getDevice();
        // Sends the negation of the current state. For example, a light that is on is sent
        // execLight(false).
        dev.execLight(!dev.isLightOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execPower(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        dev = (BathHeater) getDevice();
        dev.execPower(!dev.isPowerOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execDrying(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        dev = (BathHeater) getDevice();
        dev.execDrying(!dev.isDryOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execDehumidification(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        dev = (BathHeater) getDevice();
        dev.execDehumidification(!dev.isDehumidification(), new UpDeviceExecutionCallback(callback));
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public void setLightVM(ItemButtonBean lightVM) {
        this.lightVM = lightVM;
    }

    public ItemButtonBean getDryVM() {
        return dryVM;
    }

    public void setDryVM(ItemButtonBean dryVM) {
        this.dryVM = dryVM;
    }

    public ItemButtonBean getDehumidificationVM() {
        return dehumidificationVM;
    }

    public void setDehumidificationVM(ItemButtonBean dehumidificationVM) {
        this.dehumidificationVM = dehumidificationVM;
    }

    /**
     * True only for the single type id matched in initDeviceType; the controller hides the light
     * button and divider when it is set.
     */
    public boolean isIshybhw332Tu1() {
        return ishybhw332Tu1;
    }
}
