package com.galdarix.uhome.uplus.business.devicelist;

import java.util.List;

/**
 * Body of the share of several devices to one family (DeviceShareApi.moreDevicesShare2Family):
 * the family and, per device, its id, name and the permission given to the family.
 */
public class ShareDevices {

    private String familyId;
    private List<ShareDeviceInfo> devices;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setDevices(List<ShareDeviceInfo> devices) {
        this.devices = devices;
    }

    public static class ShareDeviceInfo {
        private String deviceId;
        private String name;
        private Permission permission;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }
    }

    /**
     * Three independent access flags, as in PermAuth.
     */
    public static class Permission {
        private boolean view;
        private boolean control;
        private boolean set;

        public void setView(boolean view) {
            this.view = view;
        }

        public void setControl(boolean control) {
            this.control = control;
        }

        public void setSet(boolean set) {
            this.set = set;
        }
    }
}
