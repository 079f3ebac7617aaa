/*
 * Holds the answer to an attribute read. code, span, value and invalidCode are all read as strings
 * from JSON keys that match their names, on top of the BasicOpResp fields, and toString prints
 * them before the parent's fields.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Answer to an attribute read (device_attr_read_resp).
 */
public class DeviceAttrReadResp extends BasicOpResp {

    /**
     * Every field here is a String, so a key missing from the answer leaves its field null.
     * Callers should check for null before parsing a value.
     */
    @JSONField(name = "code")
    private String code;

    @JSONField(name = "span")
    private String span;

    @JSONField(name = "value")
    private String value;

    @JSONField(name = "invalidCode")
    private String invalidCode;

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

    public String getInvalidCode() {
        return invalidCode;
    }

    public void setInvalidCode(String invalidCode) {
        this.invalidCode = invalidCode;
    }

    @Override
    public String toString() {
        return "DeviceAttrReadResp{" +
                "code='" + code + '\'' +
                ", span='" + span + '\'' +
                ", value='" + value + '\'' +
                ", invalidCode='" + invalidCode + '\'' +
                ", " + super.toString() +
                '}';
    }
}
