/*
 * Maps a device type id string onto a small integer code by comparing it, ignoring case, with the
 * type ids in DeviceConstants.
 */
package com.galdarix.uhome.uplus.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.DeviceConstants;

public class DeviceUtil {
	/**
	 * Returns 1 to 10 for the ten known type ids and 0 for a null, empty or unrecognized one;
	 * branches are tried in order, so the first matching constant decides the code.
	 */
	public static int getTypeFromIdentifier(String typeId) {
		int ret = 0;
		if (!TextUtils.isEmpty(typeId)) {
			if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_AIRBOX)) {
				ret = 2;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCLEANER)) {
				ret = 4;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_AIRCONDITIONOR)) {
				ret = 1;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_AIRMAGICBOX)) {
				ret = 3;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_REFRIGERATOR)) {
				ret = 5;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_PULSATOR_WASHING_MACHINE)) {
				ret = 6;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_DRUM_WASHING_MACHINE)) {
				ret = 7;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_WATER_HEATER)) {
				ret = 8;
			} else if(typeId.equalsIgnoreCase(DeviceConstants.TYPEID_RANGEHOOD)){
				ret = 10;
			} else if (typeId.equalsIgnoreCase(DeviceConstants.TYPEID_DISINFECTIONCABINT)) {
				ret = 9;
			}
		}
		return ret;
	}
	
}
