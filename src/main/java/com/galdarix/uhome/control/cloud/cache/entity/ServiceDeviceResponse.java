/*
 * Carries a device-service reply: the CommonResponse base fields plus a payload list read from the
 * JSON key "payload". Each item is a DeviceCloudAddNotify, which DeviceEntry.of can turn into a
 * cache entry.
 */
package com.galdarix.uhome.control.cloud.cache.entity;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudAddNotify;

import java.util.List;

/**
 * 设备服务返回
 */
public class ServiceDeviceResponse extends CommonResponse {

    @JSONField(name = "payload")
    private List<DeviceCloudAddNotify> payload;

    public List<DeviceCloudAddNotify> getPayload() {
        return payload;
    }

    public void setPayload(List<DeviceCloudAddNotify> payload) {
        this.payload = payload;
    }
}
