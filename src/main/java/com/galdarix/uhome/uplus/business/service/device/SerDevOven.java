/*
 * Builds the oven card from a fixed oven icon, an empty first status and a second status. The
 * second status takes its label and icon from the oven's current mode, one string and drawable
 * pair per mode constant. The switch calls getMode() again after the null check, so the two calls
 * must return the same value for the check to cover the switch.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008GU1;

public class SerDevOven extends ServiceDevice {
	
	public SerDevOven(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		OvenOBT6008GU1 oven = (OvenOBT6008GU1)upDevice;
		
		deviceIcnId = R.drawable.service_device_icon_oven_white;
		statusDrawableId1 = -1;
		statusTxt1 = "";
		
		// When getMode() returns null the switch is skipped, and statusTxt2 and statusDrawableId2
		// keep whatever they held before this call.
		if(oven.getMode() !=null){
			switch (oven.getMode()) {
			case QUICK_WARM:
				statusTxt2 = context.getString(R.string.oven_mode_fast_hot);
				statusDrawableId2 = R.drawable.ser_dev_oven_quick_warm;
				break;
			case HOT_WIND_3D:
				statusTxt2 = context.getString(R.string.oven_mode_3d_hot_wind);
				statusDrawableId2 = R.drawable.ser_dev_oven_hot_wind_3d;
				break;
			case BBQ:
				statusTxt2 = context.getString(R.string.oven_mode_barbecue);
				statusDrawableId2 = R.drawable.ser_dev_oven_bbq;
				break;
			case CONVECTION_BAKING:
				statusTxt2 = context.getString(R.string.oven_mode_convection_oven);
				statusDrawableId2 = R.drawable.ser_dev_oven_convection_brake;
				break;
			case TRADITION_BAKING:
				statusTxt2 = context.getString(R.string.oven_mode_traditional_oven);
				statusDrawableId2 = R.drawable.ser_dev_oven_tradition_brake;
				break;
			case HOT_WIND_BBQ:
				statusTxt2 = context.getString(R.string.oven_mode_hot_wind_barbecue);
				statusDrawableId2 = R.drawable.ser_dev_oven_hot_wind_bbq;
				break;
			case HOT_WIND_ALL_BBQ:
				statusTxt2 = context.getString(R.string.oven_mode_hot_wind_all_barbecue);
				statusDrawableId2 = R.drawable.ser_dev_oven_hot_wind_all_bbq;
				break;
			case BOTTOM_BBQ:
				statusTxt2 = context.getString(R.string.oven_mode_down_barbecue);
				statusDrawableId2 = R.drawable.ser_dev_oven_botom_bbq;
				break;
			case THAW:
				statusTxt2 = context.getString(R.string.oven_mode_thaw);
				statusDrawableId2 = R.drawable.ser_dev_oven_thaw;
				break;
			// NONE is shown with the standby label rather than left blank.
			case NONE:
				statusTxt2 = context.getString(R.string.standby);
				statusDrawableId2 = R.drawable.ser_dev_oven_mode_none;
				break;
			case OTHER:
				statusTxt2 = context.getString(R.string.other);
				statusDrawableId2 = R.drawable.ser_dev_oven_other;
				break;
				// Reached only for a mode constant not listed above; it blanks the label and
				// writes -1 for the icon.
				default:
					statusTxt2="";
				statusDrawableId2 = -1;
			}
		}
	}

}
