/*
 * Mutable request body that carries a list of devices to bind, each described by MAC, name, type
 * id and model strings. Callers fill it through setters, and a serializer or caller reads it back
 * through getters. The outer type adds the list to the otherwise empty IRequest base. The nested
 * static type needs no outer instance.
 */
package com.galdarix.uhome.uplus.binding.data.safeguardserver.request;

import java.util.List;

public class BindRequest extends IRequest {
    /**
     * Null until setDeviceBindInfos is called; the setter stores the caller's list reference, so
     * later changes to that list show up here.
     */
    private List<DeviceBindInfo> deviceBindInfos;

    public void setDeviceBindInfos(List<DeviceBindInfo> deviceBindInfos) {
        this.deviceBindInfos = deviceBindInfos;
    }

    public List<DeviceBindInfo> getDeviceBindInfos() {
        return deviceBindInfos;
    }

    public static class DeviceBindInfo {
        private String deviceMac;
        private String deviceName;
        private String deviceTypeid;
        private String deviceUModel;

        public void setDeviceMac(String deviceMac) {
            this.deviceMac = deviceMac;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceTypeid(String deviceTypeid) {
            this.deviceTypeid = deviceTypeid;
        }

        public void setDeviceUModel(String deviceUModel) {
            this.deviceUModel = deviceUModel;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceTypeid() {
            return deviceTypeid;
        }

        public String getDeviceUModel() {
            return deviceUModel;
        }
    }
}
