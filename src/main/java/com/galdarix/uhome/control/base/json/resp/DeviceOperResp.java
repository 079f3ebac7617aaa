/*
 * Holds the answer to a device operation. Besides the BasicOpResp fields, it reads code, span,
 * value, extendTLVInfo, invalidCode, channelId, addr, port and password from JSON keys that match
 * their names. Every field except port is a String, and toString prints all of them before the
 * parent's fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Answer to a device operation (device_oper_resp).
 */
public class DeviceOperResp extends BasicOpResp {

    /**
     * code, span, value and invalidCode use the same keys and the same String type as in
     * DeviceAttrReadResp. extendTLVInfo is one more String alongside them.
     */
    @JSONField(name = "code")
    private String code;

    @JSONField(name = "span")
    private String span;

    @JSONField(name = "value")
    private String value;

    @JSONField(name = "extendTLVInfo")
    private String extendTLVInfo;

    @JSONField(name = "invalidCode")
    private String invalidCode;

    /**
     * channelId, addr, port and password are separate from the attribute fields. They stay null,
     * or 0 for port, when the answer does not carry them.
     */
    @JSONField(name = "channelId")
    private String channelId;

    @JSONField(name = "addr")
    private String addr;

    /**
     * port is the only primitive field, so a missing port reads as 0 rather than null.
     */
    @JSONField(name = "port")
    private int port;

    @JSONField(name = "password")
    private String password;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtendTLVInfo() {
        return extendTLVInfo;
    }

    public void setExtendTLVInfo(String extendTLVInfo) {
        this.extendTLVInfo = extendTLVInfo;
    }

    public String getInvalidCode() {
        return invalidCode;
    }

    public void setInvalidCode(String invalidCode) {
        this.invalidCode = invalidCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Lists the fields in the order they are declared, then the parent's.
     */
    @Override
    public String toString() {
        return "DeviceOperResp{" +
                "code='" + code + '\'' +
                ", span='" + span + '\'' +
                ", value='" + value + '\'' +
                ", extendTLVInfo='" + extendTLVInfo + '\'' +
                ", invalidCode='" + invalidCode + '\'' +
                ", channelId='" + channelId + '\'' +
                ", addr='" + addr + '\'' +
                ", port=" + port +
                ", password='" + password + '\'' +
                ", " + super.toString() +
                '}';
    }
}
