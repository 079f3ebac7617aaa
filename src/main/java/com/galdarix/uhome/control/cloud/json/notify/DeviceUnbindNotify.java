/*
 * Reports that a device was unbound. It adds a token string to the BasicDeviceNotify device fields
 * and sends the notify to a new DeviceUnbindHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.cloud.handler.DeviceUnbindHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * A device was unbound (device_unbind_notify).
 */
public class DeviceUnbindNotify extends BasicDeviceNotify {

    /**
     * token is read from the "token" key and stays null when the notify has none.
     */
    @JSONField(name = "token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceUnbindHandler();
    }

    @Override
    public String toString() {
        return "DeviceUnbindNotify{" +
                "token='" + token + '\'' +
                ", " + super.toString() +
                '}';
    }
}
