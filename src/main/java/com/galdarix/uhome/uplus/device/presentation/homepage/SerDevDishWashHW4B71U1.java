/*
 * Builds the homepage card for the HW4B71U1 dishwasher, showing its selected program as one status
 * text. When the device is powered, the program enum is mapped to a string resource; when it is
 * off, or the program is missing or unlisted, "-/-" is shown.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW4B71U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 洗碗机
 */
public class SerDevDishWashHW4B71U1 extends ServiceDevice {

    public SerDevDishWashHW4B71U1(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = "-/-";
        labelTxt1 = ctx.getString(R.string.device_mode);
        deviceIcnId = R.drawable.ser_icon_dish_wash;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DishWashHW4B71U1 deviceInfo = (DishWashHW4B71U1) upDevice;
        deviceIcnId = R.drawable.ser_icon_dish_wash;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            // Power is checked first, so a program reported while the device is off is never
            // shown.
            if (deviceInfo.isPower()) {
                analysDevicePro(deviceInfo);
            } else {
                statusTxt1 = "-/-";
            }

        }
    }

    private void analysDevicePro(DishWashHW4B71U1 deviceInfo) {
        DishWashHW4B71U1.ProgSelection progSelection = deviceInfo.getProgSelection();
        // The slot drawable is set to -1 on every powered refresh, before the null check, so even
        // a missing program resets it.
        statusDrawableId1 = -1;
        // A null program falls back to "-/-" instead of keeping the old text, unlike the HW9B176U1
        // card.
        if (progSelection == null) {
            statusTxt1 = "-/-";
            return;
        }

        switch (progSelection) {
            case STRONG:
                statusTxt1 = context.getString(R.string.prog_strong);
                break;
            case CHINA:
                statusTxt1 = context.getString(R.string.prog_china);
                break;
            case FLUSH:
                statusTxt1 = context.getString(R.string.prog_flush);
                break;
            case DISIN:
                statusTxt1 = context.getString(R.string.prog_disin);
                break;
            case FRUITS:
                statusTxt1 = context.getString(R.string.prog_fruits);
                break;
            case FAST:
                statusTxt1 = context.getString(R.string.prog_fast);
                break;
            // Unlisted programs also show "-/-", so text from an earlier program never lingers.
            default:
                statusTxt1 = "-/-";
                break;
        }
    }
}
