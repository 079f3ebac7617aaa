/*
 * Builds the homepage card for the YM60 hanger, showing its position as one status text next to a
 * position label. The constructor sets placeholders and parses the live device once; the alarm
 * flag comes from the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.ClothesHangerYM60;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * YM60升降晾衣机
 */
public class SerDevClothesHangerYM60 extends ServiceDevice {

    public SerDevClothesHangerYM60(
            Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.current_position);
        deviceIcnId = R.drawable.service_device_liangba;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        ClothesHangerYM60 deviceInfo = (ClothesHangerYM60) upDevice;
        deviceIcnId = R.drawable.service_device_liangba;

        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            // The position arrives as a string code; codes "1", "2" and "3" each map to a
            // hard-coded literal.
            String location = deviceInfo.getMoveLocation();
            if (location != null) {
                // A switch on a String calls hashCode and equals on it, so the null check above is
                // needed; switching on null throws NullPointerException.
                switch (location) {
                    case "1":
                        statusTxt1 = "上限";
                        break;
                    case "2":
                        statusTxt1 = "下限";
                        break;
                    case "3":
                        statusTxt1 = "中间";
                        break;
                    // Any other code, for example "0", keeps the previous status text.
                    default:
                        break;
                }
            }
        }
    }
}
