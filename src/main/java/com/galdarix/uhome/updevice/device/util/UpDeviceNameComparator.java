/*
 * Orders devices by name with case-sensitive String.compareTo, falling back to the device id when
 * the name is null.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

public class UpDeviceNameComparator implements UpDeviceComparator {

    /**
     * Required because UpDeviceComparator extends Serializable.
     */
    private static final long serialVersionUID = -6940674891137300942L;

    @Override
    public int compare(UpLegacyDevice lhs, UpLegacyDevice rhs) {
        String l = findName(lhs);
        String r = findName(rhs);
        return l.compareTo(r);
    }

    /**
     * Each device needs a non-null name or id, or compare throws NullPointerException.
     */
    private String findName(UpLegacyDevice device) {
        String name = device.getName(); // 名字
        if (name == null) {
            name = device.deviceId(); // 标识
        }
        return name;
    }
}
