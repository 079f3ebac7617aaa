/*
 * Adapts a speaker device for the device list. syncDeviceData reads power, running mode and play
 * mode into fields and restyles the power button. The exec methods forward playback commands,
 * wrapping the UI callback in UpDeviceExecutionCallback. The device reference myDev is cached only
 * by getUpDevice, and all other members read that cache rather than asking the base class again.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * 智能音箱 Smart-SpeakerMachine
 */

public class SmartSpeakerVM extends AbsDeviceVM {
    private boolean isRunningMode;
    public boolean isPower;
    public String playMode;
    SmartSpeakerMachine myDev = null;
    private ItemButtonBean powerVM;

    public SmartSpeakerVM(final UpLegacyDevice upDevice) {
        // init runs before setDevice, so powerVM and the icon exist before the device is attached.
        init();
        setDevice(upDevice);
    }

    @Override
    protected void init() {
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_yinxiang_small_icon);// 图标
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    @Override
    protected void syncDeviceData() {
        final SmartSpeakerMachine dev = getUpDevice();
        if (dev != null) {
            // The only place that sets isEnable; this class never sets it back to false.
            powerVM.isEnable = true;
            // myDev is the same instance as dev here, because dev came from getUpDevice, which
            // returns myDev.
            isPower = myDev.isPowerOn();
            isRunningMode = dev.isRunningMode();
            if (isPower) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            // playMode is snapshotted at sync time, while getLoop, getPlayMusic, getSing and
            // getSinger read the cached device live on each call.
            playMode = myDev.getPlayMode();
        }
    }

    @Override
    public SmartSpeakerMachine getUpDevice() {
        // When the base device is not a SmartSpeakerMachine, the earlier cached value (null at
        // first) is returned unchanged.
        if (super.getUpDevice() instanceof SmartSpeakerMachine) {
            myDev = (SmartSpeakerMachine) super.getUpDevice();
        }
        return myDev;
    }

    public String getPlayMode() {
        return playMode;
    }
    public String getLoop() {
        return myDev.getLoopStatus();
    }
    public String getPlayMusic() {
        return myDev.getPlayMusic();
    }
    public String getSing() {
        return myDev.getCurrentTitle();
    }
    public String getSinger() {
        return myDev.getCurrentArtist();
    }

    public boolean isRunningMode() {
        return isRunningMode;
    }
    public void execPause(UIOperationResultCallback uiOperationResultCallback) {
        // The pause command carries the play mode read from the device at call time, not the
        // synced playMode field.
        myDev.execpPasue(myDev.getPlayMode(),new UpDeviceExecutionCallback(uiOperationResultCallback));
    }
    public void execpplay(String url,UIOperationResultCallback uiOperationResultCallback) {
        myDev.execpplay( url,new UpDeviceExecutionCallback(uiOperationResultCallback));
    }
    public void execpNext(UIOperationResultCallback uiOperationResultCallback) {
        myDev.execpNext(new UpDeviceExecutionCallback(uiOperationResultCallback));
    }
    public void execpUp(UIOperationResultCallback uiOperationResultCallback) {
        myDev.execpup(new UpDeviceExecutionCallback(uiOperationResultCallback));
    }
    public void execploopint() {
        // Sent with a null callback, so no result is reported back to the UI.
        myDev.execpLoop(null);
    }
}
