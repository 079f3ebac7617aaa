/*
 * Carries a device id and an integer offline cause taken from a notification payload, and routes
 * them to ActiveOfflineCauseHandler through the handler hook it overrides from BasicNotify.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.ActiveOfflineCauseHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ActiveOfflineCauseNotify extends BasicNotify {
    /**
     * Bound to the JSON key devId while the Java field and its accessors use deviceId, so renaming
     * the field does not change the key it is read from.
     */
    @JSONField(name="devId")
    private String deviceId;
    @JSONField(name="activeOfflineCause")
    private int activeOfflineCause;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getActiveOfflineCause() {
        return activeOfflineCause;
    }

    public void setActiveOfflineCause(int activeOfflineCause) {
        this.activeOfflineCause = activeOfflineCause;
    }

    @Override
    protected NotifyHandler getNotifyHandler() {
        // A fresh handler object is created on every call rather than shared.
        return new ActiveOfflineCauseHandler();
    }

    @Override
    public String toString() {
        return "ActiveOfflineCauseNotify{" +
                "deviceId='" + deviceId + '\'' +
                ", activeOfflineCause=" + activeOfflineCause +
                '}';
    }
}
