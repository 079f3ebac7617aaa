/*
 * Notification that a one-key-connect device is gone, identified by its MAC string and an integer
 * sn. Unlike the BLE notifications, it extends BasicNotify rather than BasicDeviceNotify, and a
 * new OneKeyConnectDeleteHandler handles it.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.local.handler.OneKeyConnectDeleteHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * A one-key-connect device left the list.
 */
public class OneKeyConnectDeviceDeleteNotify extends BasicNotify {

    /**
     * The field keeps the upper-case name MAC, so getMAC and setMAC are its bean accessor names.
     */
    @JSONField(name = "MAC")
    private String MAC;

    @JSONField(name = "sn")
    private int sn;

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new OneKeyConnectDeleteHandler();
    }

    @Override
    public String toString() {
        return "OneKeyConnectDeviceDeleteNotify{" +
                "MAC='" + MAC + '\'' +
                ", sn=" + sn +
                ", " + super.toString() +
                '}';
    }
}
