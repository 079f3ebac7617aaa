/*
 * Shows a food-cleaning machine's work time and alarm state on the home-page card. It starts from
 * default texts and replaces them once a device is present.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.foodcleaning.FoodCleanHjc501;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 洗菜机
 */
public class SerDevFoodCleanHjc501 extends ServiceDevice {

    public SerDevFoodCleanHjc501(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_pm);
        labelTxt1 = context.getString(R.string.work_time);
        deviceIcnId = R.drawable.ic_home_device_food_clean;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        FoodCleanHjc501 foodCleaningAttr = (FoodCleanHjc501) device;
        deviceIcnId = R.drawable.ic_home_device_food_clean;
        if (foodCleaningAttr != null) {
            isAlarm = foodCleaningAttr.isAlarm();
            // The work time string is shown exactly as the device returns it, with no unit added.
            // The label is reassigned on each refresh to the same work-time text the constructor
            // set.
            statusTxt1 = foodCleaningAttr.getWorkTime();
            labelTxt1 = context.getString(R.string.work_time);
        }
    }
}
