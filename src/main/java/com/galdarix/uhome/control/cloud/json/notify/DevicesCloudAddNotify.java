/*
 * Carries a batch of cloud-added devices read from the JSON key devs and routes itself to a new
 * DeviceAddBatchHandler. The static create factory builds the same notify locally instead: it
 * marks each non-null device inactive and tags the notify with the protocol http. A notify whose
 * prot was never set reports mqtt.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.DeviceAddBatchHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端添加设备通知    包含多个设备
 *
 */
public class DevicesCloudAddNotify extends BasicNotify {

    @JSONField(name = "devs")
    private List<DeviceCloudAddNotify> devs;

    /**
     * The annotation keeps prot out of deserialization, so it holds only what setProt or create
     * put there.
     */
    @JSONField(deserialize = false)
    private String prot;


    public List<DeviceCloudAddNotify> getDevs() {
        return devs;
    }

    public void setDevs(List<DeviceCloudAddNotify> devs) {
        this.devs = devs;
    }

    public String getProt() {
        // Null and empty strings both fall back to mqtt; for example, a parsed notify with prot
        // null returns mqtt.
        if (TextUtils.isEmpty(prot)) {
            return "mqtt";
        }
        return prot;
    }

    public void setProt(String prot) {
        this.prot = prot;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceAddBatchHandler();
    }

    public static DevicesCloudAddNotify create(List<DeviceCloudAddNotify> devListNotifyOS) {
        DevicesCloudAddNotify notify = new DevicesCloudAddNotify();
        // A null list becomes an empty one, so a notify built here never holds null devs; the
        // given list itself is stored, not a copy.
        if (devListNotifyOS == null) {
            devListNotifyOS = new ArrayList<DeviceCloudAddNotify>();
        }
        for (DeviceCloudAddNotify device : devListNotifyOS) {
            if (device != null) {
                device.setActive(false);
            }
        }
        notify.setDevs(devListNotifyOS);
        notify.setProt("http");
        return notify;
    }
}
