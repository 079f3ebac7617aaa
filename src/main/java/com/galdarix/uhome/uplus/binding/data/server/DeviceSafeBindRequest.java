package com.galdarix.uhome.uplus.binding.data.server;

import lombok.Setter;

/**
 * Body of the safe bind: the force flag, the device with its bind key (only when its id and type
 * are known) and the user's device info.
 */
@Setter
public class DeviceSafeBindRequest {

    private boolean forceBinding;

    private DeviceData device;

    private DeviceInfo deviceInfo;

    @Setter
    public static class DeviceData {
        private String deviceId;
        private String name;
        private String typeId;
        /** The bind key the device gave. */
        private String data;
    }

    @Setter
    public static class DeviceInfo {
        private String deviceName;
        private String barcode;
        /** The room the user put the device in. */
        private String local;
        private String prodNo;
        private String source;
    }
}
