/*
 * Renders a sleep pillow on the home page as two lines, a bed position and a sleep state.
 * analysisDeviceAttributes stores the device in sleepPillow, and both text getters read that
 * field. So the getters may only run after an analysis with a non-null device. Both return "-/-"
 * when the device status is OFFLINE.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.SleepPillow;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSleepPillow extends ServiceDevice {
    /**
     * The last device passed to analysisDeviceAttributes, shared by both text getters.
     */
    private SleepPillow sleepPillow;

    public SerDevSleepPillow(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = "-/-";
        statusTxt2 = "-/-";
        labelTxt1 = context.getString(R.string.home_device_label_sleep_position);
        labelTxt2 = context.getString(R.string.home_device_label_sleep_status);
        //首页默认显示图标
        deviceIcnId = R.drawable.service_sleep_pillow;
        //解析设备属性
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        sleepPillow = (SleepPillow) device;
        deviceIcnId = R.drawable.service_sleep_pillow;
        if (sleepPillow != null) {
            statusTxt1 = getCurrentLocation();
            statusTxt2 = getCurrentSleepStatus();
            isAlarm = sleepPillow.isAlarm();
            labelTxt1 = context.getString(R.string.home_device_label_sleep_position);
            labelTxt2 = context.getString(R.string.home_device_label_sleep_status);
        }
    }

    /**
     * 获得当前的睡眠状态
     */
    public String getCurrentSleepStatus() {
        String text = "-/-";
        if (sleepPillow.getDeviceStatus() == UpDeviceStatus.OFFLINE) {

        }else{
            // getStatus values 0, 1 and 2 map to three sleep-state strings; any other value keeps
            // "-/-".
            switch (sleepPillow.getStatus()) {
                case 0:
                    text = context.getString(R.string.deep_sleep);
                    break;
                case 1:
                    text = context.getString(R.string.light_sleep);
                    break;
                case 2:
                    text = context.getString(R.string.sober);
                    break;
            }
        }

        return text;
    }

    /**
     * 获得当前的位置，
     */
    public String getCurrentLocation() {
        String text = "-/-";
        if (sleepPillow.getDeviceStatus() == UpDeviceStatus.OFFLINE) {

        }else{
            // Reads the same getStatus value as getCurrentSleepStatus: 0 and 1 map to two position
            // strings, and any other value, 2 included, leaves "-/-".
            switch (sleepPillow.getStatus()) {
                case 0:
                    text = context.getString(R.string.go_to_bed);
                    break;
                case 1:
                    text = context.getString(R.string.get_out_bed);
                    break;
            }
        }
        return text;
    }
}
