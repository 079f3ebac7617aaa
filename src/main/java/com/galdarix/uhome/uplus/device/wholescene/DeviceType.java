package com.galdarix.uhome.uplus.device.wholescene;

import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceTypeInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceTypeUtils;

/**
 * Major and minor type a device's type id encodes. An id that is neither a first- nor a
 * second-generation type id gives the UNKNOWN major type and minor type -1.
 */
public class DeviceType {

    private final com.galdarix.uhome.usdk.base.api.DeviceType majorType;
    private final int minorType;

    private DeviceType(com.galdarix.uhome.usdk.base.api.DeviceType majorType, int minorType) {
        this.majorType = majorType;
        this.minorType = minorType;
    }

    public static DeviceType getDeviceType(String typeId) {
        WifiDeviceTypeInfo info = null;
        try {
            info = WifiDeviceTypeUtils.parseTypeId(typeId);
        } catch (NumberFormatException e) {
            // \w in the id patterns admits characters that are not hex digits
        }
        if (info == null) {
            return new DeviceType(com.galdarix.uhome.usdk.base.api.DeviceType.UNKNOWN, -1);
        }
        return new DeviceType(com.galdarix.uhome.usdk.base.api.DeviceType.getInstance(info.getMajorType()),
                info.getMinorType());
    }

    public com.galdarix.uhome.usdk.base.api.DeviceType getMajorType() {
        return majorType;
    }

    public int getMinorType() {
        return minorType;
    }
}
