/*
 * Request tagged ucom_gen_tt_req that carries a traceId, a module and a devId, two int fields
 * named from and broadcast, and a group of tt_ fields made of three ints and two strings, tt_data
 * and tt_data_v2. Each field is written under the JSON key its annotation names, which matches the
 * Java field name. The class only stores and reports these values, and toString() lists all ten,
 * quoting the five strings.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class UcomGenTTReq extends BasicReq {

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * from and broadcast are plain ints; both read 0 when never set, so a value of 0 cannot be
     * told apart from an unset one.
     */
    @JSONField(name = "from")
    private int from;

    @JSONField(name = "broadcast")
    private int broadcast;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "devId")
    private String devId;

    /**
     * tt_version, tt_config and tt_bizType are ints that default to 0; nothing in this class
     * checks their ranges or ties them to which of tt_data or tt_data_v2 is filled.
     */
    @JSONField(name = "tt_version")
    private int tt_version;

    @JSONField(name = "tt_config")
    private int tt_config;

    @JSONField(name = "tt_bizType")
    private int tt_bizType;

    /**
     * tt_data and tt_data_v2 sit under separate keys and both are carried; this class requires
     * neither, and either may stay null.
     */
    @JSONField(name = "tt_data")
    private String tt_data;

    @JSONField(name = "tt_data_v2")
    private String tt_data_v2;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(int broadcast) {
        this.broadcast = broadcast;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getTt_version() {
        return tt_version;
    }

    public void setTt_version(int tt_version) {
        this.tt_version = tt_version;
    }

    public int getTt_config() {
        return tt_config;
    }

    public void setTt_config(int tt_config) {
        this.tt_config = tt_config;
    }

    public int getTt_bizType() {
        return tt_bizType;
    }

    public void setTt_bizType(int tt_bizType) {
        this.tt_bizType = tt_bizType;
    }

    public String getTt_data() {
        return tt_data;
    }

    public void setTt_data(String tt_data) {
        this.tt_data = tt_data;
    }

    public String getTt_data_v2() {
        return tt_data_v2;
    }

    public void setTt_data_v2(String tt_data_v2) {
        this.tt_data_v2 = tt_data_v2;
    }

    /**
     * Ints print bare and strings in single quotes, so an unset tt_data shows as 'null' next to
     * tt_version=0.
     */
    @Override
    public String toString() {
        return "UcomGenTTReq{" +
                "traceId='" + traceId + '\'' +
                ", from=" + from +
                ", broadcast=" + broadcast +
                ", module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", tt_version=" + tt_version +
                ", tt_config=" + tt_config +
                ", tt_bizType=" + tt_bizType +
                ", tt_data='" + tt_data + '\'' +
                ", tt_data_v2='" + tt_data_v2 + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "ucom_gen_tt_req";
    }
}
