package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * Answer of binding devices to the user: the cloud device id given to each mac.
 */
public class UDevceBindInfo {

    private List<BindDevice> devices;

    public List<BindDevice> getDevices() {
        return devices;
    }

    public static class BindDevice {
        private String mac;
        private String deviceId;

        public String getMac() {
            return mac;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
