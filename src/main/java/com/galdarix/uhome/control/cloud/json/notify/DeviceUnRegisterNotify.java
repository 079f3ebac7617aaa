/*
 * Has the same shape as DeviceRegisterNotify, a devs list of IDeviceRegisterInfo, but is handed to
 * a new DeviceUnregisterHandler, so both notifications share one entry type.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.DeviceUnregisterHandler;
import com.galdarix.uhome.control.cloud.json.IDeviceRegisterInfo;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

public class DeviceUnRegisterNotify extends BasicNotify {

    /**
     * Stored and returned by reference, so changes a caller makes to the list from getDevs show up
     * in this notification.
     */
    @JSONField(name = "devs")
    List<IDeviceRegisterInfo> devs;

    public List<IDeviceRegisterInfo> getDevs() {
        return devs;
    }

    public void setDevs(List<IDeviceRegisterInfo> devs) {
        this.devs = devs;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        return new DeviceUnregisterHandler();
    }
}
