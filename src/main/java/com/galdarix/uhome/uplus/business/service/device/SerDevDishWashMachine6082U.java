/*
 * Fills the two status slots for a dishwasher. Slot one shows the selected wash program as text
 * with its own icon. Slot two shows the remaining time in minutes, with statusDrawableId2 set to
 * -1. Slot two's text and the fallback program text are fixed literals rather than string
 * resources.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.DishWashMachine6082U;

public class SerDevDishWashMachine6082U extends ServiceDevice {
    public SerDevDishWashMachine6082U(Context context,UpLegacyDevice upDevice) {
        super(context,upDevice);
    }
  
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DishWashMachine6082U dishDevice = (DishWashMachine6082U)upDevice;
        deviceIcnId = R.drawable.ser_icon_dish_wash;
        statusDrawableId2 = -1;
        int remainTime = dishDevice.getRemainTime();
        // Zero counts as a valid time, so 0 shows as "0分钟". Any negative value shows the "-/-"
        // placeholder instead.
        if(remainTime >= 0){
            statusTxt2 = remainTime + "分钟";
        } else {
            statusTxt2 = "-/-";
        }
        DishWashMachine6082U.ProgSelection mode = dishDevice.getProgSelection();
        // A null program throws NullPointerException at this switch.
        switch(mode){
        case RAPID:
            statusTxt1 = context.getString(R.string.prog_rapid);
            statusDrawableId1 = R.drawable.ser_dish_prog_rapid;
            break;
        case HEAVY:
            statusTxt1 = context.getString(R.string.prog_heavy);
            statusDrawableId1 = R.drawable.ser_dish_prog_heavy;
            break;
        case RINSE:
            statusTxt1 = context.getString(R.string.prog_rinse);
            statusDrawableId1 = R.drawable.ser_dish_prog_rin;
            break;
        case AUTO:
            statusTxt1 = context.getString(R.string.prog_auto);
            statusDrawableId1 = R.drawable.ser_dish_prog_auto;
            break;
        case GLASS:
            statusTxt1 = context.getString(R.string.prog_glass);
            statusDrawableId1 = R.drawable.ser_dish_prog_glass;
            break;
        case ECO:
            statusTxt1 = context.getString(R.string.prog_eco);
            statusDrawableId1 = R.drawable.ser_dish_prog_eco;
            break;
        // Any program without a case shows the placeholder text with the choose-program icon, so
        // slot one is always set.
        default:
            statusTxt1 = "-/-";
            statusDrawableId1 = R.drawable.ser_dish_prod_choose;
        }
    }
}
