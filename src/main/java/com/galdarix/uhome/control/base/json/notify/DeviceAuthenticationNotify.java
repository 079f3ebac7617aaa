/*
 * Notification model for a device authentication result: JSONField binds devId and errNo, and
 * getNotifyHandler supplies an AuthenticationHandler.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.AuthenticationHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * device 的认证信息
 */
public class DeviceAuthenticationNotify extends BasicNotify {

    @JSONField(name = "devId")
    private String devId;
    /**
     * errNo is a primitive int and starts at 0.
     */
    @JSONField(name = "errNo")
    private int errNo;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // Builds a new AuthenticationHandler on every call, so no handler instance is shared
        // between calls.
        return new AuthenticationHandler();
    }

    @Override
    public String toString() {
        return "DeviceAuthenticationNotify{" +
                "devId='" + devId + '\'' +
                ", errNo=" + errNo +
                '}';
    }
}
