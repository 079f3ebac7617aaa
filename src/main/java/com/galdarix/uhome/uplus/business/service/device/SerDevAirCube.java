/*
 * Builds the two status slots for an air cube device. Slot one carries an air-quality text chosen
 * from the PM level. Slot two carries a fan state text and icon chosen from a raw attribute value.
 * Both lookups map an enum or string to string and drawable resource ids, and the inherited
 * context turns the string ids into text. The device passed to analysisDeviceAttributes must be of
 * the type it is cast to on the method's first line.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;

public class SerDevAirCube extends ServiceDevice {
    public SerDevAirCube(Context context, UpLegacyDevice upDevice) {
        super(context, upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        AirCubeHaier airPurifier = (AirCubeHaier) upDevice;
        deviceIcnId = R.drawable.service_device_air_purifier;
        statusDrawableId1 = -1;
        // With a null PM level, statusTxt1 is not touched. Slot one never gets an icon here
        // because statusDrawableId1 is set to -1 whatever the level.
        if(airPurifier.getPmLevel() != null){
            int pmResource;
            switch(airPurifier.getPmLevel()){
            case PM_EXCELLENT:
                pmResource = R.string.pm_excellent;
                break;
            case PM_GOOD:
                pmResource = R.string.pm_good;
                break;
            case PM_LOW_POLLUTE:
                pmResource = R.string.pm_low_pollution;
                break;
            case PM_MIDDLE_POLLUTE:
                pmResource = R.string.pm_middle_pollution;
                break;
            case PM_HIGH_POLLUTE:
                pmResource = R.string.pm_hight_pollution;
                break;
            // Any level besides the five named ones falls to the highest-pollution text, so
            // pmResource is always assigned before getString reads it.
            default:
                pmResource = R.string.pm_highter_pollution;
                break;
            }
            statusTxt1 = context.getString(pmResource);
        }
        // The fan state is looked up by attribute name and compared as a string against six fixed
        // codes. Each code picks its own drawable and string pair.
        String windState = airPurifier.getAttributeByName("221004").value();
        if(windState != null){
            // A value outside the six codes leaves statusTxt2 and statusDrawableId2 as they were.
            switch(windState){
            case "321000":
                statusDrawableId2 = R.drawable.service_device_mode_wind_auto;
                statusTxt2 = context.getString(R.string.device_speed_a);
                break;
            case "321001":
                statusDrawableId2 = R.drawable.service_device_air_box_strong;
                statusTxt2 = context.getString(R.string.device_speed_qj);
                break;
            case "321002":
                statusDrawableId2 = R.drawable.service_device_air_box_hight;
                statusTxt2 = context.getString(R.string.device_speed_g);
                break;
            case "321003":
                statusDrawableId2 = R.drawable.service_device_air_box_middle;
                statusTxt2 = context.getString(R.string.device_speed_z);
                break;
            case "321004":
                statusDrawableId2 = R.drawable.service_device_air_box_low;
                statusTxt2 = context.getString(R.string.device_speed_d);
                break;
            case "321005":
                statusDrawableId2 = R.drawable.service_device_air_box_mute;
                statusTxt2 = context.getString(R.string.device_speed_jy);
                break;
            }
        }
        
        
    }

}
