/*
 * Shows a disinfection cabinet's intelligent state. Slot one is cleared to empty text with
 * statusDrawableId1 at -1. Slot two always carries the intelligent label, and only its icon
 * changes with the device flag.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.DisinfectionCabinetZQD100FD66TG1;

public class SerDevDisinfectionCabinet extends ServiceDevice {
    public SerDevDisinfectionCabinet(Context context,UpLegacyDevice upDevice) {
        super(context,upDevice);
    }
    
    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        DisinfectionCabinetZQD100FD66TG1 disinfections = (DisinfectionCabinetZQD100FD66TG1)upDevice;
        deviceIcnId = R.drawable.service_device_disinfection_cabinet;
        statusDrawableId1 = -1;
        statusTxt1 = "";
        statusTxt2 = context.getString(R.string.intelligent);
        // The flag only swaps the slot-two icon between the enabled and unenabled smart drawables.
        // The text is the same either way.
        if(disinfections.isInteligent()){
        	 statusDrawableId2 = R.drawable.service_device_controllor_smart;
        }else{
        	 statusDrawableId2 = R.drawable.service_device_mode_smart_unenable;
        }
       
       
    }
}
