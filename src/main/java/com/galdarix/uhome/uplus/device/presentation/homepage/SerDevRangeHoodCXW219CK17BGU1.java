/*
 * Shows a range hood's light state and airflow percentage on its home tile. The constructor starts
 * the speed slot at the off text. analysisDeviceAttributes then copies the alarm flag, sets the
 * on/off light text and writes the airflow value.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.rangehood.RangeHoodCXW219CK17BGU1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevRangeHoodCXW219CK17BGU1 extends ServiceDevice{
    public SerDevRangeHoodCXW219CK17BGU1(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.device_mode_light);
        statusTxt2 = context.getString(R.string.device_speed_no);//初始化默认显示关闭
        labelTxt2 = context.getString(R.string.device_speed);
        deviceIcnId = R.drawable.service_range_hood;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        RangeHoodCXW219CK17BGU1 dev = (RangeHoodCXW219CK17BGU1) upDevice;
        deviceIcnId = R.drawable.service_range_hood;
        // A null device leaves the constructor's defaults, so the speed slot keeps the off text.
        if(dev!=null){
            this.isAlarm = dev.isAlarm();

            if(dev.isLight()) {
                statusTxt1 = context.getString(R.string.gas_cooker_on);// 照明
            } else {
                statusTxt1 = context.getString(R.string.gas_cooker_off);// 照明
            }
            // The value is appended directly after the device_wind_pct text with no separator,
            // e.g. a prefix P and a value of 60 give P60.
            statusTxt2 = context.getString(R.string.device_wind_pct) + dev.getWindPct(); //风量百分比
        }
    }
}
