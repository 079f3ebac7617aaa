/*
 * Reports a device's online state as the cloud sees it. The device fields come from
 * BasicDeviceNotify and isOnline from the "isOnline" key, and getNotifyHandler passes the notify
 * to a new DeviceOnlineStateHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.handler.DeviceOnlineStateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * A device's online state as the cloud sees it.
 */
public class DeviceCloudOnlineStateNotify extends BasicDeviceNotify {

    /**
     * isOnline is an int flag rather than a boolean, and it reads 0 when the key is absent.
     */
    @JSONField(name = "isOnline")
    private int isOnline;

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceOnlineStateHandler();
    }

    @Override
    public String toString() {
        return "DeviceCloudOnlineStateNotify{" +
                "isOnline=" + isOnline +
                ", " + super.toString() +
                '}';
    }
}
