/*
 * Keeps the display state of a bathroom light in three ItemButtonBean objects (power, brightness,
 * colour temperature) plus a cached power flag, and sends power, brightness and colour-temperature
 * commands to the BathroomLighting device. syncDeviceData resets everything to off first. Then,
 * only when the device is online and available, it enables power, records the power state, enables
 * brightness and colour temperature if powered, and copies both text values from the device. The
 * exec methods call onStart before sending and wrap the UI callback in UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bathroomlighting;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.bathroomlighting.BathroomLighting;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class BathroomLightingVM extends AbsDeviceVM {
    private BathroomLighting dev;
    private Context mContext;
    private ItemButtonBean powerVM;
    private ItemButtonBean brightnessVM;
    private ItemButtonBean colorTemperatureVM;
    private boolean isPower;

    public BathroomLightingVM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
        mContext = context;
    }

    @Override
    protected void init() {
        // A value of -1 marks a field as unset; refreshControlButton in the controllers only
        // applies values greater than zero.
        powerVM = new ItemButtonBean(-1, -1,
                R.drawable.icon_device_list_power_off, -1);
        brightnessVM = new ItemButtonBean(-1, R.color.dev_ctl_btn_nor,
                -1, -1);
        colorTemperatureVM = new ItemButtonBean(-1, R.color.dev_ctl_btn_nor,
                -1, -1);
        setDeviceIcon(R.drawable.ic_devicelist_safety_light);
    }

    @Override
    protected void syncDeviceData() {
        // dev is cached the first time the device is a BathroomLighting. A null device fails
        // instanceof, so dev stays null and the sync stops early.
        if (dev == null && getDevice() instanceof BathroomLighting) {
            dev = (BathroomLighting) getDevice();
        }

        // Resetting first means an offline or missing device ends with isPower false, everything
        // disabled and the power icon off.
        resetVMState();

        if (!isOnline() || dev == null) {
            return;
        }

        powerVM.isEnable = true;
        isPower = dev.isPowerOn();
        setDeviceIcon(R.drawable.ic_devicelist_safety_light);
        if (isPower) {
            brightnessVM.isEnable = true;
            colorTemperatureVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            brightnessVM.isEnable = false;
            colorTemperatureVM.isEnable = false;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }


        // Both text values are copied whether or not the light is on; only their colour depends on
        // power. resetVMState does not clear them, so they keep their last values while the device
        // is offline.
        brightnessVM.textValue = dev.getBrightness();
        brightnessVM.textColor = isPower ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;

        colorTemperatureVM.textValue = dev.getCogStr();
        colorTemperatureVM.textColor = isPower ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;
    }

    /**
     * Unlike the bath heater reset, this also disables power and clears the cached power flag.
     */
    private void resetVMState() {
        brightnessVM.isEnable = false;
        colorTemperatureVM.isEnable = false;
        powerVM.isEnable = false;
        isPower = false;

        powerVM.icon = R.drawable.icon_device_list_power_off;
        brightnessVM.textColor = R.color.dev_ctl_btn_nor;
        colorTemperatureVM.textColor = R.color.dev_ctl_btn_nor;
    }


    public void execPower(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The device is re-read and cast on each call without an instanceof check, so it must
        // already be a BathroomLighting.
        dev = (BathroomLighting) getDevice();
        // Toggles power. For example, a light that is on is sent execPower(false).
        dev.execPower(!dev.isPowerOn(), new UpDeviceExecutionCallback(callback));
    }

    public void execBrightness(String msg, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        dev = (BathroomLighting) getDevice();
        // msg is forwarded unchanged; no value check is made here.
        dev.execBrightness(msg, new UpDeviceExecutionCallback(callback));
    }

    public void execColorTemperature(String msg, UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        dev = (BathroomLighting) getDevice();
        dev.execColorTemperature(msg, new UpDeviceExecutionCallback(callback));
    }


    public ItemButtonBean getBrightnessVM() {
        return brightnessVM;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public ItemButtonBean getColorTemperatureVM() {
        return colorTemperatureVM;
    }

    /**
     * Reflects the last sync and is false whenever the device was offline or missing then.
     */
    public boolean isPower() {
        return isPower;
    }
}
