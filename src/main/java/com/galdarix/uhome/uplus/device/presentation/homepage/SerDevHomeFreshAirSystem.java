/*
 * Shows an indoor PM2.5 air-quality level on a fresh-air system's home tile. The constructor sets
 * the PM2.5 label, a default status and the icon, then calls analysisDeviceAttributes. That method
 * copies the alarm flag, maps the device's level string to a string resource and resolves it
 * through the context.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.commercialaircondition.HomeFreshAirSystem;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHomeFreshAirSystem extends ServiceDevice {

    public SerDevHomeFreshAirSystem(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        labelTxt1 = context.getString(R.string.home_device_label_pm25);
        deviceIcnId = R.drawable.service_device_icon_fresh_air_sys;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        // A null device skips the whole update, so the label and status keep their earlier values.
        HomeFreshAirSystem dev=(HomeFreshAirSystem)upDevice;
        deviceIcnId = R.drawable.service_device_icon_fresh_air_sys;
        if(dev!=null){
            isAlarm = dev.isAlarm();
            // Starts at the default so that a null level, or any code other than "0" to "5", still
            // shows the placeholder text.
            int strId = R.string.device_attr_default_value;
            String level = dev.getIndoorPM2p5Level();
            if(level!=null){
                // Codes are compared as exact strings, so "3" picks the light-pollution text while
                // "03" or " 3" falls through to default.
                switch (level){                    //PM2.5室内等级：0-未接入传感器，1-优,2-良，3-轻度污染，4-中度污染，5-重度污染
                    case "0":
                        strId = R.string.no_sensor;
                        break;
                    case "1":
                        strId = R.string.air_quality_1;
                        break;
                    case "2":
                        strId = R.string.air_quality_2;
                        break;
                    case "3":
                        strId = R.string.pm_low_pollution;
                        break;
                    case "4":
                        strId = R.string.pm_middle_pollution;
                        break;
                    case "5":
                        strId = R.string.pm_hight_pollution;
                        break;
                    default:
                        break;
                }
            }
            // Resolved once after the switch, so each branch only has to choose an id.
            statusTxt1 = context.getString(strId);
            labelTxt1 = context.getString(R.string.home_device_label_pm25);
        }
    }

}
