/*
 * Fills the home tile for a humidifier. The first slot shows the fog level, and a second slot
 * shows a switch state unless the device is the simple model. The model is decided once in the
 * constructor by comparing the device's type id, ignoring case, against two fixed ids. That choice
 * settles whether the second slot is filled and whether it reports the UV flag or the
 * breathing-lamp flag.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.humidifier.Humidifier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHumidifier extends ServiceDevice {

    /**
     * Set from the type id in the constructor; when true, the second status comes from isUV
     * instead of isBreathingOn.
     */
    private boolean isUvModel = false;
    /**
     * When true, neither the constructor nor refreshStatus writes the second label/status pair, so
     * the tile fills only one slot.
     */
    private boolean isSimpleModel = false;

    public SerDevHumidifier(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        isUvModel = "2054a00039044b1421043e20e964930000007db66b2feb0d326f1bab46c2b040".equalsIgnoreCase(deviceInfo.getTypeId());
        isSimpleModel=  "2054a00039044b142104254e106cca0000002b7239736277c327fa90d1332440".equalsIgnoreCase(deviceInfo.getTypeId());

        statusTxt1 = context.getString(R.string.home_device_default_none);
        labelTxt1 = context.getString(R.string.humidifier_home_statusfog);

        // Skipped for the simple model, so the second pair is left untouched.
        if(!isSimpleModel) {
            statusTxt2 = context.getString(R.string.home_device_default_none);
            labelTxt2 = context.getString(R.string.humidifier_breathinglampswitch);
        }
        deviceIcnId = R.drawable.ic_home_device_humidity;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    /**
     * 解析设备属性
     */
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice){
        Humidifier dev = (Humidifier)upDevice;
        deviceIcnId = R.drawable.ic_home_device_humidity;
        if(dev != null){
            this.isAlarm = dev.isAlarm();
            refreshStatus(dev);
        }
    }

    private void refreshStatus(Humidifier dev){
        int strId;
       // Only the codes "2", "3" and "4" change statusTxt1, each to its own speed string; any
       // other code leaves the previous fog text.
       if(dev.getFogStr()!=null){
           switch (dev.getFogStr()){
               case "2" :
                   strId = R.string.air_purfier_speed_d;
                   statusTxt1 = context.getString(strId);
                   break;
               case "3" :
                   strId = R.string.air_purfier_speed_z;
                   statusTxt1 = context.getString(strId);
                   break;
               case "4" :
                   strId = R.string.air_purfier_speed_g;
                   statusTxt1 = context.getString(strId);
                   break;
           }
       }

        // The model flags are fixed at construction: a UV model shows on/off from isUV, and any
        // other non-simple model shows it from isBreathingOn.
        if(!isSimpleModel) {
            if (isUvModel) {
                statusTxt2 = dev.isUV() ? context.getString(R.string.on) : context.getString(R.string.off);
            } else {
                statusTxt2 = dev.isBreathingOn() ? context.getString(R.string.on) : context.getString(R.string.off);

            }
        }
    }
}
