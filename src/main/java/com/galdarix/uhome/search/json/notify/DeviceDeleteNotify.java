/*
 * Holds a device-deletion message: the device id, an int reason, and the module, online-version
 * and protocol-name strings, each read from the JSON key in its annotation.
 * SearchProtocol.register maps device_delete_notify to this class, and getNotifyHandler hands
 * processing to a new DeviceDeleteHandler.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.DeviceDeleteHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceDeleteNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;

    /**
     * reason is an int kept as sent; no value is interpreted in this class.
     */
    @JSONField(name = "reason")
    private int reason;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "onlineVer")
    private String onlineVer;

    @JSONField(name = "standProtocolName")
    private String standProtocolName;


    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOnlineVer() {
        return onlineVer;
    }

    public void setOnlineVer(String onlineVer) {
        this.onlineVer = onlineVer;
    }

    public String getStandProtocolName() {
        return standProtocolName;
    }

    public void setStandProtocolName(String standProtocolName) {
        this.standProtocolName = standProtocolName;
    }

    /**
     * Builds a new handler on each call; none is cached.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceDeleteHandler();
    }

    /**
     * Unlike the BLE notify classes, string values print without quotes, and the order begins with
     * module rather than following the declarations.
     */
    @Override
    public String toString() {
        return "DeviceDeleteNotify{" +
                "module=" + module +
                ", devId=" + devId +
                ", reason=" + reason +
                ", onlineVer=" + onlineVer +
                ", standProtocolName=" + standProtocolName +
                '}';
    }
}
