/*
 * Maps a numeric device type to a DeviceRes. For the four known types (1 to 4), only the
 * unbound-list icon is filled in, and any other type gets an empty DeviceRes. Each call builds a
 * new object, so callers may change what they get without affecting later lookups.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;

public class DevicesResUtil {

    private DevicesResUtil() {

    }

    /**
     * Derives the type from the identifier through DeviceUtil and returns its unbound icon id.
     * Since getDeviceRes never yields null, an unknown type gives the default 0 from an empty
     * DeviceRes.
     */
    public static int getUnBindListIconIdByIdentifier(String devId) {
        DeviceRes devRes = getDeviceRes(DeviceUtil.getTypeFromIdentifier(devId));
        int iconUnBindResId = 0;
        if (devRes != null) {
            iconUnBindResId = devRes.getUnBindListIconId();
        }
        return iconUnBindResId;
    }

    public static DeviceRes getDeviceRes(int deviceType) {
        DeviceRes res;
        // 1: 空调, 2: 空气盒子, 3: 空气魔方, 4: 空气净化器
        switch (deviceType) {
        case 1:
            res = DevicesResUtil.getAirconditionRes();
            break;
        case 2:
            res = DevicesResUtil.getAirboxRes();
            break;
        case 3:
        	res = DevicesResUtil.getAircubeRes();
        	break;
        case 4:
        	res = DevicesResUtil.getAirpurifierRes();
        	break;
        // Unknown types, including 0 or negatives, fall back to an empty DeviceRes rather than
        // null.
        default:
            res = new DeviceRes();
            break;
        }
        return res;
    }

    private static DeviceRes getAirconditionRes() {
        DeviceRes res = new DeviceRes();
        res.setUnBindListIconId(R.drawable.icon_air_conditioner_disable);
        return res;
    }

    private static DeviceRes getAirboxRes() {
        DeviceRes res = new DeviceRes();
        res.setUnBindListIconId(R.drawable.icon_air_box_disable);
        return res;
    }
    
    private static DeviceRes getAircubeRes() {
    	DeviceRes res = new DeviceRes();
    	res.setUnBindListIconId(R.drawable.icon_air_magic_disable);
    	return res;
    }
    
    private static DeviceRes getAirpurifierRes() {
    	DeviceRes res = new DeviceRes();
    	res.setUnBindListIconId(R.drawable.icon_air_purifier_disable);
    	return res;
    }

}
