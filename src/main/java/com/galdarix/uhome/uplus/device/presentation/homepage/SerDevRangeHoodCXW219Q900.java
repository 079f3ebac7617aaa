/*
 * Shows a range hood's light state and five-level fan speed on its home tile. The constructor
 * assumes the light and the fan are off. analysisDeviceAttributes then copies the alarm flag,
 * resets the light label, maps isLight to on/off text and maps the wind-speed enum to a speed
 * string.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219Q900;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevRangeHoodCXW219Q900 extends ServiceDevice {

    public SerDevRangeHoodCXW219Q900(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        // Starts at the off text instead of a blank placeholder, so with a null device the tile
        // reads off.
        statusTxt1 = context.getString(R.string.gas_cooker_off);
        labelTxt1 = context.getString(R.string.device_mode_light);
        statusTxt2 = context.getString(R.string.device_speed_no);//初始化默认显示关闭
        labelTxt2 = context.getString(R.string.device_speed);
        deviceIcnId = R.drawable.service_range_hood;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        RangeHoodCXW219Q900 dev = (RangeHoodCXW219Q900) upDevice;
        deviceIcnId = R.drawable.service_range_hood;
        if(dev!=null){
            this.isAlarm = dev.isAlarm();
            labelTxt1 = context.getString(R.string.device_mode_light);
            if(dev.isLight()) {
                statusTxt1 = context.getString(R.string.gas_cooker_on);// 照明
            } else {
                statusTxt1 = context.getString(R.string.gas_cooker_off);// 照明
            }

            // A null speed keeps the earlier text; WIND_SPEED_NONE and any unlisted value both
            // show the no-speed text, while WIND_SPEED_BOOM picks device_speed_bc.
            if(dev.getWindSpeed() != null) {
                switch (dev.getWindSpeed()) {  //风速
                    case WIND_SPEED_NONE:
                        statusTxt2 = context.getString(R.string.device_speed_no);
                        break;
                    case WIND_SPEED_LOW:
                        statusTxt2 = context.getString(R.string.device_speed_d);
                        break;
                    case WIND_SPEED_MID:
                        statusTxt2 = context.getString(R.string.device_speed_z);
                        break;
                    case WIND_SPEED_HIGH:
                        statusTxt2 = context.getString(R.string.device_speed_g);
                        break;
                    case WIND_SPEED_BOOM:
                        statusTxt2 = context.getString(R.string.device_speed_bc);
                        break;
                    default:
                        statusTxt2 = context.getString(R.string.device_speed_no);
                }
            }
        }
    }
}
