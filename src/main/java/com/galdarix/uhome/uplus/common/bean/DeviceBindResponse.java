package com.galdarix.uhome.uplus.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the lock bind call: one result per device in the request, with the device id the
 * cloud gave it.
 */
public class DeviceBindResponse {

    private List<BindResultInfoBean> bindResultInfo;

    public List<BindResultInfoBean> getBindResultInfo() {
        return bindResultInfo == null ? new ArrayList<>() : bindResultInfo;
    }

    public static class BindResultInfoBean {

        private String deviceMac;
        private String deviceId;

        public String getDeviceMac() {
            return deviceMac;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
