/*
 * Builds the homepage card for the HW9B176U1 dishwasher, showing its selected program. Program
 * mapping is split in two: analysDevicePro handles seven programs and passes any other value to
 * setStatusText, which handles five more and falls back to "-/-". A powered-off device shows
 * "-/-".
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW9B176U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevDishWashHW9B176U1 extends ServiceDevice {

    public SerDevDishWashHW9B176U1(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = "-/-";
        labelTxt1 = ctx.getString(R.string.device_mode);
        deviceIcnId = R.drawable.ser_icon_dish_wash;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DishWashHW9B176U1 deviceInfo = (DishWashHW9B176U1) upDevice;
        deviceIcnId = R.drawable.ser_icon_dish_wash;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            // Programs are read only while the device is powered; an off device always shows
            // "-/-".
            if (deviceInfo.isPower()) {
                analysDevicePro(deviceInfo);
            } else {
                statusTxt1 = "-/-";
            }
        }
    }

    private void analysDevicePro(DishWashHW9B176U1 deviceInfo) {
        DishWashHW9B176U1.ProgSelection progSelection = deviceInfo.getProgSelection();
        // The slot drawable is set to -1 on every powered refresh, even when the program is null.
        statusDrawableId1 = -1;
        // A null program returns before the switch, keeping the previous status text rather than
        // resetting it; switching on a null enum would throw NullPointerException.
        if (progSelection == null) {
            return;
        }
        switch (progSelection) {
            case DUOCAN:
                statusTxt1 = context.getString(R.string.prog_duocan);
                break;
            case STRONG:
                statusTxt1 = context.getString(R.string.prog_strong);
                break;
            case DISIN:
                statusTxt1 = context.getString(R.string.prog_disin);
                break;
            case AUTO:
                statusTxt1 = context.getString(R.string.prog_auto);
                break;
            case GLASS:
                statusTxt1 = context.getString(R.string.prog_glass);
                break;
            case SAVE:
                statusTxt1 = context.getString(R.string.prog_save);
                break;
            case HUNHE:
                statusTxt1 = context.getString(R.string.prog_hunhe);
                break;
            // Every value not listed above goes to the second switch; for example FAST misses all
            // seven cases here and is matched there.
            default:
                setStatusText(progSelection);
                break;
        }
    }

    /**
     * Receives only non-null values that the first switch did not match, and its listed cases are
     * distinct from those seven.
     */
    private void setStatusText(DishWashHW9B176U1.ProgSelection progSelection) {
        switch (progSelection) {
            case FRUITS:
                statusTxt1 = context.getString(R.string.prog_fruits);
                break;
            case FAST:
                statusTxt1 = context.getString(R.string.prog_fast);
                break;
            case CHINA:
                statusTxt1 = context.getString(R.string.prog_china);
                break;
            case FLUSH:
                statusTxt1 = context.getString(R.string.prog_flush);
                break;
            case BABY:
                statusTxt1 = context.getString(R.string.prog_baby);
                break;
            // Any program named in neither switch ends as "-/-".
            default:
                statusTxt1 = "-/-";
                break;
        }
    }

}
