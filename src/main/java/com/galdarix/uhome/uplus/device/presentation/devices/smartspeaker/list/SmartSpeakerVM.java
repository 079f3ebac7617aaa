/*
 * Presents one smart speaker in the device list. On each sync it caches the bound device as a
 * SmartSpeakerMachine and copies its power, running-mode and play-mode state into fields. It then
 * styles the power button bean blue or gray from that state. Other methods forward playback
 * commands to the device. Only getSmartSpeaker fills myDev, which syncDeviceData calls, so the
 * pass-through getters and exec methods rely on a sync having run.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.SmartSpeakerMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class SmartSpeakerVM extends AbsDeviceVM {
    /**
     * Set only by getSmartSpeaker; it keeps its last value if the bound device later is not a
     * SmartSpeakerMachine.
     */
    SmartSpeakerMachine myDev = null;

    public boolean isPower;
    private boolean isRunningMode;
    public String playMode;

    private ItemButtonBean powerVM;

    public SmartSpeakerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Starts with the off icon; syncDeviceData swaps the icon and text color once the device
        // is known.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        setDeviceIcon(R.drawable.ic_yinxiang_small_icon);
    }

    public ItemButtonBean getPowerVM(){
        return powerVM;
    }
    @Override
    protected void syncDeviceData() {

        SmartSpeakerMachine upDevice = getSmartSpeaker();
        if (null != upDevice) {
            powerVM.isEnable = true;
            // myDev is the same object as upDevice here, because getSmartSpeaker assigned it just
            // before returning.
            isPower = myDev.isPowerOn();
            isRunningMode = upDevice.isRunningMode();
            if (isPower) {
                powerVM.textColor = R.color.device_font_blue;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                powerVM.textColor = R.color.device_font_gray;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }
            playMode = myDev.getPlayMode();

        }

    }


    public SmartSpeakerMachine getSmartSpeaker() {
        if (super.getDevice() instanceof SmartSpeakerMachine) {
            myDev = (SmartSpeakerMachine) super.getDevice();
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

    public void execPause(UIOperationResultCallback uiCallBack) {
        // Pauses with the play mode read from the device now, not the playMode cached at the last
        // sync.
        myDev.execpPasue(myDev.getPlayMode(), new UpDeviceExecutionCallback(uiCallBack));

    }
    /**
     * Wraps the UI callback in UpDeviceExecutionCallback before handing it to the device, as
     * execpNext and execpUp also do.
     */
    public void execpplay(String pluginUrl,UIOperationResultCallback uiCallBack){
        myDev.execpplay(pluginUrl,new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execpNext(UIOperationResultCallback uiCallBack) {
        myDev.execpNext(new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execpUp(UIOperationResultCallback uiCallBack) {
        myDev.execpup(new UpDeviceExecutionCallback(uiCallBack));
    }

    public void execploopint() {
        myDev.execpLoop(null);
    }

}
