/*
 * Maps a range hood's state to its card. The first slot always carries the light label, with an
 * icon showing whether the light is on. The second slot shows the fan speed as one of four icon
 * and label pairs.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;

public class SerDevRangeHood extends ServiceDevice {
	
	public SerDevRangeHood(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		RangeHoodCXW200C92TGB rangeHood = (RangeHoodCXW200C92TGB)upDevice;
		
		deviceIcnId = R.drawable.service_range_hood;
        // The label is fixed; only the icon below reflects the light state.
        statusTxt1 = context.getString(R.string.device_mode_light);
		
		if (rangeHood.isLight()) {
			statusDrawableId1 = R.drawable.service_device_mode_lighting;
		} else {
			statusDrawableId1 = R.drawable.service_device_mode_lighting_unenable;
		}
		
		// A null speed mode skips the switch, leaving the second slot's icon and text as they were
		// before this call.
		if(rangeHood.getSpeedMode() != null)
		{
                switch (rangeHood.getSpeedMode()) {
                    case WIND_SPEED_OFF:
                        statusDrawableId2 = R.drawable.service_device_rh_speed_close;
                        statusTxt2 = context.getString(R.string.device_speed_no);
                        break;

                    case WIND_SPEED_HIGHT:
                        statusDrawableId2 = R.drawable.service_device_rh_speed_hight;
                        statusTxt2 = context.getString(R.string.device_speed_g);
                        break;

                    case WIND_SPEED_LOW:
                        statusDrawableId2 = R.drawable.service_device_rh_speed_low;
                        statusTxt2 = context.getString(R.string.device_speed_d);
                        break;

                    case WIND_SPEED_SOFT:
                        statusDrawableId2 = R.drawable.service_device_rh_speed_soft;
                        statusTxt2 = context.getString(R.string.device_speed_rs);
                        break;
                    // Any speed constant not listed falls back to the same icon and label as
                    // WIND_SPEED_OFF, so an unlisted speed reads as off.
                    default:
                        statusDrawableId2 = R.drawable.service_device_rh_speed_close;
                        statusTxt2 = context.getString(R.string.device_speed_no);
                        break;
                }
            }


	}
}
