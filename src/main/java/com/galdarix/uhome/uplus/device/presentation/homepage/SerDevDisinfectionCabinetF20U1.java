/*
 * Builds the home-page status card for a disinfection cabinet. For the ZQD100F-20U1 model it shows
 * whether intelligent mode is on; for the ZQD100F-H9U1 model it shows a dry, warm or disinfect
 * status. The constructor fills default texts and the icon, then calls analysisDeviceAttributes
 * once to overwrite them from the live device, and later refreshes update the same inherited
 * fields. The model string from the device info decides which slot is updated: slot 1 for 20U1,
 * slot 2 for H9U1.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.disinfectioncabinet.DisinfectionCabinetZQD100F20U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 消毒柜F20U1
 */
public class SerDevDisinfectionCabinetF20U1 extends ServiceDevice {

    public static final String MODEL_ZQD100F20U1 = "ZQD100F-20U1";

    public static final String MODEL_ZQD100FH9U1 = "ZQD100F-H9U1";


    /**
     * 当前型号
     */
    private String curModel = MODEL_ZQD100F20U1;

    /**
     * Only the 20U1 model gets a first slot preset to off with an intelligent-mode label. Any
     * other model starts with just the second slot set to the default status value.
     */
    public SerDevDisinfectionCabinetF20U1(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        if (TextUtils.equals(deviceInfo.getProduct().getModel(), MODEL_ZQD100F20U1)) {
            statusTxt1 = context.getString(R.string.gas_cooker_off);
            labelTxt1 = context.getString(R.string.intelligent);
            statusTxt2 = context.getString(R.string.device_attr_default_value);
            labelTxt2 = context.getString(R.string.home_device_label_status);
        } else {
            statusTxt2 = context.getString(R.string.device_attr_default_value);
            labelTxt2 = context.getString(R.string.home_device_label_status);
        }
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // The cast expects this cabinet class, and a device of another class makes it throw
        // ClassCastException. A null device skips every update, so the defaults stay.
        DisinfectionCabinetZQD100F20U1 disinfectionCabinet = (DisinfectionCabinetZQD100F20U1) device;
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        if (disinfectionCabinet != null) {
            isAlarm = disinfectionCabinet.isAlarm();
            // curModel is re-read on every call. A model that matches neither constant gets only
            // its alarm flag updated, and its texts stay as they were.
            curModel = getDeviceInfo().getProduct().getModel();
            if (TextUtils.equals(curModel, MODEL_ZQD100F20U1)) {
                if (disinfectionCabinet.isInteligent()) {
                    statusTxt1 = context.getString(R.string.gas_cooker_on);
                    statusDrawableId1 = R.drawable.service_device_controllor_smart;
                } else {
                    statusTxt1 = context.getString(R.string.gas_cooker_off);
                    statusDrawableId1 = R.drawable.service_device_mode_smart_unenable;

                }
            } else if (TextUtils.equals(curModel, MODEL_ZQD100FH9U1)) {
                handleH9U1Status(disinfectionCabinet);
            }
        }
    }


    /**
     * Checks run in the order dry, then warm, then disinfect. If the device reports both dry and
     * warm, only the dry text shows.
     */
    private void handleH9U1Status(DisinfectionCabinetZQD100F20U1 model) {
        if (model.isDry()) {
            statusTxt2 = context.getString(R.string.dc_mode_dry);
        } else if (model.isWarm()) {
            statusTxt2 = context.getString(R.string.dc_warm);
        } else if (model.isDisinfection()) {
            statusTxt2 = context.getString(R.string.dc_mode_disinfect);
        }
        // When none of the three flags is set, the text falls back to the default value instead of
        // keeping the previous mode's text.
        if (!model.isDry() && !model.isWarm() && !model.isDisinfection()) {
            statusTxt2 = context.getString(R.string.device_attr_default_value);
        }
    }
}
