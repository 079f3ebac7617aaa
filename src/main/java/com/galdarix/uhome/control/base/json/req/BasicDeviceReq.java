/*
 * Base request for device messages. It holds the device id that every subclass inherits and guards
 * it in setDevId, which throws on a null or empty id. The field is protected, so subclasses can
 * also write it directly.
 */
package com.galdarix.uhome.control.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 所有消息必须携带的字段
 */
public abstract class BasicDeviceReq extends BasicReq {
    @JSONField(name = "devId")
    protected String devId;                  //设备ID

    protected BasicDeviceReq() {

    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        if (TextUtils.isEmpty(devId)) {
            throw new IllegalArgumentException("BasicDeviceReq devId is empty");
        }
        this.devId = devId;
    }

    @Override
    public String toString() {
        // Subclasses whose toString calls super.toString() embed this text, so devId shows up
        // inside their output.
        return "BasicDeviceReq{" +
                super.toString() +
                "devId=" + devId +
                '}';
    }
}
