package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Body of family/v3.0/createAndShareDevice: a new family of the given name that gets the device with the
 * given permissions.
 */
@Getter
@Setter
public class DeviceShareRequestData {
    private String familyName;
    private ShareDeviceInfo shareDeviceInfo;

    @Getter
    @Setter
    public static class ShareDeviceInfo {
        private String deviceId;
        private String name;
        private Permission permission;

        @Getter
        @Setter
        public static class Permission {
            private boolean control;
            private boolean set;
            private boolean view;
        }
    }
}
