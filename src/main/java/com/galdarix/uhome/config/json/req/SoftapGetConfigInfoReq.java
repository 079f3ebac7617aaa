/*
 * A request body with one JSON-bound field, traceId; protocol() overrides the BasicReq hook and
 * names it with ProtocolConst.REQ_SOFTAP_APLIST_GET. The apList in the reply parses into ApInfo
 * entries.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Reads the configuration info of a device in soft-AP mode (softap_get_config_info_req).
 */
public class SoftapGetConfigInfoReq extends BasicReq {

    @JSONField(name = "traceId")
    private String traceId;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Prints only traceId, the class's sole field.
        return "SoftapGetConfigInfoReq{" +
                "traceId='" + traceId + '\'' +
                '}';
    }

    /**
     * Returns a fixed constant for every instance.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_SOFTAP_APLIST_GET;
    }
}
