/*
 * Builds the request that carries a video message payload for a device, addressed by module, with
 * a timeout and a traceId. The setters fill it and protocol() supplies the message type from
 * ProtocolConst.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;
import com.galdarix.uhome.control.cloud.json.ProtocolConst;

/**
 * Sends a video message payload down to a device through the cloud module.
 */
public class VideoTransferDownMsgReq extends BasicDeviceReq {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "payload")
    private String payload;

    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "traceId")
    private String traceId;

    public void setModule(String module) {
        this.module = module;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // The payload is left out of this text. Module, timeout and traceId follow directly after
        // the base request's text, with no separator between them.
        return "VideoTransferDownMsgReq{" +
                super.toString() +
                "module='" + module + '\'' +
                ", timeout=" + timeout +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_VIDEO_TRANSFER_DOWN_MSG;
    }
}
