/*
 * A request body whose eight fields are bound to JSON keys by JSONField and set through the
 * setters. protocol() overrides the BasicReq hook and names the request with
 * ProtocolConst.REQ_DEVICE_BLE_SECURITY_AUTH.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Security authentication of a BLE device before its configuration
 * (device_ble_security_auth_req).
 */
public class DeviceBleSecurityAuthReq extends BasicReq {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "traceId")
    private String traceId;

    /**
     * Two separate ids go out, bleDevId and devId; both are plain strings and nothing here checks
     * either, so an unset one stays null.
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "token")
    private String token;

    /**
     * Primitive int, so it is sent as 0 when the caller never sets it.
     */
    @JSONField(name = "timeout")
    private int timeout;

    /**
     * The protocol version travels as a string, not a number.
     */
    @JSONField(name = "protVers")
    private String protVers;

    /**
     * The Java name dataFormat differs from the JSON key df; the annotation, not the field name,
     * decides the key, so renaming the field leaves the wire format unchanged.
     */
    @JSONField(name = "df")
    private String dataFormat;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // Prints all eight fields under their Java names, so the df key shows up as dataFormat
        // here.
        return "DeviceBleSecurityAuthReq{" +
                "module='" + module + '\'' +
                ", traceId='" + traceId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", devId='" + devId + '\'' +
                ", token='" + token + '\'' +
                ", timeout=" + timeout +
                ", protVers='" + protVers + '\'' +
                ", dataFormat='" + dataFormat + '\'' +
                '}';
    }

    /**
     * Returns a fixed constant, so every instance goes out under the same protocol name.
     */
    @Override
    protected String protocol() {
        return ProtocolConst.REQ_DEVICE_BLE_SECURITY_AUTH;
    }
}
