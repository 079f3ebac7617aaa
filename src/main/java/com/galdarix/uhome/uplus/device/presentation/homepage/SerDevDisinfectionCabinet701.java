/*
 * Builds the homepage card for the ZQD100FH701 disinfection cabinet, which uses slot one for the
 * device's smart flag shown as on or off text plus a drawable. It mirrors the ZQD100FD66TG1 card
 * but swaps the slots: here slot two's drawable is the one set to -1.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100FH701;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 消毒柜701
 */
public class SerDevDisinfectionCabinet701 extends ServiceDevice {


    public SerDevDisinfectionCabinet701(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);

        statusTxt1 = ctx.getString(R.string.gas_cooker_off);
        labelTxt1 = ctx.getString(R.string.intelligent);
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DisinfectionCabinetZQD100FH701 deviceInfo = (DisinfectionCabinetZQD100FH701) upDevice;
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        // Set to -1 before the null check, so this happens on every call, even with no device.
        statusDrawableId2 = -1;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            // Text and drawable are chosen by the same flag, so they cannot disagree.
            if (deviceInfo.isSmart()) {
                statusDrawableId1 = R.drawable.service_device_controllor_smart;
                statusTxt1 = context.getString(R.string.on);
            } else {
                statusDrawableId1 = R.drawable.service_device_mode_smart_unenable;
                statusTxt1 = context.getString(R.string.off);
            }

        }

    }

}
