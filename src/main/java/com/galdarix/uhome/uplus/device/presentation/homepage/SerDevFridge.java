/*
 * Shows the fridge and freezer compartment temperatures on the home-page card for several fridge
 * models. The icon depends on the concrete Fridge subclass and is chosen both in the constructor
 * and on every refresh. There are three tiers: the 251 and 335 models, the 408, 518 and 458
 * models, and any other fridge. Temperatures get a degree Celsius sign appended, and two specific
 * type ids have an offset applied to the freezer value.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD335W;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD408Wdcau1;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD458WDejU;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD518W;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 各种型号冰箱模型
 */

public class SerDevFridge extends ServiceDevice {

    public SerDevFridge(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.fridge_temp_cang);
        statusTxt2 = context.getString(R.string.temperature_default);
        labelTxt2 = context.getString(R.string.fridge_temp_dong);

        // instanceof is false for null, so a missing device falls through to the last branch and
        // gets the fallback icon.
        Fridge fridge = (Fridge) deviceInfo.getDevice();
        if (fridge instanceof FridgeBCD251Wdcpu1 || fridge instanceof FridgeBCD335W) {
            deviceIcnId = R.drawable.service_device_fridge;
        } else if (fridge instanceof FridgeBCD408Wdcau1 || fridge instanceof FridgeBCD518W || fridge instanceof FridgeBCD458WDejU) {
            deviceIcnId = R.drawable.service_device_fridge408;
        } else {
            deviceIcnId = R.drawable.service_device_fridge458;
        }
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        Fridge fridge = (Fridge) device;
        // The null test is on device and comes before any call on fridge. When it is null, the
        // default temperature texts from the constructor remain.
        if (device != null) {
            isAlarm = fridge.isAlarm();
            if (fridge instanceof FridgeBCD251Wdcpu1 || fridge instanceof FridgeBCD335W) {
                deviceIcnId = R.drawable.service_device_fridge;
            } else if (fridge instanceof FridgeBCD408Wdcau1 || fridge instanceof FridgeBCD518W || fridge instanceof FridgeBCD458WDejU) {
                deviceIcnId = R.drawable.service_device_fridge408;
            } else {
                deviceIcnId = R.drawable.service_device_fridge458;
            }
            statusTxt1 = fridge.getDisplayRefrigeratorTemperature() + "℃";
            if (fridge.getTypeId().equals("2010f0c2107387200121006180059741000000000000618004674600000000c0")
                    || fridge.getTypeId().equals("2010f0c21073872001210061800597430000000f0000618006140000000f00c0")) {
                // For these two type ids the freezer reading is lowered by 38 before display. For
                // example, a reading of 20 becomes -18 with the ℃ sign.
                statusTxt2 = (fridge.getDisplayFreezerTemperature() - 38) + "℃";
            } else {
                statusTxt2 = fridge.getDisplayFreezerTemperature() + "℃";
            }
        }
    }
}
