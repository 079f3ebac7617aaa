/*
 * Builds the body of a bind without a bind key as a tree of beans. Lombok's @Setter gives every
 * field of each class a setter, and toString turns the whole tree into JSON with Gson.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.google.gson.Gson;

import lombok.Setter;

/**
 * Body of the bind without bind key: the Wi-Fi name, the bind source, the device as the cloud
 * knows it and the user's device info. toString gives the JSON sent.
 */
@Setter
public class DeviceNoSafeBindRequest {

    /**
     * toString uses a default Gson, so this field is written under the key sSID, its own name, as
     * every other field is.
     */
    private String sSID;

    private String source;

    private DeviceBean device;

    private DeviceInfoBean deviceInfo;

    public void setsSID(String sSID) {
        this.sSID = sSID;
    }

    @Override
    public String toString() {
        // A default Gson leaves out null fields, so parts never set, such as a device without a
        // location, are absent from the JSON rather than null.
        return new Gson().toJson(this);
    }

    @Setter
    public static class DeviceBean {
        private String id;
        private String mac;
        private String name;
        private AttrsBean attrs;
        private TypeBean type;
        private LocationBean location;
        /**
         * Each nested bean must be built and set on its parent for its keys to be sent.
         */
        private VersionBean version;

        @Setter
        public static class AttrsBean {
            private String brand;
            private String model;
        }

        @Setter
        public static class TypeBean {
            private String type;
            private String subType;
            private String typeIdentifier;
        }

        @Setter
        public static class LocationBean {
            private String cityCode;
            private String latitude;
            private String longitude;
        }

        @Setter
        public static class VersionBean {
            private String eProtocolVer;
            private SmartlinkBean smartlink;

            @Setter
            public static class SmartlinkBean {
                private String smartLinkDevfileVersion;
                private String smartLinkHardwareVersion;
                private String smartLinkPlatform;
                private String smartLinkSoftwareVersion;
            }
        }
    }

    @Setter
    public static class DeviceInfoBean {
        private String deviceName;
        private String barcode;
        private String local;
        private String prodNo;
    }
}
