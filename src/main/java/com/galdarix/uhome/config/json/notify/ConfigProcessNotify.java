/*
 * Holds one configuration progress notification, with each field tied to a key of the incoming
 * JSON (sn, wifiMAC, uplusID, progress) by its JSONField name. The class extends BasicNotify and
 * supplies a ConfigProcessHandler as its processor through getNotifyHandler. The other members
 * only store and return the values. progress is kept as text, unlike the integer progress of the
 * direct-link bind notification.
 */
package com.galdarix.uhome.config.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.notifier.ConfigProcessHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 带进度的配网信息
 */
public class ConfigProcessNotify extends BasicNotify {
    /**
     * 每个请求命令响应与之对应的ID，响应与请求匹配使用，回调通知sn=0。
     */
    @JSONField(name = "sn")
    private int sn;
    /**
     * wifi的物理地址。
     */
    @JSONField(name = "wifiMAC")
    private String wifiMac;
    /**
     * 平台分配给设备的唯一ID，此字段有可能未填，通过设备物理地址获取设备下半部分ID。
     */
    @JSONField(name = "uplusID")
    private String uplusId;
    /**
     * 配网进度。
     */
    @JSONField(name = "progress")
    private String progress;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler object is built on every call, so no handler state is shared between two
        // notifications.
        return new ConfigProcessHandler();
    }

    @Override
    public String toString() {
        // The label printed here differs from the class name, so log searches must use this label
        // to find these entries.
        return "BleConfigProcessNotify{" +
                "sn=" + sn +
                ", wifiMac='" + wifiMac + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", progress='" + progress + '\'' +
                '}';
    }
}
