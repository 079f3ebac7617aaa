/*
 * Request tagged update_iv_index_req, built directly on BasicReq, that carries a timeout, a netId
 * and an ivIndex.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class UpdateIvIndexReq extends BasicReq {

    @JSONField(name = "timeout")
    private int timeout;

    /**
     * netId and ivIndex are longs here, while BleMeshSelfNodeInfoResp holds ivIndex and netID as
     * int. A value above 2147483647 (Integer.MAX_VALUE) fits only on this side.
     */
    @JSONField(name = "netId")
    private long netId;

    @JSONField(name = "ivIndex")
    private long ivIndex;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public long getNetId() {
        return netId;
    }

    public void setNetId(long netId) {
        this.netId = netId;
    }


    public long getIvIndex() {
        return ivIndex;
    }

    public void setIvIndex(long ivIndex) {
        this.ivIndex = ivIndex;
    }

    @Override
    public String toString() {
        // Prints the three fields only; nothing from BasicReq is included.
        return "UpdateIvIndexReq{" +
                "timeout=" + timeout +
                ", netId=" + netId +
                ", ivIndex=" + ivIndex +
                '}';
    }

    @Override
    public String protocol() {
        return "update_iv_index_req";
    }

}
