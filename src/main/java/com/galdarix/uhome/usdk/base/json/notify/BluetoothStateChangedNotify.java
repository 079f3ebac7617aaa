package com.galdarix.uhome.usdk.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.BluetoothStateChangedNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Bluetooth switched on or off (bluetooth_state_notify); the scanners also raise it themselves when
 * they find the cached state stale.
 */
public class BluetoothStateChangedNotify extends BasicNotify {

    @JSONField(name = "state")
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new BluetoothStateChangedNotifyHandler();
    }

    @Override
    public String toString() {
        return "BluetoothStateChangedNotify{" +
                "state=" + state +
                '}';
    }
}
