/*
 * Holds one parsed BLE configuration progress notification, filled by the JSON library from the
 * keys in the JSONField annotations. The BasicNotify base lets each notification name its own
 * handler, and this one names BleConfigProcessHandler.
 */
package com.galdarix.uhome.config.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.notifier.BleConfigProcessHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Progress of a BLE configuration (ble_config_progress_notify): the request it belongs to, the
 * state reached and an error code.
 */
public class BleConfigProcessNotify extends BasicNotify {

    @JSONField(name = "sn")
    private int sn;

    @JSONField(name = "state")
    private int state;

    @JSONField(name = "error")
    private int error;

    /**
     * Primitive ints, so sn, state and error read 0 when the JSON leaves them out.
     */
    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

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

    /**
     * Builds a fresh BleConfigProcessHandler on every call; nothing here caches or shares one
     * between notifications.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new BleConfigProcessHandler();
    }

    @Override
    public String toString() {
        // Lists sn, state and error in the order they are declared.
        return "BleConfigProcessNotify{" +
                "sn=" + sn +
                ", state=" + state +
                ", error=" + error +
                '}';
    }
}
