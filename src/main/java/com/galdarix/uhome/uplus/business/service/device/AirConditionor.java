/*
 * Turns an air conditioner's state into the two status slots held in the inherited fields. Slot
 * one gets the temperature text, and slot two gets a mode label with its icon. The constructor
 * hands the context and device to the superclass, and analysisDeviceAttributes expects an
 * AirConditionorMachine1.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;

public class AirConditionor extends ServiceDevice{
    public AirConditionor(Context context,UpLegacyDevice upDevice) {
        super(context,upDevice);        
    }

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
	    // The cast throws ClassCastException for any other device type.
	    AirConditionorMachine1 airDevice = (AirConditionorMachine1)upDevice;
		deviceIcnId = R.drawable.service_device_air_controllor;
		statusDrawableId1 = -1;
		// The temperature is joined to the suffix as it is, so a reading of 26 shows as "26℃".
		statusTxt1 = airDevice.getTemperature() + "℃";
		// A null mode, or a mode with no case below, leaves statusTxt2 and statusDrawableId2 with
		// the values they already had.
		if(airDevice.getMode() != null){
		    switch(airDevice.getMode()){
		    case MODE_REFRIGERATION:
		        statusTxt2 = context.getString(R.string.cold);
	            statusDrawableId2 = R.drawable.service_device_air_controllor_cool;
		        break;
		    case MODE_HEAT:
	            statusTxt2 = context.getString(R.string.hot);
	            statusDrawableId2 = R.drawable.service_device_air_controllor_hot;
	            break;
		    case MODE_DEHUMI:
	            statusTxt2 = context.getString(R.string.arefaction);
	            statusDrawableId2 = R.drawable.service_device_controllor_dehumi;
	            break;
		    case MODE_COMFORT:
	            statusTxt2 = context.getString(R.string.intelligent);
	            statusDrawableId2 = R.drawable.service_device_controllor_smart;
	            break;
		    case MODE_WIND:
	            statusTxt2 = context.getString(R.string.device_mode_sf);
	            statusDrawableId2 = R.drawable.service_device_controllor_wind;
		        break;
		    }
		}
	}

}
