/*
 * Exposes a sleep pillow's state as display strings and a text color for the pillow detail
 * controller. syncDeviceData caches the SleepPillow on the first sync that finds one. The getters
 * read that cached device while online and fall back to "-/-" when offline.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SleepPillow;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;

public class SleepPillowVM extends AbsDeviceVM{

    private SleepPillow sleepPillow; 
    public Context context;

    public SleepPillowVM(Activity activity,DeviceInfo deviceInfo) {
        super(deviceInfo);
        this.context = activity;
    }

    @Override
    protected void init() {
        
    }

    @Override
    protected void syncDeviceData() {
        if (sleepPillow == null && getDevice() instanceof SleepPillow) {
            sleepPillow = (SleepPillow)getDevice();
        }
        if (isOnline() && sleepPillow == null) {
           
        }
    }

    /**
     * Maps status 0, 1 and 2 to the deep_sleep, light_sleep and sober strings; any other code
     * keeps "-/-".
     */
    public String getCurrentSleepStatus() {
        String status = "-/-";
        if (isOnline()) {
            switch (sleepPillow.getStatus()) {
                case 0:
                    status = context.getString(R.string.deep_sleep);
                    break;
                case 1:
                    status = context.getString(R.string.light_sleep);
                    break;
                case 2:
                    status = context.getString(R.string.sober);
                    break;
                default:
                break;
            }
        }
        return status;
    }

    /**
     * Reads the same getStatus value as the sleep status: 0 gives the go_to_bed string and 1 the
     * get_out_bed string, while 2 or any other code keeps "-/-".
     */
    public String getCurrentLocation() {
        String location = "-/-";
        if (isOnline()) {
            switch (sleepPillow.getStatus()) {
                case 0:
                    location = context.getString(R.string.go_to_bed);
                    break;
                case 1:
                    location = context.getString(R.string.get_out_bed);
                    break;
                default:
                break;
            }
        }
        return location;
    }
    
    /**
     * Returns a color resource id: blue when online, gray otherwise.
     */
    public int getTextColor() {
        int color = R.color.device_font_gray;
        if (this.isOnline()) {
            color = R.color.device_font_blue;
        }
        return color;
    }
}
