/*
 * Holds the final result of a configuration attempt: the Wi-Fi MAC, the platform ID, a result code
 * and a rebinding channel type, each mapped from its JSON key by JSONField. Through
 * getNotifyHandler the class hands itself to a ConfigStateHandler. ModuleConfigStateNotify extends
 * it and changes only the printed text.
 */
package com.galdarix.uhome.config.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.notifier.ConfigStateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * ble配网结果信息
 */
public class ConfigStateNotify extends BasicNotify {
    /**
     * wifi 的物理地址
     */
    @JSONField(name = "wifiMAC")
    private String wifiMac;
    /**
     * 平台分配给设备的唯一ID，此字段有可能未填，通过设备物理地址获取设备下半部分ID
     */
    @JSONField(name = "uplusID")
    private String uplusId;
    /**
     * 配网结果，1：配网成功；0：配网失败
     */
    @JSONField(name = "code")
    private int code;

    /**
     * 不需要重新绑定时值为0，部分渠道设备需要重新绑定时值为1或2，模块设备不需要该字段
     */
    @JSONField(name = "bindChannelType")
    private int bindChannelType;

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

    /**
     * This is a plain int, so if the parser never calls setCode the Java default 0 remains, and 0
     * means failure by the field's own meaning.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * If bindChannelType is never set, for example for module devices that do not send the key, it
     * keeps the default 0, which reads as no rebinding needed.
     */
    public int getBindChannelType() {
        return bindChannelType;
    }

    public void setBindChannelType(int bindChannelType) {
        this.bindChannelType = bindChannelType;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A fresh ConfigStateHandler is created on each call. The subclass inherits this, so
        // module results go to the same handler.
        return new ConfigStateHandler();
    }

    @Override
    public String toString() {
        // bindChannelType is left out of this text, so log lines never show it.
        return "ConfigStateNotify{" +
                "wifiMac='" + wifiMac + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", code=" + code +
                '}';
    }
}
