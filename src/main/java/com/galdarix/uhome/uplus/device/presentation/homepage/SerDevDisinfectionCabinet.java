/*
 * Builds the homepage card for the ZQD100FD66TG1 disinfection cabinet, which fills only slot two,
 * with the state of the device's isInteligent flag shown as text and drawable.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FD66TG1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 消毒柜
 */
public class SerDevDisinfectionCabinet extends ServiceDevice {


    public SerDevDisinfectionCabinet(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);

        // Only slot two is set; slot one's text fields are not assigned anywhere in this class.
        statusTxt2 = ctx.getString(R.string.gas_cooker_off);
        labelTxt2 = ctx.getString(R.string.intelligent);
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DisinfectionCabinetZQD100FD66TG1 deviceInfo = (DisinfectionCabinetZQD100FD66TG1) upDevice;
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        // Slot one's drawable is set to -1 on every call, before the null check.
        statusDrawableId1 = -1;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            // True gives gas_cooker_on text with one drawable, false gives gas_cooker_off with the
            // other, so text and drawable always change together.
            if (deviceInfo.isInteligent()) {
                statusTxt2 = context.getString(R.string.gas_cooker_on);
                statusDrawableId2 = R.drawable.service_device_controllor_smart;
            } else {
                statusTxt2 = context.getString(R.string.gas_cooker_off);
                statusDrawableId2 = R.drawable.service_device_mode_smart_unenable;
            }

        }

    }

}
