/*
 * Shows a range hood's light state and fan speed on its home tile. The constructor sets both
 * labels with placeholder statuses and the icon. analysisDeviceAttributes then copies the alarm
 * flag, turns the light flag into on/off text and turns the speed-mode enum into a speed text.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevRangeHood extends ServiceDevice {

    public SerDevRangeHood(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.device_mode_light);
        statusTxt2 = context.getString(R.string.home_device_default_none);
        labelTxt2 = context.getString(R.string.device_speed);
        deviceIcnId = R.drawable.service_range_hood;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        RangeHoodCXW200C92TGB dev = (RangeHoodCXW200C92TGB) upDevice;
        deviceIcnId = R.drawable.service_range_hood;
        // A null device keeps the constructor's placeholders.
        if(dev!=null){
            this.isAlarm =dev.isAlarm();
            // The light status is rewritten whenever a device is present, e.g. a lit hood shows
            // the gas_cooker_on text.
            if(dev.isLight()) {
                statusTxt1 = context.getString(R.string.gas_cooker_on);// 照明
            } else {
                statusTxt1 = context.getString(R.string.gas_cooker_off);// 照明
            }

            // A null speed mode keeps the previous speed text; a value outside the four listed
            // cases falls to default and shows the same text as WIND_SPEED_OFF.
            if(dev.getSpeedMode() != null) {
                switch (dev.getSpeedMode()) {  //风速
                    case WIND_SPEED_OFF:
                        statusTxt2 = context.getString(R.string.device_speed_no);
                        break;
                    case WIND_SPEED_LOW:
                        statusTxt2 = context.getString(R.string.device_speed_d);
                        break;
                    case WIND_SPEED_SOFT:
                        statusTxt2 = context.getString(R.string.device_speed_rs);
                        break;
                    case WIND_SPEED_HIGHT:
                        statusTxt2 = context.getString(R.string.device_speed_g);
                        break;
                    default:
                        statusTxt2 = context.getString(R.string.device_speed_no);
                }
            }
        }
    }
}
