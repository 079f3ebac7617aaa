/*
 * Holds a bind state and a state code as two ints and hands them to a newly constructed
 * DeviceBindStateHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.DeviceBindStateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBindStateNotify extends BasicNotify {

    /**
     * Both ints default to 0 when not set, so 0 cannot be told apart from an absent value.
     */
    @JSONField(name = "state")
    private int state;
    @JSONField(name = "stateCode")
    private int stateCode;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceBindStateHandler();
    }

    @Override
    public String toString() {
        // The label printed is DeviceBindStateNotifyHandler rather than the class name, so log
        // searches must use that text.
        return "DeviceBindStateNotifyHandler{" +
                "state=" + state +
                ", stateCode=" + stateCode +
                '}';
    }
}
