package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * The devices that have paired with a Tuya pairing token so far.
 */
public class TuyaConfigDeviceData {

    private List<SuccessDevicesBean> successDevices;

    public List<SuccessDevicesBean> getSuccessDevices() {
        return successDevices;
    }

    public static class SuccessDevicesBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
