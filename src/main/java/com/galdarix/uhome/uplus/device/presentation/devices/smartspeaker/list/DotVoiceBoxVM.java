/*
 * Holds the list-card state for a dot voice box: a power button bean whose enabled flag and icon
 * follow the device's power state while online. syncDeviceData caches the device the first time it
 * is a VoiceBoxDot, resets the bean to disabled and off, and only then applies the live state. As
 * a result, an offline device or a missing VoiceBoxDot always falls back to the off look.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.list;

import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.VoiceBoxDot;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class DotVoiceBoxVM extends AbsDeviceVM {

    private ItemButtonBean powerVM;

    private VoiceBoxDot voiceBoxDot;
    private boolean isPower;

    public DotVoiceBoxVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        setDeviceIcon(R.drawable.ic_device_list_dot_voice_box);
    }

    @Override
    protected void syncDeviceData() {
        if (voiceBoxDot == null && getDevice() instanceof VoiceBoxDot) {
            voiceBoxDot = (VoiceBoxDot) getDevice();
        }

        resetVMState();

        if (isOnline() && voiceBoxDot != null) {
            isPower = voiceBoxDot.isPowerOn();
            powerVM.isEnable = true;
            powerVM.icon = isPower ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off;
        }
    }

    private void resetVMState() {
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * Casts the device without a type check and requests the opposite of its current power state,
     * passing this view model as the callback.
     */
    public void execPower() {
        VoiceBoxDot parent = (VoiceBoxDot) getDevice();
        parent.execpPowerOn(!parent.isPowerOn(), this);
    }
}
