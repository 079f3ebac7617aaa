package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

import java.util.List;

/**
 * The reply to the query for the devices that can join a group: one payload entry per device.
 */
public class CreateGroupDevListResponse extends CommonResponse {

    @JSONField(name = "payload")
    private List<PayloadBean> payload;

    public List<PayloadBean> getPayload() {
        return payload;
    }

    public void setPayload(List<PayloadBean> payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        @JSONField(name = "deviceId")
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
