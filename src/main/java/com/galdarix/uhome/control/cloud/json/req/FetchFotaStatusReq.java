/*
 * Builds the request that asks the cloud for a device's firmware upgrade status. The caller fills
 * timeout, token and traceId through the setters, and protocol() names the message type from
 * ProtocolConst.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;
import com.galdarix.uhome.control.cloud.json.ProtocolConst;

/**
 * Asks the cloud for a device's firmware upgrade status, with the user's token.
 */
public class FetchFotaStatusReq extends BasicDeviceReq {

    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "token")
    private String token;

    @JSONField(name = "traceId")
    private String traceId;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // The token is left out of this text while timeout and traceId are shown. A timeout that
        // was never set prints as 0.
        return "FetchFotaStatusReq{" +
                super.toString() +
                "timeout=" + timeout +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return ProtocolConst.REQ_FETCH_FOTA_STATUS;
    }
}
