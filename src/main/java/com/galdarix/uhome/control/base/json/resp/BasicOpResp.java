/*
 * Base response for device operations that adds module, traceId, boardSpan and netSpan to
 * BasicDeviceResp. DeviceAttrWriteResp builds on it.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class BasicOpResp extends BasicDeviceResp {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "boardSpan")
    private int boardSpan;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * A String, while boardSpan is an int. The two cannot be compared or added without first
     * parsing netSpan.
     */
    @JSONField(name = "netSpan")
    private String netSpan;

    /**
     * Explicit no-argument constructor that does nothing beyond the implicit super() call.
     */
    public BasicOpResp() {

    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getBoardSpan() {
        return boardSpan;
    }

    public void setBoardSpan(int boardSpan) {
        this.boardSpan = boardSpan;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getNetSpan() {
        return netSpan;
    }

    public void setNetSpan(String netSpan) {
        this.netSpan = netSpan;
    }

    @Override
    public String toString() {
        // The inherited text comes first, straight after the opening brace, followed by this
        // class's four fields.
        return "BasicOpResp{" +
                super.toString() +
                "module='" + module + '\'' +
                ", boardSpan=" + boardSpan +
                ", traceId='" + traceId + '\'' +
                ", netSpan='" + netSpan + '\'' +
                '}';
    }

}
