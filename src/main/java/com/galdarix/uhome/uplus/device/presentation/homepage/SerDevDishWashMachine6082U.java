/*
 * Builds the homepage card for the 6082U dishwasher with two slots: the selected program with a
 * matching drawable, and the remaining wash time in minutes. Unlike the other dishwasher cards,
 * power state is not checked; time and program are read whenever a device is present.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashMachine6082U;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevDishWashMachine6082U extends ServiceDevice {

    public SerDevDishWashMachine6082U(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.home_device_default_none);
        labelTxt1 = ctx.getString(R.string.device_mode);
        statusTxt2 = "-/-";
        labelTxt2 = ctx.getString(R.string.surplus_wash_time);
        deviceIcnId = R.drawable.ser_icon_dish_wash;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DishWashMachine6082U deviceInfo = (DishWashMachine6082U) upDevice;
        deviceIcnId = R.drawable.ser_icon_dish_wash;
        if (deviceInfo != null) {
            isAlarm = deviceInfo.isAlarm();
            int surplusTime = deviceInfo.getRemainTime();
            // Zero and above are shown as the number followed by a minutes suffix, for example 25
            // gives "25分钟"; a negative value shows "-/-".
            if (surplusTime >= 0) {
                statusTxt2 = surplusTime + "分钟";
            } else {
                statusTxt2 = "-/-";
            }
            DishWashMachine6082U.ProgSelection progSelection = deviceInfo.getProgSelection();
            // Time is written before the program, so a null program still updates the time slot.
            refreshProc(progSelection);
        }
    }

    /**
     * 刷新洗碗机状态
     */
    private void refreshProc(DishWashMachine6082U.ProgSelection progSelection) {
        // A null program keeps both the previous text and the previous drawable for slot one; on a
        // fresh card the constructor's placeholder text stays.
        if (progSelection == null) {
            return;
        }

        switch (progSelection) {
            case AUTO:
                statusTxt1 = context.getString(R.string.prog_auto);
                // Each listed program sets text and drawable together, so the two stay in step.
                statusDrawableId1 = R.drawable.ser_dish_prog_auto;
                break;
            case HEAVY:
                statusTxt1 = context.getString(R.string.prog_heavy);
                statusDrawableId1 = R.drawable.ser_dish_prog_heavy;
                break;
            case ECO:
                statusTxt1 = context.getString(R.string.prog_eco);
                statusDrawableId1 = R.drawable.ser_dish_prog_eco;
                break;
            case GLASS:
                statusTxt1 = context.getString(R.string.prog_glass);
                statusDrawableId1 = R.drawable.ser_dish_prog_glass;
                break;
            case RAPID:
                statusTxt1 = context.getString(R.string.prog_rapid);
                statusDrawableId1 = R.drawable.ser_dish_prog_rapid;
                break;
            case RINSE:
                statusTxt1 = context.getString(R.string.prog_rinse);
                statusDrawableId1 = R.drawable.ser_dish_prog_rin;
                break;
            // Unlisted programs show "-/-" with their own fallback drawable instead of leaving the
            // old one.
            default:
                statusTxt1 = "-/-";
                statusDrawableId1 = R.drawable.ser_dish_prod_choose;
                break;
        }
    }
}
