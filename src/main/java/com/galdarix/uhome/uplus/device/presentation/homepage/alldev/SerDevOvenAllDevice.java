/*
 * Produces the oven's two home-page status lines. An OvenVM built from the same DeviceInfo decides
 * which slots are used: target temperature in slot one and bake mode in slot two. The constructor
 * sets labels and placeholders only for the enabled slots, and analysisLogicAttributes later fills
 * them from the bakeTargetTemperature and bakeMode attributes, resetting both to placeholders
 * while offline.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.OvenKV;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.OvenVM;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

/**
 * 烤箱
 */

public class SerDevOvenAllDevice extends SerDevEngine implements OvenKV {
    /**
     * Created once in the constructor and consulted again on every analysis, so the slots that get
     * filled always match the labels that were set up at construction.
     */
    private OvenVM ovenVM;
    public SerDevOvenAllDevice(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        ovenVM = new OvenVM(deviceInfo);
        if(ovenVM.isShowTargetTemp()){
            statusTxt1 = context.getString(R.string.temperature_default);
            labelTxt1 = context.getString(R.string.home_device_label_aircon_temp);
        }
        if(ovenVM.isShowBakeMode()){
            statusTxt2 = context.getString(R.string.temperature_default);
            labelTxt2 =  context.getString(R.string.device_mode);
        }
        deviceIcnId = R.drawable.service_device_icon_oven_white;
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        if(isOffline()){
            statusTxt1 = context.getString(R.string.temperature_default);
            statusTxt2 = context.getString(R.string.temperature_default);
            // Returns early so no attribute is read while offline; both status texts are reset
            // even when OvenVM hides one of the slots.
            return;
        }
        if(ovenVM.isShowTargetTemp()){
            String targetTemp = getAttributeValue("bakeTargetTemperature");
            statusTxt1 = targetTemp != null ? targetTemp + "℃" : context.getString(R.string.temperature_default);
        }

        if(ovenVM.isShowBakeMode()){
            String bakeMode = getAttributeValue("bakeMode");
            // A null mode leaves the previous mode text in place rather than resetting it to the
            // placeholder.
            if(bakeMode != null){
                sysncModeText(bakeMode);
            }
        }
    }

    private void sysncModeText(String bakeMode) {
        // Mode codes are matched as exact strings; a code not listed here, such as "7", leaves
        // statusTxt2 unchanged, so the card keeps whatever it last showed.
        if("81".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_3d);
        }else if( "82".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_baking);
        }else if("83".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_hot_wibd_bbq);
        }else if("6".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_bbq);
        }else if("8".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_tradition_bbq);
        }else if("10".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_thaw);
        }else if("12".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_bottom_bbq);
        }else if("18".equals(bakeMode)){
            statusTxt2 = context.getString(R.string.oven_hot_wind_all_bbq);
        }
    }
}
