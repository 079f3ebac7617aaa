/*
 * Reports the state of the cloud connection. state and errNo are read from their JSON keys, and
 * getNotifyHandler sends the notify to a new CloudStateHandler.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.cloud.handler.CloudStateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * The cloud connection state (cloud_state_notify).
 */
public class CloudStateNotify extends BasicNotify {

    /**
     * state is a long and errNo is an int. Both stay 0 when their key is missing, so 0 is also
     * what an absent field reads as.
     */
    @JSONField(name = "state")
    private long state;

    @JSONField(name = "errNo")
    private int errNo;

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return new CloudStateHandler();
    }

    @Override
    public String toString() {
        return "CloudStateNotify{" +
                "state=" + state +
                ", errNo=" + errNo +
                ", " + super.toString() +
                '}';
    }
}
