/*
 * Adds the id of the device an answer concerns, read from the "devId" key, to the answer fields of
 * BasicResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

/**
 * 设备应答的公共字段: the device the answer is about.
 */
public class BasicDeviceResp extends BasicResp {

    @JSONField(name = "devId")
    private String devId;

    /**
     * Leaves devId null until a setter or the parser fills it.
     */
    public BasicDeviceResp() {
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String toString() {
        return "BasicDeviceResp{" +
                super.toString() +
                "devId=" + devId +
                '}';
    }
}
