/*
 * Request body listing the devices to bind. Each entry carries a MAC, name, type ID and model, set
 * together through its constructor or one at a time through setters. The list can be set through
 * either of two setters that store the same field.
 */
package com.galdarix.uhome.uplus.common.bean;

import java.util.List;

public class DeviceBindRequest {

    private List<DeviceBindInfosBean> deviceBindInfos;


    /**
     * Returns the stored list itself, so changes made by the caller alter the request. It is null
     * until a setter runs.
     */
    public List<DeviceBindInfosBean> getDeviceBindInfos() {
        return deviceBindInfos;
    }

    /**
     * Does the same as setDeviceBindInfos: it stores the given list reference without copying it.
     */
    public void setDeviceBindInfors(List<DeviceBindInfosBean> deviceBindInfos) {
        this.deviceBindInfos = deviceBindInfos;
    }


    public void setDeviceBindInfos(List<DeviceBindInfosBean> deviceBindInfos) {
        this.deviceBindInfos = deviceBindInfos;
    }

    public static class DeviceBindInfosBean {

        private String deviceMac;
        private String deviceName;
        private String deviceTypeid;
        private String deviceUModel;

        public String getDeviceMac() {
            return deviceMac;
        }

        public void setDeviceMac(String deviceMac) {
            this.deviceMac = deviceMac;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceTypeid() {
            return deviceTypeid;
        }

        public void setDeviceTypeid(String deviceTypeid) {
            this.deviceTypeid = deviceTypeid;
        }

        public String getDeviceUModel() {
            return deviceUModel;
        }

        public void setDeviceUModel(String deviceUModel) {
            this.deviceUModel = deviceUModel;
        }

        /**
         * All four arguments are Strings in the order MAC, name, type ID, model, so swapping two
         * still compiles and silently stores wrong values.
         */
        public DeviceBindInfosBean(String deviceMac, String deviceName, String deviceTypeid, String deviceUModel) {
            this.deviceMac = deviceMac;
            this.deviceName = deviceName;
            this.deviceTypeid = deviceTypeid;
            this.deviceUModel = deviceUModel;
        }

    }
}
