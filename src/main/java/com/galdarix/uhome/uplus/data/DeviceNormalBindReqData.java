/*
 * Request body nested as device, which carries attrs, type, location and version with its
 * smartlink part, plus deviceInfo and the top-level source and sSID. Lombok generates getters and
 * setters at every level. Nested objects start null, so a caller creates and sets each part it
 * needs before the body is sent.
 */
package com.galdarix.uhome.uplus.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Body of the app server's old binding call (device/v3.0/old/binding) for devices bound without a bind key:
 * the device's type, place and module versions (from HomDevInfo) and the user's entry for it.
 */
@Getter
@Setter
public class DeviceNormalBindReqData {
    private String source;
    private String sSID;
    private DeviceBean device;
    private DeviceInfoBean deviceInfo;

    /**
     * Lombok capitalises the first letter, so its setter for this field is setSSID. This
     * hand-written method adds a setter named after the field as written.
     */
    public void setsSID(String sSID) {
        this.sSID = sSID;
    }

    @Getter
    @Setter
    public static class DeviceBean {
        private String id;
        private String mac;
        private String name;
        private AttrsBean attrs;
        private TypeBean type;
        private LocationBean location;
        private VersionBean version;

        @Getter
        @Setter
        public static class AttrsBean {
            private String brand;
            private String model;
        }

        @Getter
        @Setter
        public static class TypeBean {
            private String type;
            private String subType;
            private String typeIdentifier;
        }

        @Getter
        @Setter
        public static class LocationBean {
            private String cityCode;
            /**
             * Coordinates are strings here, passed on without conversion.
             */
            private String latitude;
            private String longitude;
        }

        @Getter
        @Setter
        public static class VersionBean {
            /**
             * Lombok's accessors for this field also capitalise its first letter: getEProtocolVer
             * and setEProtocolVer.
             */
            private String eProtocolVer;
            private SmartlinkBean smartlink;

            @Getter
            @Setter
            public static class SmartlinkBean {
                private String smartLinkSoftwareVersion;
                private String smartLinkHardwareVersion;
                private String smartLinkDevfileVersion;
                private String smartLinkPlatform;
            }
        }
    }

    @Getter
    @Setter
    public static class DeviceInfoBean {
        private String deviceName;
        private String barcode;
        private String local;
        private String prodNo;
    }
}
