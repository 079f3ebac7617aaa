/*
 * Notification model for a device online-state push: JSONField binds elementAddr, state and errNo
 * on top of BasicDeviceNotify, and getNotifyHandler returns the handler from
 * DeviceStateNotifyHandler.getInstance(). Unlike every other field, state is checked and rewritten
 * by its setter before it is stored.
 */
package com.galdarix.uhome.control.base.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.DeviceStateNotifyHandler;
import com.galdarix.uhome.control.base.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

/**
 * 设备在线状态数据推送回调
 *
 */
public class DeviceStateNotify extends BasicDeviceNotify {

    @JSONField(name = "elementAddr")
    private int elementAddr;

    @JSONField(name = "state")
    private String state;

    @JSONField(name = "errNo")
    private int errNo;

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    protected DeviceStateNotify() {
        super();
    }

    public String getState() {
        return state;
    }

    /**
     * Rejects null, empty, or anything not matching ProtocolConst.ONLINE_STATE_PATTERN with
     * IllegalArgumentException, leaving the old value in place; an accepted CONNECT_FAILED is
     * stored as STATUS_OFFLINE and any other accepted value X as STATUS_X.
     */
    public void setState(String state) {
        if (TextUtils.isEmpty(state) || !state.matches(ProtocolConst.ONLINE_STATE_PATTERN)) {
            throw new IllegalArgumentException("Invalid device onlineState:" + state);
        }
        // The CONNECT_FAILED swap has to run before the prefix is added, because it compares
        // against the unprefixed text.
        this.state = state.equals("CONNECT_FAILED")? "OFFLINE" : state;
        // getState therefore returns the prefixed form, not the raw value that was passed in.
        this.state = "STATUS_" + this.state;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return DeviceStateNotifyHandler.getInstance();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceStateNotify{");
        sb.append(super.toString());
        sb.append(", state=").append(state);
        sb.append(", errNo=").append(errNo);
        sb.append('}');
        return sb.toString();
    }
}
