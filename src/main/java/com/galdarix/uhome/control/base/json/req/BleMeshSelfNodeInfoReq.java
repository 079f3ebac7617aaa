/*
 * Builds the request for this phone's own node info. Callers set clientId, userId, timeout and
 * traceId, the JSON writer sends them under the keys given in each JSONField, and protocol() names
 * the message with ProtocolConst.REQ_BLE_MESH_SELF_NODE_INFO.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Asks the mesh core for this phone's own node info.
 */
public class BleMeshSelfNodeInfoReq extends BasicReq {

    @JSONField(name = "clientId")
    private String clientId;

    @JSONField(name = "userId")
    private String userId;

    /**
     * timeout is a primitive int, so a request built without setTimeout carries 0.
     */
    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "traceId")
    private String traceId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Returns a fixed constant, the same for every instance whatever its fields hold.
     */
    @Override
    public String protocol() {
        return ProtocolConst.REQ_BLE_MESH_SELF_NODE_INFO;
    }

    @Override
    public String toString() {
        return "BleMeshSelfNodeInfoReq{" +
                "clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", timeout=" + timeout +
                ", traceId='" + traceId + '\'' +
                ", " + super.toString() +
                '}';
    }
}
