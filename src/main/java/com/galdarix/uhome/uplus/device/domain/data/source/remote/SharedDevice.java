/*
 * Describes one shared device in the JSON shape Gson maps it to: its identity under "devInfo",
 * display name under "devName", family id under "devFamilyId", and a permission block. The
 * permission block pairs an authType string with a DeviceAuth holding three boolean flags. Each
 * nested object is written inside its parent's JSON, and each toString embeds the nested object's
 * toString output.
 */
package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

public class SharedDevice {

    @SerializedName("devInfo")
    private DeviceBrief deviceBrief;

    @SerializedName("devName")
    private String deviceName;

    @SerializedName("devFamilyId")
    private String familyId;

    private Permission permission;

    public DeviceBrief getDeviceBrief() {
        return deviceBrief;
    }

    public void setDeviceBrief(DeviceBrief deviceBrief) {
        this.deviceBrief = deviceBrief;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return "SharedDevice{" +
                "deviceBrief=" + deviceBrief +
                ", deviceName='" + deviceName + '\'' +
                ", familyId='" + familyId + '\'' +
                ", permission=" + permission +
                '}';
    }

    /**
     * Holds only the device identifier, written as "deviceId" inside "devInfo". The field is
     * public, so callers can set it directly without the setter.
     */
    public static class DeviceBrief {
        public String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            return "DeviceBrief{" +
                    "deviceId='" + deviceId + '\'' +
                    '}';
        }
    }

    /**
     * authType is stored as a plain string, separate from the flags in auth. Both fields have no
     * annotation, so their JSON keys are "authType" and "auth".
     */
    public static class Permission {
        private String authType;
        private DeviceAuth auth;

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public DeviceAuth getAuth() {
            return auth;
        }

        public void setAuth(DeviceAuth auth) {
            this.auth = auth;
        }

        @Override
        public String toString() {
            return "Permission{" +
                    "authType='" + authType + '\'' +
                    ", auth=" + auth +
                    '}';
        }
    }

    /**
     * The Java names differ from the JSON keys: ctrl is sent as "control" and edit as "set", while
     * view keeps its name. A new instance has all three flags false until they are set.
     */
    public static class DeviceAuth {
        @SerializedName("control")
        private boolean ctrl;

        @SerializedName("set")
        private boolean edit;

        private boolean view;

        public boolean isCtrl() {
            return ctrl;
        }

        public void setCtrl(boolean ctrl) {
            this.ctrl = ctrl;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }

        /**
         * Prints the Java field names rather than the JSON keys.
         */
        @Override
        public String toString() {
            return "DeviceAuth{" +
                    "ctrl=" + ctrl +
                    ", edit=" + edit +
                    ", view=" + view +
                    '}';
        }
    }
}
