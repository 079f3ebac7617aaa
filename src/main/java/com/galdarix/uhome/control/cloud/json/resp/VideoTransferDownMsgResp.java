/*
 * Answer to the video down-message request. It adds a payload string to the base operation answer,
 * and payload is null until it is set.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.resp.BasicOpResp;

/**
 * Answer to video_transfer_down_msg_req.
 */
public class VideoTransferDownMsgResp extends BasicOpResp {

    @JSONField(name = "payload")
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Unlike the request's text, this one includes the payload, placed before the base fields.
        return "VideoTransferDownMsgResp{" +
                "payload='" + payload + '\'' +
                ", " + super.toString() +
                '}';
    }
}
