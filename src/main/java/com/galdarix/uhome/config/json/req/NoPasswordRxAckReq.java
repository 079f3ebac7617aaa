/*
 * A request body with three JSON-bound fields and, unlike most requests here, no module or
 * traceId. protocol() overrides the BasicReq hook and names it with
 * ProtocolConst.REQ_NO_PASS_RX_ACK.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Starts listening for the acknowledgement of a device configured without password
 * (nopassword_rx_ack_req). NoPasswordSender hands its fields to the native core.
 */
public class NoPasswordRxAckReq extends BasicReq {

    @JSONField(name = "devId")
    private String devId;

    /**
     * Sent as a string beside devId; nothing here checks that either is set.
     */
    @JSONField(name = "typeId")
    private String typeId;

    /**
     * Primitive int, so it is 0 when unset.
     */
    @JSONField(name = "timeout")
    private int timeout;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "NoPasswordRxAckReq{" +
                "devId='" + devId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    /**
     * Returns a fixed constant for every instance.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_NO_PASS_RX_ACK;
    }
}
