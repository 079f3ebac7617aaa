/*
 * Notification of a BLE module upgrade's progress as three integers, state, error and session,
 * whose values this class doesn't interpret. getNotifyHandler hands it to a new
 * BleOtaModuleProgressHandler.
 */
package com.galdarix.uhome.control.local.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.notify.BasicDeviceNotify;
import com.galdarix.uhome.control.local.handler.BleOtaModuleProgressHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * Progress of a module upgrade over BLE.
 */
public class BleOtaModuleProgressNotify extends BasicDeviceNotify {

    /**
     * All three fields read 0 until set, so a value that was never set looks the same as a
     * received zero.
     */
    @JSONField(name = "state")
    private int state;

    @JSONField(name = "error")
    private int error;

    @JSONField(name = "session")
    private int session;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // A new handler is created per call and none is cached.
        return new BleOtaModuleProgressHandler();
    }

    @Override
    public String toString() {
        return "BleOtaModuleProgressNotify{" +
                "state=" + state +
                ", error=" + error +
                ", session=" + session +
                ", " + super.toString() +
                '}';
    }
}
